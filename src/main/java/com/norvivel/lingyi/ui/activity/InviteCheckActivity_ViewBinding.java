/*
 * Connects InviteCheckActivity's view fields to views in the given source. The constructor looks
 * up the list, the progress layout and the divider by id, and fails if one is missing or has the
 * wrong type. unbind sets the fields back to null.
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

public class InviteCheckActivity_ViewBinding<T extends InviteCheckActivity> implements Unbinder {
  protected T target;

  @UiThread
  public InviteCheckActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressLayout.class);
    target.vLine = Utils.findRequiredView(source, R.id.v_invite_view, "field 'vLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mProgressLayout = null;
    target.vLine = null;

    this.target = null;
  }
}
