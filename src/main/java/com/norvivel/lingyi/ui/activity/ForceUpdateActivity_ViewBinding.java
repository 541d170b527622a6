/*
 * Assigns ForceUpdateActivity's content text, hint text and progress bar from the source view,
 * looked up by id and type. It sets up no click bindings, so unbind only nulls those three fields.
 * A missing or mistyped view throws at construction, and a second unbind throws because target is
 * already cleared.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class ForceUpdateActivity_ViewBinding<T extends ForceUpdateActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ForceUpdateActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_force_content, "field 'tvContent'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_force_hint, "field 'tvHint'", TextView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.force_down_pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContent = null;
    target.tvHint = null;
    target.pb = null;

    this.target = null;
  }
}
