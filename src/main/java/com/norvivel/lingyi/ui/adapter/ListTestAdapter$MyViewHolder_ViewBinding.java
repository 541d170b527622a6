/*
 * Butter Knife style binder that fills the five view fields of a ListTestAdapter.MyViewHolder from
 * an item view and clears them again. The constructor does all lookups at once, and unbind
 * releases them; a binder can be unbound only once.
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

public class ListTestAdapter$MyViewHolder_ViewBinding<T extends ListTestAdapter.MyViewHolder>
        implements Unbinder {
  protected T target;

  @UiThread
  public ListTestAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the view has no such id or the view
    // found has another type. Both row layouts that ListTestAdapter inflates must therefore
    // contain all five ids.
    target.tvContent = Utils.findRequiredViewAsType(source,R.id.tv_content,"field 'tvContent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source,R.id.tv_time,"field 'tvTime'", TextView.class);
    target.tvNumCount = Utils.findRequiredViewAsType(source,R.id.tv_numCount,"field 'tvNumCount'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source,R.id.tv_money,"field 'tvMoney'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source,R.id.img,"field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContent = null;
    target.tvTime = null;
    target.tvNumCount = null;
    target.tvMoney = null;
    target.img = null;

    // Dropping target releases the holder and marks this binder as spent.
    this.target = null;
  }
}
