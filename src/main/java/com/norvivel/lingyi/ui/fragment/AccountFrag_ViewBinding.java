/*
 * Wires the account screen's views into an AccountFrag instance and removes that wiring later. The
 * constructor looks up each required view in the given root by id and stores it in the matching
 * target field. For the record, bill and get-money views it also installs a click listener that
 * forwards to target.onClick(View). Those three clickable views are kept in private fields so
 * unbind can detach their listeners. unbind must run exactly once after construction; a second
 * call finds target null and throws.
 */
package com.norvivel.lingyi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class AccountFrag_ViewBinding<T extends AccountFrag> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null here marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the same view object is also stored in
   * target.btnRecord.
   */
  private View viewBtnRecord;

  private View viewBtnZhangdan;

  private View viewTvGetMoney;

  @UiThread
  public AccountFrag_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    // findRequiredView plus castView is used instead of findRequiredViewAsType because the plain
    // View reference is needed for the listener and for unbind. A missing id or wrong type throws,
    // with the quoted field description in the message.
    view = Utils.findRequiredView(source, R.id.btn_record, "field 'btnRecord' and method 'onClick'");
    target.btnRecord = Utils.castView(view, R.id.btn_record, "field 'btnRecord'", RadioButton.class);
    viewBtnRecord = view;
    // The debouncing listener drops rapid repeat taps, then passes the tapped view so onClick can
    // tell the three clickable views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zhangdan, "field 'btnZhangdan' and method 'onClick'");
    target.btnZhangdan = Utils.castView(view, R.id.btn_zhangdan, "field 'btnZhangdan'", RadioButton.class);
    viewBtnZhangdan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_get_money, "field 'tvGetMoney' and method 'onClick'");
    target.tvGetMoney = Utils.castView(view, R.id.tv_get_money, "field 'tvGetMoney'", TextView.class);
    viewTvGetMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvFrozen = Utils.findRequiredViewAsType(source, R.id.tv_account_frozen, "field 'tvFrozen'", TextView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressLayout.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.rl_account_layout, "field 'adContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMoney = null;
    target.btnRecord = null;
    target.btnZhangdan = null;
    target.mRecyclerView = null;
    target.tvGetMoney = null;
    target.tvFrozen = null;
    target.mProgressLayout = null;
    target.adContainer = null;

    // Each listener holds the target, so clearing it removes that reference from the view as well
    // as stopping further taps.
    viewBtnRecord.setOnClickListener(null);
    viewBtnRecord = null;
    viewBtnZhangdan.setOnClickListener(null);
    viewBtnZhangdan = null;
    viewTvGetMoney.setOnClickListener(null);
    viewTvGetMoney = null;

    this.target = null;
  }
}
