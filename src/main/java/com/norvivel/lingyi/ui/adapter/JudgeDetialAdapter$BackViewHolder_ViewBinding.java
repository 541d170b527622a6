/*
 * Connects each view field of a BackViewHolder to the matching view in its item layout, and later
 * releases those references. The constructor finds eleven views by resource ID inside the source
 * view and assigns them to the holder, failing if any is missing or has the wrong widget type.
 * unbind clears the same fields and then the stored target, so each binding can be released only
 * once.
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

public class JudgeDetialAdapter$BackViewHolder_ViewBinding<T extends JudgeDetialAdapter.BackViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup checks both that the view exists and its type. A layout that drops one of these
   * IDs, or changes its widget class, therefore fails when the holder is built rather than later,
   * when the field is first used.
   */
  @UiThread
  public JudgeDetialAdapter$BackViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivJudgeHeader = Utils.findRequiredViewAsType(source, R.id.iv_judge_header, "field 'ivJudgeHeader'", ImageView.class);
    target.tvJudgeName = Utils.findRequiredViewAsType(source, R.id.tv_judge_name, "field 'tvJudgeName'", TextView.class);
    target.tvJudgeDate = Utils.findRequiredViewAsType(source, R.id.tv_judge_date, "field 'tvJudgeDate'", TextView.class);
    target.tvJudgeContent = Utils.findRequiredViewAsType(source, R.id.tv_judge_content, "field 'tvJudgeContent'", TextView.class);
    target.tvJudgeNum = Utils.findRequiredViewAsType(source, R.id.tv_judge_num, "field 'tvJudgeNum'", TextView.class);
    target.ivJudgeGood = Utils.findRequiredViewAsType(source, R.id.iv_judge_good, "field 'ivJudgeGood'", ImageView.class);
    target.juBackImg1 = Utils.findRequiredViewAsType(source, R.id.judge_back_img1, "field 'juBackImg1'", ImageView.class);
    target.juBackImg2 = Utils.findRequiredViewAsType(source, R.id.judge_back_img2, "field 'juBackImg2'", ImageView.class);
    target.tvJudgeBack = Utils.findRequiredViewAsType(source, R.id.judge_back_back, "field 'tvJudgeBack'", TextView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back_detial, "field 'rlBack'", RelativeLayout.class);
    target.rlJudgeGood = Utils.findRequiredViewAsType(source, R.id.rl_judge_good, "field 'rlJudgeGood'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivJudgeHeader = null;
    target.tvJudgeName = null;
    target.tvJudgeDate = null;
    target.tvJudgeContent = null;
    target.tvJudgeNum = null;
    target.ivJudgeGood = null;
    target.juBackImg1 = null;
    target.juBackImg2 = null;
    target.tvJudgeBack = null;
    target.rlBack = null;
    target.rlJudgeGood = null;

    // Clearing target last is what arms the guard above for any later call.
    this.target = null;
  }
}
