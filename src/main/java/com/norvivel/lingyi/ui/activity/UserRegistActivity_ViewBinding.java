/*
 * Links UserRegistActivity's fields and click method to the views of its layout. The constructor
 * finds each required view by id, casts it and stores it on the target. Clicks on the send-code,
 * register and agreement views are routed to target.onClick through debouncing listeners. unbind
 * undoes this by clearing the fields and listeners, and it may run only once.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class UserRegistActivity_ViewBinding<T extends UserRegistActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View tvSendCodeView;

  private View btnRegistView;

  private View tvAgreeView;

  @UiThread
  public UserRegistActivity_ViewBinding(final T target, View source) {
    this.target = target;

      View view;
      // findRequiredView throws when the id is missing. The message names the field and method
      // that needed it.
      view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onClick'");
    target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
    tvSendCodeView = view;
    // All three clickable views share target.onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_regist_regist, "field 'btnRegist' and method 'onClick'");
    target.btnRegist = Utils.castView(view, R.id.btn_regist_regist, "field 'btnRegist'", Button.class);
    btnRegistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
      view = Utils.findRequiredView(source, R.id.tv_regist_agreement, "field 'tvAgree' and method 'onClick'");
    target.tvAgree = Utils.castView(view, R.id.tv_regist_agreement, "field 'tvAgree'", TextView.class);
    tvAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
      // These views have no click handler, so each is found and cast in one call and no reference
      // is kept here.
      target.etRegistTel = Utils.findRequiredViewAsType(source, R.id.et_regist_tel, "field 'etRegistTel'", EditText.class);
      target.etRegistCode = Utils.findRequiredViewAsType(source, R.id.et_regist_code, "field 'etRegistCode'", EditText.class);
      target.etRegistPass = Utils.findRequiredViewAsType(source, R.id.et_regist_password, "field 'etRegistPass'", EditText.class);
      target.cbRegistCheck = Utils.findRequiredViewAsType(source, R.id.cb_regist_check, "field 'cbRegistCheck'", CheckBox.class);
      target.etRegistInvite = Utils.findRequiredViewAsType(source, R.id.et_regist_invite, "field 'etRegistInvite'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRegistActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSendCode = null;
    target.btnRegist = null;
    target.tvAgree = null;
    target.etRegistTel = null;
    target.etRegistCode = null;
    target.etRegistPass = null;
    target.cbRegistCheck = null;
    target.etRegistInvite = null;

    // Each listener is removed before its reference is dropped, so the view no longer calls into
    // the activity.
    tvSendCodeView.setOnClickListener(null);
    tvSendCodeView = null;
    btnRegistView.setOnClickListener(null);
    btnRegistView = null;
    tvAgreeView.setOnClickListener(null);
    tvAgreeView = null;

    this.target = null;
  }
}
