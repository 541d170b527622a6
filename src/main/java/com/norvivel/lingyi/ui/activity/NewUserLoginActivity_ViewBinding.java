/*
 * Binds NewUserLoginActivity's annotated fields to its layout views and routes clicks on the two
 * login buttons, the checkbox and the agreement text to its onClick. unbind reverses this,
 * clearing the fields and listeners, and can run only once.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

/**
 * Keeps each clickable view in its own field so unbind can detach the listeners after the
 * activity's fields are cleared.
 */
public class NewUserLoginActivity_ViewBinding<T extends NewUserLoginActivity> implements Unbinder {
  protected T target;

  private View weChatLoginView;

  private View agreementView;

  private View checkView;

  private View qqLoginView;

  /**
   * Every lookup is required, so a layout missing any of these IDs fails here instead of leaving a
   * null field.
   */
  @UiThread
  public NewUserLoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_layout, "field 'llTitle'", LinearLayout.class);
    target.vLine = Utils.findRequiredView(source, R.id.title_bar_view, "field 'vLine'");
    view = Utils.findRequiredView(source, R.id.new_wechat_login, "field 'weChatLogin' and method 'onClick'");
    target.weChatLogin = Utils.castView(view, R.id.new_wechat_login, "field 'weChatLogin'", ImageView.class);
    weChatLoginView = view;
    // Debouncing drops extra clicks that arrive too close together, so a double tap does not start
    // two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.new_QQ_login, "field 'qqLogin' and method 'onClick'");
    target.qqLogin = Utils.castView(view, R.id.new_QQ_login, "field 'qqLogin'", ImageView.class);
    qqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.loginImag = Utils.findRequiredViewAsType(source, R.id.iv_newlogin_header, "field 'loginImag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cb_newlogin_check, "field 'cbCheck' and method 'onClick'");
    target.cbCheck = Utils.castView(view, R.id.cb_newlogin_check, "field 'cbCheck'", CheckBox.class);
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_newlogin_agreement, "field 'tvAgreement' and method 'onClick'");
    target.tvAgreement = Utils.castView(view, R.id.tv_newlogin_agreement, "field 'tvAgreement'", TextView.class);
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Nulls the target's fields first, then removes and drops each stored listener; a second call
   * throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llTitle = null;
    target.vLine = null;
    target.weChatLogin = null;
    target.qqLogin = null;
    target.loginImag = null;
    target.cbCheck = null;
    target.tvAgreement = null;

    weChatLoginView.setOnClickListener(null);
    weChatLoginView = null;
    qqLoginView.setOnClickListener(null);
    qqLoginView = null;
    checkView.setOnClickListener(null);
    checkView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;

    this.target = null;
  }
}
