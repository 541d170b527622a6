/*
 * Connects a GoodViewHolder to the views of its inflated row. The constructor looks up seven views
 * by resource id and stores each one in the holder's matching field, and unbind clears them again.
 * Each binding can be unbound only once, because unbind refuses to run after the target has been
 * cleared.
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

public class InfoCenterGoodAdapter$GoodViewHolder_ViewBinding<T extends InfoCenterGoodAdapter.GoodViewHolder> implements Unbinder {
  protected T target;

  /**
   * Runs on the UI thread. Each lookup throws if the id is missing or the view is of another type,
   * and the error message includes the quoted field description.
   */
  @UiThread
  public InfoCenterGoodAdapter$GoodViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivJudgeHeader = Utils.findRequiredViewAsType(source, R.id.iv_judge_header, "field 'ivJudgeHeader'", ImageView.class);
    target.tvJudgeName = Utils.findRequiredViewAsType(source, R.id.tv_judge_name, "field 'tvJudgeName'", TextView.class);
    target.tvJudgeDate = Utils.findRequiredViewAsType(source, R.id.tv_judge_date, "field 'tvJudgeDate'", TextView.class);
    target.ivJudgeAdvImg = Utils.findRequiredViewAsType(source, R.id.iv_judge_advImg, "field 'ivJudgeAdvImg'", ImageView.class);
    target.tvJudgeAdvContent = Utils.findRequiredViewAsType(source, R.id.tv_judge_advContent, "field 'tvJudgeAdvContent'", TextView.class);
    target.tvJudgeContent = Utils.findRequiredViewAsType(source, R.id.tv_judge_content, "field 'tvJudgeContent'", TextView.class);
    target.llAdvItem = Utils.findRequiredViewAsType(source, R.id.ll_adv_item, "field 'llAdvItem'", LinearLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call is rejected rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivJudgeHeader = null;
    target.tvJudgeName = null;
    target.tvJudgeDate = null;
    target.ivJudgeAdvImg = null;
    target.tvJudgeAdvContent = null;
    target.tvJudgeContent = null;
    target.llAdvItem = null;

    // Dropping the reference releases the holder and makes the check above reject any later call.
    this.target = null;
  }
}
