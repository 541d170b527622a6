/*
 * Assigns the imgView field of an AppGuideFragment from the inflated layout on construction and
 * nulls it on unbind. No listeners are installed, so unbind only clears the field and the target;
 * calling it twice throws.
 */
package com.norvivel.lingyi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class AppGuideFragment_ViewBinding<T extends AppGuideFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AppGuideFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.imgView = Utils.findRequiredViewAsType(source, R.id.imgView, "field 'imgView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgView = null;

    this.target = null;
  }
}
