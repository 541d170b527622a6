/*
 * Assigns the recycler view and progress layout of a CenterListFrag from the inflated layout and
 * clears them on unbind. A missing or wrongly typed view makes the constructor throw. unbind nulls
 * both fields and the target, so a second call throws IllegalStateException; no click listeners
 * are involved.
 */
package com.norvivel.lingyi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class CenterListFrag_ViewBinding<T extends CenterListFrag> implements Unbinder {
  /**
   * The only state this binding keeps; null means unbind has already run.
   */
  protected T target;

  @UiThread
  public CenterListFrag_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mProgressLayout = null;

    this.target = null;
  }
}
