/*
 * Fills MineInfoCenterActivity's recycler view and progress layout fields by looking up their ids
 * in the given root view, then clears both fields and its own target on unbind.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class MineInfoCenterActivity_ViewBinding<T extends MineInfoCenterActivity> implements Unbinder {
  protected T a;

  @UiThread
  public MineInfoCenterActivity_ViewBinding(T target, View source) {
    this.a = target;
    // A missing view, or a view of the wrong type, makes the lookup throw instead of leaving the
    // field null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressLayout.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.a;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mProgressLayout = null;

    this.a = null;
  }


}
