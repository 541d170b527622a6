/*
 * Binds the feedback screen's submit button and two text fields onto the activity. The button is
 * also wired, through a debouncing listener, to the activity's onClick. unbind nulls the fields
 * and detaches that listener, and throws if the bindings were already cleared.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class AdviceOfferingActivity_ViewBinding<T extends AdviceOfferingActivity> implements Unbinder {
  protected T target;

  private View ensureView;

  @UiThread
  public AdviceOfferingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the tvEnsure field and the click wiring.
    view = Utils.findRequiredView(source, R.id.titlebar_ensure, "field 'tvEnsure' and method 'onClick'");
    target.tvEnsure = Utils.castView(view, R.id.titlebar_ensure, "field 'tvEnsure'", TextView.class);
    ensureView = view;
    // Rapid repeat taps are dropped before reaching onClick, so one tap gives at most one toast
    // and finish.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etText = Utils.findRequiredViewAsType(source, R.id.et_advice_text, "field 'etText'", TextView.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.et_advice_contact, "field 'etContact'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvEnsure = null;
    target.etText = null;
    target.etContact = null;

    // Detaching the listener removes the view's last reference to the activity held by this
    // binding.
    ensureView.setOnClickListener(null);
    ensureView = null;

    this.target = null;
  }
}
