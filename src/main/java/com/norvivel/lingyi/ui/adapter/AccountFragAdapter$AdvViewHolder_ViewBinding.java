/*
 * Binds the six views of an AdvViewHolder by looking up each id in the item view and storing it in
 * the holder's fields, and unbind clears them again. The constructor does every lookup at once.
 * Unbind may run only once, because it nulls target and a second call throws
 * IllegalStateException.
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

public class AccountFragAdapter$AdvViewHolder_ViewBinding<T extends AccountFragAdapter.AdvViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws, naming the field, if the id is absent or the view has another type, so the
   * ad layout must contain all six ids.
   */
  @UiThread
  public AccountFragAdapter$AdvViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.advTitle = Utils.findRequiredViewAsType(source, R.id.tv_adv_title, "field 'advTitle'", TextView.class);
    target.advImg = Utils.findRequiredViewAsType(source, R.id.iv_adv_img, "field 'advImg'", ImageView.class);
    target.advContent = Utils.findRequiredViewAsType(source, R.id.tv_adv_content, "field 'advContent'", TextView.class);
    target.advDate = Utils.findRequiredViewAsType(source, R.id.tv_adv_date, "field 'advDate'", TextView.class);
    target.advCount = Utils.findRequiredViewAsType(source, R.id.tv_adv_count, "field 'advCount'", TextView.class);
    target.advPrice = Utils.findRequiredViewAsType(source, R.id.tv_adv_price, "field 'advPrice'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.advTitle = null;
    target.advImg = null;
    target.advContent = null;
    target.advDate = null;
    target.advCount = null;
    target.advPrice = null;

    this.target = null;
  }
}
