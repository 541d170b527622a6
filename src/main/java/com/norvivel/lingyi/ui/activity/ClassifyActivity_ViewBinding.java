/*
 * Fills ClassifyActivity's four view fields from the source view and routes clicks on
 * ll_titlebar_ll to its no-argument onClick. unbind clears those fields and the listener. A
 * required view that is missing or of the wrong type makes the constructor throw with the field
 * named. Each binding may be unbound only once.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.tools.flowlayout.TagFlowLayout;
import com.norvivel.lingyi.widget.ProgressLayout;

public class ClassifyActivity_ViewBinding<T extends ClassifyActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View viewTitlebarClick;

  @UiThread
  public ClassifyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titlebarBack = Utils.findRequiredViewAsType(source, R.id.titlebar_back, "field 'titlebarBack'", ImageView.class);
    target.titlebarText = Utils.findRequiredViewAsType(source, R.id.titlebar_text, "field 'titlebarText'", TextView.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'flowLayout'", TagFlowLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressLayout.class);
    // No field receives this view: it is looked up only to attach the click, so the description
    // names just the method.
    view = Utils.findRequiredView(source, R.id.ll_titlebar_ll, "method 'onClick'");
    viewTitlebarClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is not forwarded, because the activity's onClick takes no parameter.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebarBack = null;
    target.titlebarText = null;
    target.flowLayout = null;
    target.mProgressLayout = null;

    viewTitlebarClick.setOnClickListener(null);
    viewTitlebarClick = null;

    this.target = null;
  }
}
