/*
 * Finds the content edit field and the two result text views in the source view and stores them on
 * the RSATestActivity fields. It also attaches click listeners to the two buttons, and both
 * listeners forward to target.onClick, which branches on the view id. Each button is held only by
 * this binding, not by the activity, so that unbind can detach its listener. unbind clears the
 * three fields and both listeners, and throws if called twice.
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

public class RSATestActivity_ViewBinding<T extends RSATestActivity> implements Unbinder {

  protected T target;
  private View viewCode;
  private View viewEncode;

  @UiThread
  public RSATestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = Utils.castView(view, R.id.et_content, "field 'etContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_code_content, "field 'tvCode'");
    target.tvCode = Utils.castView(view, R.id.tv_code_content, "field 'tvCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_encode_content, "field 'tvEncode'");
    target.tvEncode = Utils.castView(view, R.id.tv_encode_content, "field 'tvEncode'", TextView.class);
    // The button is bound for its click handler only and has no field on target. viewCode is the
    // only reference that lets unbind remove the listener later.
    view = Utils.findRequiredView(source, R.id.btn_code, "method 'onClick'");
    viewCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_encode, "method 'onClick'");
    viewEncode = view;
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
    // target becomes null at the end of the first unbind, so a repeated call fails here before it
    // can touch the already-nulled view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.etContent = null;
    target.tvCode = null;
    target.tvEncode = null;

    // Detaching the listeners stops the button views from holding the activity through the
    // anonymous listener objects after unbind.
    viewCode.setOnClickListener(null);
    viewCode = null;
    viewEncode.setOnClickListener(null);
    viewEncode = null;

    this.target = null;
  }
}
