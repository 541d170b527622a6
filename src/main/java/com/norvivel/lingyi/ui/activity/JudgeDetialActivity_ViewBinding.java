/*
 * Fills the activity's view fields from the inflated layout, wires the send button to onClick, and
 * undoes all of this in unbind. Each required lookup fails with the quoted field description when
 * the id is missing from the layout. The send listener is a debouncing listener, so rapid repeated
 * taps run onClick once. unbind nulls every field and the listener, and a second call throws
 * IllegalStateException.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class JudgeDetialActivity_ViewBinding<T extends JudgeDetialActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from this same view.
   */
  private View sendView;

  @UiThread
  public JudgeDetialActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressLayout.class);
    target.rlClick = Utils.findRequiredViewAsType(source, R.id.titlebar_img_click, "field 'rlClick'", RelativeLayout.class);
    target.rlJudgeClick = Utils.findRequiredViewAsType(source, R.id.titlebar_judge_click, "field 'rlJudgeClick'", RelativeLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_judge_bottom, "field 'llBottom'", LinearLayout.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_judge_input, "field 'etInput'", EditText.class);
    // The send button is found once as a plain View for the listener, then cast to Button for the
    // field.
    sendView = Utils.findRequiredView(source, R.id.btn_judge_send, "field 'btnSend' and method 'onClick'");
    target.btnSend = Utils.castView(sendView, R.id.btn_judge_send, "field 'btnSend'", Button.class);
    sendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mProgressLayout = null;
    target.rlClick = null;
    target.rlJudgeClick = null;
    target.llBottom = null;
    target.etInput = null;
    target.btnSend = null;

    sendView.setOnClickListener(null);
    sendView = null;

    this.target = null;
  }
}
