/*
 * Binder that wires the date, system-title and message-text views of a
 * MineInfoCenterAdapter.MyViewHolder from its row and nulls them on unbind. unbind may be called
 * once per binder; a second call throws.
 */
package com.norvivel.lingyi.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class MineInfoCenterAdapter$MyViewHolder_ViewBinding<T extends MineInfoCenterAdapter.MyViewHolder>
        implements Unbinder {
  protected T target;

  @UiThread
  public MineInfoCenterAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws with the field name if the row lacks the id or holds something other than
    // a TextView there.
    target.tvDate = Utils.findRequiredViewAsType(source,R.id
            .tv_infocenter_date,"field 'tvDate'", TextView.class);
    target.tvSys = Utils.findRequiredViewAsType(source,R.id
            .tv_infocenter_sys,"field 'tvSys'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source,R.id
            .tv_infocenter_info,"field 'tvInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDate = null;
    target.tvSys = null;
    target.tvInfo = null;

    // Clearing target releases the holder and makes any further unbind fail.
    this.target = null;
  }
}
