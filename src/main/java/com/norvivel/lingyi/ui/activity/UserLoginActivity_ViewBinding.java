/*
 * Connects the login screen's layout views to UserLoginActivity fields and routes their clicks to
 * its onClick. The constructor looks up each required view and casts it into the matching field.
 * Clickable views are also kept in this object, so unbind can later null the fields and detach the
 * click listeners. unbind may run only once.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class UserLoginActivity_ViewBinding<T extends UserLoginActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;
  /**
   * Clickable views are kept here as well as in the target, because ll_iv_layout has no field on
   * the target and unbind must reach every view it listens on.
   */
  private View ivLayoutView;
  private View btnLoginView;
  private View tvForgetPwdView;
  private View tvTelRegeistView;
  private View weChatLoginView;
  private View qqLoginView;

  @UiThread
  public UserLoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, naming the field or method
    // in the message.
    view = Utils.findRequiredView(source, R.id.ll_iv_layout, "method 'onClick'");
    ivLayoutView = view;
    // DebouncingOnClickListener drops further clicks until the main thread's next pass, so a fast
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    // castView fails with a message naming the field if the view is not a Button.
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Views with no click handling are found and cast in one call.
    target.etLoginPass = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'etLoginPass'", EditText.class);
    target.etLoginAcc = Utils.findRequiredViewAsType(source, R.id.et_login_account, "field 'etLoginAcc'", EditText.class);
    target.ivEye = Utils.findRequiredViewAsType(source, R.id.iv_login_check, "field 'ivEye'", ImageView.class);
    target.loginImag = Utils.findRequiredViewAsType(source, R.id.iv_login_img, "field 'loginImag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPwd' and method 'onClick'");
    target.tvForgetPwd = Utils.castView(view, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);
    tvForgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tel_regeist, "field 'tvTelRegeist' and method 'onClick'");
    target.tvTelRegeist = Utils.castView(view, R.id.tv_tel_regeist, "field 'tvTelRegeist'", TextView.class);
    tvTelRegeistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_login, "field 'weChatLogin' and method 'onClick'");
    target.weChatLogin = Utils.castView(view, R.id.wechat_login, "field 'weChatLogin'", ImageView.class);
    weChatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.QQ_login, "field 'qqLogin' and method 'onClick'");
    target.qqLogin = Utils.castView(view, R.id.QQ_login, "field 'qqLogin'", ImageView.class);
    qqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnLogin = null;
    target.etLoginPass = null;
    target.etLoginAcc = null;
    target.ivEye = null;
    target.loginImag = null;
    target.tvForgetPwd = null;
    target.tvTelRegeist = null;
    target.weChatLogin = null;
    target.qqLogin = null;

    // Detaching the listeners drops the references from these views back to the activity.
    ivLayoutView.setOnClickListener(null);
    ivLayoutView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvForgetPwdView.setOnClickListener(null);
    tvForgetPwdView = null;
    tvTelRegeistView.setOnClickListener(null);
    tvTelRegeistView = null;
    weChatLoginView.setOnClickListener(null);
    weChatLoginView = null;
    qqLoginView.setOnClickListener(null);
    qqLoginView = null;

    // Clearing target last marks the binding as spent.
    this.target = null;
  }
}
