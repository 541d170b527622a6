/*
 * Binds the five TextViews of a RecordViewHolder from its item view and clears them on unbind. The
 * same once-only rule applies: unbind nulls target, so calling it again throws
 * IllegalStateException.
 */
package com.norvivel.lingyi.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class AccountFragAdapter$RecordViewHolder_ViewBinding<T extends AccountFragAdapter.RecordViewHolder> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required, so the record layout must hold all five ids as TextViews, or
   * construction throws naming the field.
   */
  @UiThread
  public AccountFragAdapter$RecordViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.recTitle = Utils.findRequiredViewAsType(source, R.id.tv_record_title, "field 'recTitle'", TextView.class);
    target.recState = Utils.findRequiredViewAsType(source, R.id.tv_record_state, "field 'recState'", TextView.class);
    target.recDay = Utils.findRequiredViewAsType(source, R.id.tv_record_day, "field 'recDay'", TextView.class);
    target.recDate = Utils.findRequiredViewAsType(source, R.id.tv_record_date, "field 'recDate'", TextView.class);
    target.recEarn = Utils.findRequiredViewAsType(source, R.id.tv_record_earn, "field 'recEarn'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recTitle = null;
    target.recState = null;
    target.recDay = null;
    target.recDate = null;
    target.recEarn = null;

    // Clearing target last marks the binding as released for the null check above.
    this.target = null;
  }
}
