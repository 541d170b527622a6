/*
 * Wires a BackJudgeViewHolder to the ten views of a reply row. The constructor finds each view by
 * id and assigns it to the matching holder field, and unbind sets every one of those fields back
 * to null. unbind can run only once per binding, since it clears the very target it checks.
 */
package com.norvivel.lingyi.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class InfoCenterJudgeAdapter$BackJudgeViewHolder_ViewBinding<T extends InfoCenterJudgeAdapter.BackJudgeViewHolder> implements Unbinder {
  protected T target;

  /**
   * The row layout must contain all ten ids. A missing or wrongly typed view makes the lookup
   * throw, with the quoted field name in the message. The view tv_judge_advContent is stored in
   * the field tvJudgeAdvCon.
   */
  @UiThread
  public InfoCenterJudgeAdapter$BackJudgeViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivJudgeHeader = Utils.findRequiredViewAsType(source, R.id.iv_judge_header, "field 'ivJudgeHeader'", ImageView.class);
    target.tvJudgeName = Utils.findRequiredViewAsType(source, R.id.tv_judge_name, "field 'tvJudgeName'", TextView.class);
    target.tvJudgeDate = Utils.findRequiredViewAsType(source, R.id.tv_judge_date, "field 'tvJudgeDate'", TextView.class);
    target.tvJudgeContent = Utils.findRequiredViewAsType(source, R.id.tv_judge_content, "field 'tvJudgeContent'", TextView.class);
    target.ivJudgeGood = Utils.findRequiredViewAsType(source, R.id.iv_judge_good, "field 'ivJudgeGood'", ImageView.class);
    target.tvJudgeNum = Utils.findRequiredViewAsType(source, R.id.tv_judge_num, "field 'tvJudgeNum'", TextView.class);
    target.ivJudgeAdvImg = Utils.findRequiredViewAsType(source, R.id.iv_judge_advImg, "field 'ivJudgeAdvImg'", ImageView.class);
    target.tvJudgeAdvCon = Utils.findRequiredViewAsType(source, R.id.tv_judge_advContent, "field 'tvJudgeAdvCon'", TextView.class);
    target.tvBackName = Utils.findRequiredViewAsType(source, R.id.tv_back_name, "field 'tvBackName'", TextView.class);
    target.llAdvItem = Utils.findRequiredViewAsType(source, R.id.ll_adv_item, "field 'llAdvItem'", LinearLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds the target null and throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivJudgeHeader = null;
    target.tvJudgeName = null;
    target.tvJudgeDate = null;
    target.tvJudgeContent = null;
    target.ivJudgeGood = null;
    target.tvJudgeNum = null;
    target.ivJudgeAdvImg = null;
    target.tvJudgeAdvCon = null;
    target.tvBackName = null;
    target.llAdvItem = null;

    // Clearing the target releases the holder and makes the check above reject any later call.
    this.target = null;
  }
}
