/*
 * Binds the views of one inflated layout to fields of a SignEverydayActivity and sends clicks on
 * two of them to the activity's onClick, then undoes all of it in unbind. The constructor looks up
 * each view by id in the source view, casts it to the field's type and stores it on the target.
 * The two clickable views are also kept in this object's private fields so that unbind can detach
 * their listeners. Construction must come first; unbind may then run once, and a second call
 * throws.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

/**
 * The bound type T allows a subclass of the activity to be passed in, since the binding writes
 * only fields declared on SignEverydayActivity.
 */
public class SignEverydayActivity_ViewBinding<T extends SignEverydayActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null value is how unbind detects
   * that bindings were already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View signNowView;

  private View historyView;

  @UiThread
  public SignEverydayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_sign_now, "field 'tvSign' and method 'onClick'");
    target.tvSign = Utils.castView(view, R.id.tv_sign_now, "field 'tvSign'", TextView.class);
    signNowView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a double tap yields one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both clickable views call the same onClick, so that method must tell them apart by the
        // clicked view, for example by its id.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sign_history, "field 'ivHistory' and method 'onClick'");
    target.ivHistory = Utils.castView(view, R.id.iv_sign_history, "field 'ivHistory'", ImageView.class);
    historyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The seven date texts, date icons and gift texts are bound without listeners; each numbered
    // field takes the view whose id ends in the same number.
    target.tvSignDate1 = Utils.findRequiredViewAsType(source, R.id.tv_sign_date1, "field 'tvSignDate1'", TextView.class);
    target.tvSignDate2 = Utils.findRequiredViewAsType(source, R.id.tv_sign_date2, "field 'tvSignDate2'", TextView.class);
    target.tvSignDate3 = Utils.findRequiredViewAsType(source, R.id.tv_sign_date3, "field 'tvSignDate3'", TextView.class);
    target.tvSignDate4 = Utils.findRequiredViewAsType(source, R.id.tv_sign_date4, "field 'tvSignDate4'", TextView.class);
    target.tvSignDate5 = Utils.findRequiredViewAsType(source, R.id.tv_sign_date5, "field 'tvSignDate5'", TextView.class);
    target.tvSignDate6 = Utils.findRequiredViewAsType(source, R.id.tv_sign_date6, "field 'tvSignDate6'", TextView.class);
    target.tvSignDate7 = Utils.findRequiredViewAsType(source, R.id.tv_sign_date7, "field 'tvSignDate7'", TextView.class);
    target.ivSignDate1 = Utils.findRequiredViewAsType(source, R.id.iv_sign_date1, "field 'ivSignDate1'", ImageView.class);
    target.ivSignDate2 = Utils.findRequiredViewAsType(source, R.id.iv_sign_date2, "field 'ivSignDate2'", ImageView.class);
    target.ivSignDate3 = Utils.findRequiredViewAsType(source, R.id.iv_sign_date3, "field 'ivSignDate3'", ImageView.class);
    target.ivSignDate4 = Utils.findRequiredViewAsType(source, R.id.iv_sign_date4, "field 'ivSignDate4'", ImageView.class);
    target.ivSignDate5 = Utils.findRequiredViewAsType(source, R.id.iv_sign_date5, "field 'ivSignDate5'", ImageView.class);
    target.ivSignDate6 = Utils.findRequiredViewAsType(source, R.id.iv_sign_date6, "field 'ivSignDate6'", ImageView.class);
    target.ivSignDate7 = Utils.findRequiredViewAsType(source, R.id.iv_sign_date7, "field 'ivSignDate7'", ImageView.class);
    target.tvSignGift1 = Utils.findRequiredViewAsType(source, R.id.tv_sign_gift1, "field 'tvSignGift1'", TextView.class);
    target.tvSignGift2 = Utils.findRequiredViewAsType(source, R.id.tv_sign_gift2, "field 'tvSignGift2'", TextView.class);
    target.tvSignGift3 = Utils.findRequiredViewAsType(source, R.id.tv_sign_gift3, "field 'tvSignGift3'", TextView.class);
    target.tvSignGift4 = Utils.findRequiredViewAsType(source, R.id.tv_sign_gift4, "field 'tvSignGift4'", TextView.class);
    target.tvSignGift5 = Utils.findRequiredViewAsType(source, R.id.tv_sign_gift5, "field 'tvSignGift5'", TextView.class);
    target.tvSignGift6 = Utils.findRequiredViewAsType(source, R.id.tv_sign_gift6, "field 'tvSignGift6'", TextView.class);
    target.tvSignGift7 = Utils.findRequiredViewAsType(source, R.id.tv_sign_gift7, "field 'tvSignGift7'", TextView.class);
    target.llSignBack = Utils.findRequiredViewAsType(source, R.id.ll_sign_back, "field 'llSignBack'", LinearLayout.class);
    target.tvSignAfter = Utils.findRequiredViewAsType(source, R.id.tv_sign_after, "field 'tvSignAfter'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_sign_money, "field 'tvMoney'", TextView.class);
    target.tvSignDays = Utils.findRequiredViewAsType(source, R.id.tv_sign_days, "field 'tvSignDays'", TextView.class);
    // The field name and the layout id differ here, so searching by the field name will not find
    // this id.
    target.rlAdv = Utils.findRequiredViewAsType(source, R.id.rl_sign_layout, "field 'rlAdv'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails loudly on a repeated unbind instead of touching views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSign = null;
    target.ivHistory = null;
    target.tvSignDate1 = null;
    target.tvSignDate2 = null;
    target.tvSignDate3 = null;
    target.tvSignDate4 = null;
    target.tvSignDate5 = null;
    target.tvSignDate6 = null;
    target.tvSignDate7 = null;
    target.ivSignDate1 = null;
    target.ivSignDate2 = null;
    target.ivSignDate3 = null;
    target.ivSignDate4 = null;
    target.ivSignDate5 = null;
    target.ivSignDate6 = null;
    target.ivSignDate7 = null;
    target.tvSignGift1 = null;
    target.tvSignGift2 = null;
    target.tvSignGift3 = null;
    target.tvSignGift4 = null;
    target.tvSignGift5 = null;
    target.tvSignGift6 = null;
    target.tvSignGift7 = null;
    target.llSignBack = null;
    target.tvSignAfter = null;
    target.tvMoney = null;
    target.tvSignDays = null;
    target.rlAdv = null;

    // Clearing the listeners matters because each anonymous listener holds the target, so a view
    // that outlives the activity would otherwise keep it reachable.
    signNowView.setOnClickListener(null);
    signNowView = null;
    historyView.setOnClickListener(null);
    historyView = null;

    // Cleared last so that the null check at the top makes any later unbind call throw.
    this.target = null;
  }
}
