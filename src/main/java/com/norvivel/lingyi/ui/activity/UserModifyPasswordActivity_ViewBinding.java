/*
 * Wires the inflated layout's views into UserModifyPasswordActivity's bound fields and routes both
 * clickable views to its single onClick, which switches on the view id. It keeps its own
 * references to the two clickable views so unbind can detach their listeners after clearing the
 * fields.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class UserModifyPasswordActivity_ViewBinding<T extends UserModifyPasswordActivity> implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as released.
   */
  protected T target;

  private View viewFindCode;

  private View viewFindbackPwd;

  @UiThread
  public UserModifyPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the view is missing or has
    // another type.
    target.etFindTel = Utils.findRequiredViewAsType(source, R.id.et_find_tel, "field 'etFindTel'", EditText.class);
    target.etFindCod = Utils.findRequiredViewAsType(source, R.id.et_find_code, "field 'etFindCod'", EditText.class);
    target.etFindPwd1 = Utils.findRequiredViewAsType(source, R.id.et_find_pwd, "field 'etFindPwd1'", EditText.class);
    target.etFindPwd2 = Utils.findRequiredViewAsType(source, R.id.et_find_pwdAgain, "field 'etFindPwd2'", EditText.class);
    // tv_find_code is both a bound field and a click target, so it is looked up once, cast for the
    // field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_find_code, "field 'tvGetCod' and method 'onClick'");
    target.tvGetCod = Utils.castView(view, R.id.tv_find_code, "field 'tvGetCod'", TextView.class);
    viewFindCode = view;
    // Both listeners forward the clicked view, so onClick tells the two buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_findback_pwd, "field 'btFindPwd' and method 'onClick'");
    target.btFindPwd = Utils.castView(view, R.id.btn_findback_pwd, "field 'btFindPwd'", Button.class);
    viewFindbackPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.etFindTel = null;
    target.etFindCod = null;
    target.etFindPwd1 = null;
    target.etFindPwd2 = null;
    target.tvGetCod = null;
    target.btFindPwd = null;

    // Clearing the listeners stops the views from keeping a reference to the activity after
    // unbind.
    viewFindCode.setOnClickListener(null);
    viewFindCode = null;
    viewFindbackPwd.setOnClickListener(null);
    viewFindbackPwd = null;

    this.target = null;
  }
}
