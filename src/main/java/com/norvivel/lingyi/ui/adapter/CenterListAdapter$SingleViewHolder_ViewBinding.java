/*
 * Binds the four text fields and the one image field of a SingleViewHolder to views found in its
 * row, and releases them in unbind. Any unbind after the first one throws.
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

public class CenterListAdapter$SingleViewHolder_ViewBinding<T extends CenterListAdapter.SingleViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CenterListAdapter$SingleViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // These five ids are the same as MultiViewHolder's first five. Both row layouts share them,
    // and only the three-image row adds img2 and img3.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvNumCount = Utils.findRequiredViewAsType(source, R.id.tv_numCount, "field 'tvNumCount'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so a second call fails here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContent = null;
    target.tvTime = null;
    target.tvNumCount = null;
    target.tvMoney = null;
    target.img = null;

    this.target = null;
  }
}
