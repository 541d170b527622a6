/*
 * Finds the view with id btn in source and stores it in a FlowAdapter's btn field. unbind clears
 * that field and the target, and a second unbind throws.
 */
package com.norvivel.lingyi.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class FlowAdapter_ViewBinding<T extends FlowAdapter> implements Unbinder {
  protected T target;

  @UiThread
  public FlowAdapter_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming the field, if source has no btn view or that view is not a TextView.
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn = null;

    this.target = null;
  }
}
