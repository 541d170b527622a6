/*
 * Connects PersonalDataNameActivity to its layout. The constructor finds the name field and the
 * ensure button in the source view and sends the button's clicks to onClick, and unbind undoes
 * each of these steps. Both lookups are required, so a missing id fails during binding rather than
 * leaving a null field.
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

public class PersonalDataNameActivity_ViewBinding<T extends PersonalDataNameActivity> implements Unbinder {
  protected T target;

  private View viewTitlebarEnsure;

  @UiThread
  public PersonalDataNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etNameSetting = Utils.findRequiredViewAsType(source, R.id.et_nameinfo_setting, "field 'etNameSetting'", EditText.class);
    view = Utils.findRequiredView(source, R.id.titlebar_ensure, "field 'tvEnsure' and method 'onClick'");
    target.tvEnsure = Utils.castView(view, R.id.titlebar_ensure, "field 'tvEnsure'", TextView.class);
    viewTitlebarEnsure = view;
    // The debouncing listener drops a second click that arrives before the first is handled, so
    // one quick double tap cannot submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etNameSetting = null;
    target.tvEnsure = null;

    viewTitlebarEnsure.setOnClickListener(null);
    viewTitlebarEnsure = null;

    this.target = null;
  }
}
