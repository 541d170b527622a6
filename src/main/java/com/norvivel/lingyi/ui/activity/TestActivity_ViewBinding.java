/*
 * Binds TestActivity's annotated views and click handlers to a view tree and later releases them.
 * The constructor looks up each required id in source, casts it, stores it in the target's field,
 * and routes clicks on tv_test_1 and btn_test to target.onClick. unbind reverses all of this and
 * may be called only once.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class TestActivity_ViewBinding<T extends TestActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the click listener from this view.
   */
  private View tvTest1View;

  private View btnTestView;

  @UiThread
  public TestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error thrown when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.tv_test_1, "field 'tvTest1' and method 'onClick'");
    target.tvTest1 = Utils.castView(view, R.id.tv_test_1, "field 'tvTest1'", TextView.class);
    tvTest1View = view;
    // Debouncing drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTest2 = Utils.findRequiredViewAsType(source, R.id.tv_test_2, "field 'tvTest2'", TextView.class);
    target.tvTest3 = Utils.findRequiredViewAsType(source, R.id.tv_test_3, "field 'tvTest3'", TextView.class);
    target.tvTest4 = Utils.findRequiredViewAsType(source, R.id.tv_test_4, "field 'tvTest4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_test, "field 'btnTest' and method 'onClick'");
    target.btnTest = Utils.castView(view, R.id.btn_test, "field 'btnTest'", Button.class);
    btnTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.btnTest2 = Utils.findRequiredViewAsType(source, R.id.btn_test2, "field 'btnTest2'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTest1 = null;
    target.tvTest2 = null;
    target.tvTest3 = null;
    target.tvTest4 = null;
    target.btnTest = null;
    target.btnTest2 = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the released target.
    tvTest1View.setOnClickListener(null);
    tvTest1View = null;
    btnTestView.setOnClickListener(null);
    btnTestView = null;

    this.target = null;
  }
}
