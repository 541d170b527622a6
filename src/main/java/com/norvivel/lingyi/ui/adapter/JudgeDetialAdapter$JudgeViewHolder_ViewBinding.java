/*
 * Binds the seven views of a JudgeViewHolder, the comment row without reply avatars, and clears
 * them again. It matches the BackViewHolder binding minus the reply images, the reply count text
 * and the reply area. The constructor needs every ID to be present with the stated widget type,
 * and unbind nulls the fields and then the target, so a repeat call is rejected.
 */
package com.norvivel.lingyi.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class JudgeDetialAdapter$JudgeViewHolder_ViewBinding<T extends JudgeDetialAdapter.JudgeViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public JudgeDetialAdapter$JudgeViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivJudgeHeader = Utils.findRequiredViewAsType(source, R.id.iv_judge_header, "field 'ivJudgeHeader'", ImageView.class);
    target.tvJudgeName = Utils.findRequiredViewAsType(source, R.id.tv_judge_name, "field 'tvJudgeName'", TextView.class);
    target.tvJudgeDate = Utils.findRequiredViewAsType(source, R.id.tv_judge_date, "field 'tvJudgeDate'", TextView.class);
    target.tvJudgeContent = Utils.findRequiredViewAsType(source, R.id.tv_judge_content, "field 'tvJudgeContent'", TextView.class);
    target.tvJudgeNum = Utils.findRequiredViewAsType(source, R.id.tv_judge_num, "field 'tvJudgeNum'", TextView.class);
    target.ivJudgeGood = Utils.findRequiredViewAsType(source, R.id.iv_judge_good, "field 'ivJudgeGood'", ImageView.class);
    target.rlJudgeGood = Utils.findRequiredViewAsType(source, R.id.rl_judge_good, "field 'rlJudgeGood'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind has finished, so this rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivJudgeHeader = null;
    target.tvJudgeName = null;
    target.tvJudgeDate = null;
    target.tvJudgeContent = null;
    target.tvJudgeNum = null;
    target.ivJudgeGood = null;
    target.rlJudgeGood = null;

    // Nulling target after the fields is what makes the guard above work on later calls.
    this.target = null;
  }
}
