/*
 * Binds PersonalDataPasswordActivity's views. The ensure button is looked up first, kept in a
 * field so its listener can be removed later, and wired to onClick. Then the old, new and confirm
 * password fields are found and cast to EditText. unbind nulls every field and the listener, and a
 * second unbind throws. All four ids are required, so a layout missing one fails at bind time.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class PersonalDataPasswordActivity_ViewBinding<T extends PersonalDataPasswordActivity> implements Unbinder {
  protected T target;

  private View viewTitlebarEnsure;

  @UiThread
  public PersonalDataPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.titlebar_ensure, "field 'tvEnsure' and method 'onClick'");
    target.tvEnsure = Utils.castView(view, R.id.titlebar_ensure, "field 'tvEnsure'", TextView.class);
    viewTitlebarEnsure = view;
    // Debounced so a rapid double tap runs onClick, and with it the validation and the request,
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etOldPwd = Utils.findRequiredViewAsType(source, R.id.et_old_pwd, "field 'etOldPwd'", EditText.class);
    target.etNewPwd = Utils.findRequiredViewAsType(source, R.id.et_new_pwd, "field 'etNewPwd'", EditText.class);
    target.etConPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'etConPwd'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvEnsure = null;
    target.etOldPwd = null;
    target.etNewPwd = null;
    target.etConPwd = null;

    // Clearing the listener releases the anonymous class, which captured target as final.
    viewTitlebarEnsure.setOnClickListener(null);
    viewTitlebarEnsure = null;

    this.target = null;
  }
}
