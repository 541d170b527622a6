/*
 * Connects ListActivity's mRecyclerView to the view with id recyclerView inside source, and unbind
 * disconnects it again.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ListActivity_ViewBinding<T extends ListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup throws if the layout has no recyclerView or if that view is not an XRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
