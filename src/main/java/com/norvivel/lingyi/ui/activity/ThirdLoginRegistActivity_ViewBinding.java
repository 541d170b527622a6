/*
 * Binds ThirdLoginRegistActivity's views to its fields by looking each one up by id in the source
 * view. Clicks on the send-code text, the confirm button and the agreement text all go to the
 * activity's single onClick(View), which must tell them apart by view id. The three clickable
 * views are kept in fields so that unbind can detach their listeners. unbind clears every field it
 * set and throws if it is called a second time.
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

public class ThirdLoginRegistActivity_ViewBinding<T extends ThirdLoginRegistActivity> implements Unbinder {
  protected T target;

  private View viewSendCode;

  private View viewConfirm;

  private View viewAgreement;

  /**
   * Every lookup is required: a missing id, or a view of the wrong type, makes the ButterKnife
   * utilities throw, and the message names the field or method.
   */
  @UiThread
  public ThirdLoginRegistActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_third_send, "field 'tvSendCode' and method 'onClick'");
    target.tvSendCode = Utils.castView(view, R.id.tv_third_send, "field 'tvSendCode'", TextView.class);
    viewSendCode = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a rapid double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_third_confirm, "field 'btnRegist' and method 'onClick'");
    target.btnRegist = Utils.castView(view, R.id.btn_third_confirm, "field 'btnRegist'", Button.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etRegistTel = Utils.findRequiredViewAsType(source, R.id.et_third_tel, "field 'etRegistTel'", EditText.class);
    target.etRegistCode = Utils.findRequiredViewAsType(source, R.id.et_third_code, "field 'etRegistCode'", EditText.class);
    target.etRegistPass = Utils.findRequiredViewAsType(source, R.id.et_third_pwd, "field 'etRegistPass'", EditText.class);
    target.etThirdInvite = Utils.findRequiredViewAsType(source, R.id.et_third_invite, "field 'etThirdInvite'", EditText.class);
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_regist_check, "field 'cbCheck'", CheckBox.class);
    // The agreement text is bound only for its click, and no field on the activity receives it.
    view = Utils.findRequiredView(source, R.id.tv_regist_agreement, "method 'onClick'");
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings are already released, so a second unbind fails at once
    // instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvSendCode = null;
    target.btnRegist = null;
    target.etRegistTel = null;
    target.etRegistCode = null;
    target.etRegistPass = null;
    target.etThirdInvite = null;
    target.cbCheck = null;

    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;

    this.target = null;
  }
}
