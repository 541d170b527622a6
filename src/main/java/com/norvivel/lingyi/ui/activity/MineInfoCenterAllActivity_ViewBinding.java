/*
 * Fills MineInfoCenterAllActivity's vLine field from the view with id v_info_line; unbind clears
 * that field and the target, and throws when called a second time.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class MineInfoCenterAllActivity_ViewBinding<T extends MineInfoCenterAllActivity> implements Unbinder {
  protected T a;

  @UiThread
  public MineInfoCenterAllActivity_ViewBinding(T target, View source) {
    this.a = target;
    target.vLine = Utils.findRequiredView(source, R.id.v_info_line, "field 'vLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.a;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLine = null;

    this.a = null;
  }
}
