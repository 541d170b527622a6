/*
 * Finds PersonalDataTeleActivity's password field and send button and assigns them to its fields.
 * Both ids are required, so a missing one throws during binding. No click listener is registered
 * here, and unbind nulls both fields and throws if it is called a second time.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class PersonalDataTeleActivity_ViewBinding<T extends PersonalDataTeleActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PersonalDataTeleActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.etGetPwd = Utils.findRequiredViewAsType(source, R.id.et_tele_getpwd, "field 'etGetPwd'", EditText.class);
    target.btTelSend = Utils.findRequiredViewAsType(source, R.id.btn_tele_send, "field 'btTelSend'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etGetPwd = null;
    target.btTelSend = null;

    this.target = null;
  }
}
