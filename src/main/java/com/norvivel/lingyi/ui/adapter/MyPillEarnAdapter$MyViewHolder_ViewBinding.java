/*
 * Binder that fills the seven view fields of a MyPillEarnAdapter.MyViewHolder from a
 * mypill_item_earn row and clears them on unbind. Two of the fields are taken as plain View and
 * the other five are type-checked. A binder can be unbound only once.
 */
package com.norvivel.lingyi.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class MyPillEarnAdapter$MyViewHolder_ViewBinding<T extends MyPillEarnAdapter.MyViewHolder>
        implements Unbinder{


  protected T target;

  @UiThread
  public MyPillEarnAdapter$MyViewHolder_ViewBinding(T target , View source) {
    this.target = target;

    // findRequiredView checks only that the id exists, so tvEarnView, like vView below, may be any
    // View subclass in the layout.
    target.tvEarnView = Utils.findRequiredView(source,R.id.tv_earn_view,"field 'tvEarnView'");
    // These lookups also check the class and throw, naming the field, if the id is missing or the
    // view has another type.
    target.ivEarnImage = Utils.findRequiredViewAsType(source,R.id.iv_earn_img,"field 'ivEarnImage'",ImageView.class);
    target.tvEarnEarn = Utils.findRequiredViewAsType(source,R.id.tv_earn_earn,"field 'tvEarnEarn'",TextView.class);
    target.tvEarnTitle = Utils.findRequiredViewAsType(source,R.id.tv_earn_title,"field 'tvEarnTitle'",TextView.class);
    target.tvEarnDate = Utils.findRequiredViewAsType(source,R.id.tv_earn_date,"field 'tvEarnDate'",TextView.class);
    target.tvEarnDay = Utils.findRequiredViewAsType(source,R.id.tv_earn_day,"field 'tvEarnDay'",TextView.class);
    target.vView = Utils.findRequiredView(source,R.id.v_earn_view,"field 'vView'");

  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeat unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvEarnView = null;
    target.ivEarnImage = null;
    target.tvEarnEarn = null;
    target.tvEarnTitle = null;
    target.tvEarnDate = null;
    target.tvEarnDay = null;
    target.vView = null;

    this.target = null;
  }

}
