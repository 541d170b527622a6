/*
 * Finds the fragment's view fields in its inflated layout and routes send-button clicks to its
 * onClick through a debouncing listener. unbind undoes this by nulling the fields and the
 * listener, and it may run only once.
 */
package com.norvivel.lingyi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * The type parameter lets this binding serve the fragment and any subclass of it.
 */
public class InfoCenterBackFrag_ViewBinding<T extends InfoCenterBackFrag> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View sendButtonView;

  @UiThread
  public InfoCenterBackFrag_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type,
    // naming the field in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_back_bottom, "field 'llBottom'", LinearLayout.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_back_input, "field 'etInput'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.btn_back_send, "field 'btnSend' and method 'onClick'");
    target.btnSend = Utils.castView(view, R.id.btn_back_send, "field 'btnSend'", Button.class);
    sendButtonView = view;
    // The debouncing listener drops a click that arrives before the previous one has been
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mProgressLayout = null;
    target.llBottom = null;
    target.etInput = null;
    target.btnSend = null;

    sendButtonView.setOnClickListener(null);
    sendButtonView = null;

    this.target = null;
  }
}
