/*
 * Copies the views of a BackDetialActivity layout into the activity's fields and routes clicks on
 * the send button to the activity's onClick(View). unbind then undoes all of it. The constructor
 * looks up each view by id inside the given source view. If a required view is missing or has the
 * wrong type, it throws an exception naming the field. The send button is also kept privately so
 * unbind can detach its listener. unbind may run only once per binding, because the second call
 * finds target cleared and throws.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class BackDetialActivity_ViewBinding<T extends BackDetialActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener it set on this view.
   */
  private View viewBtnSend;

  @UiThread
  public BackDetialActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressLayout.class);
    target.ivJudge = Utils.findRequiredViewAsType(source, R.id.iv_titlebar_judge, "field 'ivJudge'", ImageView.class);
    target.rlClick = Utils.findRequiredViewAsType(source, R.id.titlebar_img_click, "field 'rlClick'", RelativeLayout.class);
    target.rlJudgeClick = Utils.findRequiredViewAsType(source, R.id.titlebar_judge_click, "field 'rlJudgeClick'", RelativeLayout.class);
    // findRequiredView followed by castView is used here because the same view serves both as the
    // btnSend field and as the click source. The description string therefore names both.
    view = Utils.findRequiredView(source, R.id.btn_back_send, "field 'btnSend' and method 'onClick'");
    target.btnSend = Utils.castView(view, R.id.btn_back_send, "field 'btnSend'", Button.class);
    viewBtnSend = view;
    // The debouncing listener filters out rapid repeat clicks before forwarding the clicked view
    // to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_back_bottom, "field 'llBottom'", LinearLayout.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_back_input, "field 'etInput'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mProgressLayout = null;
    target.ivJudge = null;
    target.rlClick = null;
    target.rlJudgeClick = null;
    target.btnSend = null;
    target.llBottom = null;
    target.etInput = null;

    // The listener is removed before the reference is dropped, so the button can no longer call
    // into an unbound activity.
    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;

    this.target = null;
  }
}
