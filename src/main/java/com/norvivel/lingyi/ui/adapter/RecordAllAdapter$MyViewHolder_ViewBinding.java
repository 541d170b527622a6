/*
 * Binder that fills the nine view fields of a RecordAllAdapter.MyViewHolder from a record_item_all
 * row and clears them on unbind. The constructor does every lookup up front, so a missing id fails
 * when the holder is built rather than when a row is bound. unbind may run once per binder.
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

public class RecordAllAdapter$MyViewHolder_ViewBinding<T extends RecordAllAdapter.MyViewHolder>
        implements Unbinder{


  protected T target;

  @UiThread
  public RecordAllAdapter$MyViewHolder_ViewBinding(T target , View source) {
    this.target = target;

    // vRecordView is taken as any View; only the presence of the id is checked.
    target.vRecordView = Utils.findRequiredView(source,R.id.v_record_view,"field 'vRecordView'");
    // The remaining lookups also verify the class and throw an exception naming the field on a
    // mismatch.
    target.tvRecordTitle = Utils.findRequiredViewAsType(source,R.id.tv_record_title,"field 'tvRecordTitle'",TextView.class);
    target.tvRecordDate = Utils.findRequiredViewAsType(source,R.id.tv_record_date,"field 'tvRecordDate'",TextView.class);
    target.ivRecordImg = Utils.findRequiredViewAsType(source,R.id.iv_record_img,"field 'ivRecordImg'",ImageView.class);
    target.tvRecordDes = Utils.findRequiredViewAsType(source,R.id.tv_record_describe,"field 'tvRecordDes'",TextView.class);
    target.tvRecordNum = Utils.findRequiredViewAsType(source,R.id.tv_record_number,"field 'tvRecordNum'",TextView.class);
    target.tvRecordPrice = Utils.findRequiredViewAsType(source,R.id.tv_record_price,"field 'tvRecordPrice'",TextView.class);
    target.tvRecordTotal = Utils.findRequiredViewAsType(source,R.id.tv_record_total,"field 'tvRecordTotal'",TextView.class);
    target.tvRecordCount = Utils.findRequiredViewAsType(source,R.id.tv_record_count,"field 'tvRecordCount'",TextView.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vRecordView = null;
    target.tvRecordTitle = null;
    target.tvRecordDate = null;
    target.ivRecordImg = null;
    target.tvRecordDes = null;
    target.tvRecordNum = null;
    target.tvRecordPrice = null;
    target.tvRecordTotal = null;
    target.tvRecordCount = null;

    // Clearing target ends the binder's hold on the holder.
    this.target = null;
  }

}
