/*
 * Binds the eight view fields of an InviteCheckAdapter.MyViewHolder to child views of one row and
 * clears them again. The constructor looks up each id under source and casts it to the field's
 * type, throwing if a view is missing. unbind nulls the same fields and the stored target, so each
 * binding can be cleared only once.
 */
package com.norvivel.lingyi.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class InviteCheckAdapter$MyViewHolder_ViewBinding<T extends InviteCheckAdapter.MyViewHolder> implements Unbinder {
  /**
   * Held so unbind can reach the holder; null after unbind marks this binding as cleared.
   */
  protected T target;

  @UiThread
  public InviteCheckAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used only in the exception message when the id is absent from
    // source.
    target.ivDots = Utils.findRequiredViewAsType(source, R.id.iv_invite_dots, "field 'ivDots'", ImageView.class);
    target.fmInvite = Utils.findRequiredViewAsType(source, R.id.fm_invite_line, "field 'fmInvite'", FrameLayout.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_invite_day, "field 'tvDay'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_invite_date, "field 'tvDate'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_invite_money, "field 'tvMoney'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_invite_num, "field 'tvNum'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_invite_head, "field 'ivHead'", ImageView.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_invite_top, "field 'ivTop'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivDots = null;
    target.fmInvite = null;
    target.tvDay = null;
    target.tvDate = null;
    target.tvMoney = null;
    target.tvNum = null;
    target.ivHead = null;
    target.ivTop = null;

    // Clearing target is what lets the check above catch a repeated unbind.
    this.target = null;
  }
}
