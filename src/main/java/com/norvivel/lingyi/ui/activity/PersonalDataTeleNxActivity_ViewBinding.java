/*
 * Finds the new-phone edit field, the code edit field, the send-code text view and the complete
 * button in the source view, and stores them on the activity's fields. Clicks on the last two both
 * go to the activity's one onClick handler. The constructor must run before the activity reads
 * those fields. unbind nulls them and removes both listeners. A second unbind throws
 * IllegalStateException because target is already null by then.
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

public class PersonalDataTeleNxActivity_ViewBinding<T extends PersonalDataTeleNxActivity> implements Unbinder {

  protected T target;
  /**
   * Kept apart from target.tvSend so that unbind can still remove the listener after it has nulled
   * the activity's field.
   */
  private View viewSendCode;
  private View viewComplete;

  @UiThread
  public PersonalDataTeleNxActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView throws if the id is not in source, so a layout that lacks any of these
    // views fails here at bind time rather than on first use.
    View view = Utils.findRequiredView(source, R.id.et_new_tel, "field 'etTel'");
    target.etTel = Utils.castView(view, R.id.et_new_tel, "field 'etTel'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_new_code, "field 'etCode'");
    target.etCode = Utils.castView(view, R.id.et_new_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSend' and method 'onClick'");
    target.tvSend = Utils.castView(view, R.id.tv_send_code, "field 'tvSend'", TextView.class);
    viewSendCode = view;
    // Both listeners call the same target.onClick, so that method has to tell the send and
    // complete clicks apart by the view it gets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_new_complete, "field 'btCom' and method 'onClick'");
    target.btCom = Utils.castView(view, R.id.btn_new_complete, "field 'btCom'", Button.class);
    viewComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against double unbind: after the first call target is null, so a second call fails
    // fast instead of throwing a NullPointerException further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.etTel = null;
    target.etCode = null;
    target.tvSend = null;
    target.btCom = null;

    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
    viewComplete.setOnClickListener(null);
    viewComplete = null;

    this.target = null;
  }
}
