/*
 * Binds the detail activity's ten views by id onto its fields, failing at once if a required view
 * is missing or of the wrong type. unbind later nulls those fields so the activity no longer holds
 * its views.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.widget.ProgressLayout;

public class AccountWithdrawDetialActivity_ViewBinding<T extends AccountWithdrawDetialActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread with the inflated layout as source; each lookup throws if the id is
   * absent or the view has another class.
   */
  @UiThread
  public AccountWithdrawDetialActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_detial_money, "field 'tvMoney'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_state, "field 'tvState'", TextView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_failed_reason, "field 'tvReason'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_account, "field 'tvAccount'", TextView.class);
    target.tvInTime = Utils.findRequiredViewAsType(source, R.id.tv_in_time, "field 'tvInTime'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvTime'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_Account_name, "field 'tvName'", TextView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressLayout.class);
    target.tvShow = Utils.findRequiredViewAsType(source, R.id.tv_failed_show, "field 'tvShow'", TextView.class);
    target.tvInTitle = Utils.findRequiredViewAsType(source, R.id.tv_in_title, "field 'tvInTitle'", TextView.class);
  }

  /**
   * Subclasses that override this must call through, since clearing target here is what guards
   * against a second unbind.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMoney = null;
    target.tvState = null;
    target.tvReason = null;
    target.tvAccount = null;
    target.tvInTime = null;
    target.tvTime = null;
    target.tvName = null;
    target.mProgressLayout = null;
    target.tvShow = null;
    target.tvInTitle = null;

    // Dropping target marks these bindings as cleared for the check above.
    this.target = null;
  }
}
