/*
 * Fills the four text fields and three image fields of a MultiViewHolder from its inflated row,
 * and nulls them again in unbind. A second unbind throws, because target is already null.
 */
package com.norvivel.lingyi.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class CenterListAdapter$MultiViewHolder_ViewBinding<T extends CenterListAdapter.MultiViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CenterListAdapter$MultiViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is missing or the view has another type. So
    // the row layout used for MultiViewHolder must hold all seven ids, including img2 and img3.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvNumCount = Utils.findRequiredViewAsType(source, R.id.tv_numCount, "field 'tvNumCount'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'img3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this check turns a repeated unbind into a
    // clear error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContent = null;
    target.tvTime = null;
    target.tvNumCount = null;
    target.tvMoney = null;
    target.img = null;
    target.img2 = null;
    target.img3 = null;

    this.target = null;
  }
}
