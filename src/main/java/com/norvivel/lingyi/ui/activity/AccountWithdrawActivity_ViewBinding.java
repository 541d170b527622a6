/*
 * Binds the withdrawal activity's views and click handlers. The constructor finds each required
 * view in source, assigns it to the target's field and routes clicks on the confirm, send and
 * bind-account views to target.onClick through debouncing listeners. unbind reverses this by
 * clearing the fields and listeners, and it may run only once.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class AccountWithdrawActivity_ViewBinding<T extends AccountWithdrawActivity> implements Unbinder {
  /**
   * Null after unbind, which is how a second call to unbind is detected.
   */
  protected T target;

  /**
   * The clickable views are kept here so that unbind can detach their listeners after the target's
   * fields are cleared.
   */
  private View confirmView;

  private View sendView;

  private View bindAlipayView;

  @UiThread
  public AccountWithdrawActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the inflated layout, and the description
    // string appears in that error.
    view = Utils.findRequiredView(source, R.id.btn_withdraw_confirm, "field 'btnWithConfirm' and method 'onClick'");
    target.btnWithConfirm = Utils.castView(view, R.id.btn_withdraw_confirm, "field 'btnWithConfirm'", Button.class);
    confirmView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run its
    // re-enable, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_withdraw_send, "field 'tvSend' and method 'onClick'");
    target.tvSend = Utils.castView(view, R.id.tv_withdraw_send, "field 'tvSend'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without click handling are found and cast in one step.
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_withdraw_verify, "field 'etCode'", EditText.class);
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.et_withdraw_money, "field 'etMoney'", EditText.class);
    target.tvAlipay = Utils.findRequiredViewAsType(source, R.id.tv_alipay_account, "field 'tvAlipay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_bind_alipay, "field 'rlBind' and method 'onClick'");
    target.rlBind = Utils.castView(view, R.id.rl_bind_alipay, "field 'rlBind'", RelativeLayout.class);
    bindAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlAdv = Utils.findRequiredViewAsType(source, R.id.rl_withdraw_layout, "field 'rlAdv'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnWithConfirm = null;
    target.tvSend = null;
    target.etCode = null;
    target.etMoney = null;
    target.tvAlipay = null;
    target.rlBind = null;
    target.rlAdv = null;

    // Detaching the listeners stops them from calling back into an activity whose views are
    // already null.
    confirmView.setOnClickListener(null);
    confirmView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    bindAlipayView.setOnClickListener(null);
    bindAlipayView = null;

    this.target = null;
  }
}
