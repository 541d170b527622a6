/*
 * Binds ThirdShareActivity's grid and content layout to its fields by id, and routes clicks on the
 * content layout to the activity's onClick through a debouncing listener. unbind clears both
 * fields and detaches that listener. It throws if called twice, because the target is nulled at
 * the end.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class ThirdShareActivity_ViewBinding<T extends ThirdShareActivity> implements Unbinder {
  protected T target;

  private View viewContent;

  @UiThread
  public ThirdShareActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The grid is bound only as a field; the activity sets up its item clicks itself.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.ll_content, "field 'content' and method 'onClick'");
    target.content = Utils.castView(view, R.id.ll_content, "field 'content'", LinearLayout.class);
    viewContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.gridView = null;
    target.content = null;

    viewContent.setOnClickListener(null);
    viewContent = null;

    this.target = null;
  }
}
