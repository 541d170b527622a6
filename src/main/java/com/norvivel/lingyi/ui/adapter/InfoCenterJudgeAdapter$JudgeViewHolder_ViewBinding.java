/*
 * Wires a JudgeViewHolder to the nine views of a plain comment row. It uses the same view ids as
 * the reply row but stores them in shorter-named fields. The constructor fills those fields and
 * unbind empties them, after which the binding cannot be unbound again.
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

public class InfoCenterJudgeAdapter$JudgeViewHolder_ViewBinding<T extends InfoCenterJudgeAdapter.JudgeViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if its id is missing or the view type differs, so the layout must hold all
   * nine views.
   */
  @UiThread
  public InfoCenterJudgeAdapter$JudgeViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_judge_header, "field 'ivHeader'", ImageView.class);
    target.ivAdvImg = Utils.findRequiredViewAsType(source, R.id.iv_judge_advImg, "field 'ivAdvImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_judge_name, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_judge_date, "field 'tvDate'", TextView.class);
    target.ivGood = Utils.findRequiredViewAsType(source, R.id.iv_judge_good, "field 'ivGood'", ImageView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_judge_num, "field 'tvNum'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_judge_content, "field 'tvContent'", TextView.class);
    target.tvAdvContent = Utils.findRequiredViewAsType(source, R.id.tv_judge_advContent, "field 'tvAdvContent'", TextView.class);
    target.llAdvItem = Utils.findRequiredViewAsType(source, R.id.ll_adv_item, "field 'llAdvItem'", LinearLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Guards against running unbind twice on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivHeader = null;
    target.ivAdvImg = null;
    target.tvName = null;
    target.tvDate = null;
    target.ivGood = null;
    target.tvNum = null;
    target.tvContent = null;
    target.tvAdvContent = null;
    target.llAdvItem = null;

    // After this the holder is no longer referenced, and any further unbind call fails.
    this.target = null;
  }
}
