/*
 * Wires the MineFrag layout to its fragment. The constructor looks up each view by resource id,
 * checks its type and assigns it to the fragment's field. Clicks on ten of those views are routed
 * to the fragment's single onClick(View) handler. The views that carry listeners are also kept in
 * private fields, so unbind() can detach every listener and then clear both the fragment's fields
 * and its own, after which this binder cannot be used again.
 */
package com.norvivel.lingyi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

/**
 * T lets one binder serve MineFrag and its subclasses, because only fields and the onClick method
 * declared on MineFrag are touched.
 */
public class MineFrag_ViewBinding<T extends MineFrag> implements Unbinder {
  protected T target;

  /**
   * Click-bearing views are kept here only so unbind() can remove their listeners; views bound
   * without a listener (tvTel, ivRed, ivGift) need no such field.
   */
  private View imgEditView;

  private View settingLayoutView;

  private View imgUserView;

  private View userNameView;

  private View aboutLayoutView;

  private View adverLayoutView;

  private View centerinfoLayoutView;

  private View signLayoutView;

  private View inviteLayoutView;

  private View contactLayoutView;

  @UiThread
  public MineFrag_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is what a failed lookup reports, so it names both the field and the
    // click handler that this id feeds.
    view = Utils.findRequiredView(source, R.id.img_edit, "field 'imgEdit' and method 'onClick'");
    target.imgEdit = Utils.castView(view, R.id.img_edit, "field 'imgEdit'", ImageView.class);
    imgEditView = view;
    // The debouncing listener drops further clicks that arrive while an earlier one is still being
    // handled, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All views share the fragment's one handler, which must tell them apart by p0's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout, "field 'settingLayout' and method 'onClick'");
    target.settingLayout = Utils.castView(view, R.id.setting_layout, "field 'settingLayout'", RelativeLayout.class);
    settingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_user, "field 'imgUser' and method 'onClick'");
    target.imgUser = Utils.castView(view, R.id.img_user, "field 'imgUser'", ImageView.class);
    imgUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_username, "field 'userName' and method 'onClick'");
    target.userName = Utils.castView(view, R.id.tv_username, "field 'userName'", TextView.class);
    userNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only view: it is bound to its field with no click listener, so unbind() only nulls
    // the field.
    target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.about_layout, "field 'aboutLayout' and method 'onClick'");
    target.aboutLayout = Utils.castView(view, R.id.about_layout, "field 'aboutLayout'", RelativeLayout.class);
    aboutLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.advertisment_layout, "field 'adverLayout' and method 'onClick'");
    target.adverLayout = Utils.castView(view, R.id.advertisment_layout, "field 'adverLayout'", RelativeLayout.class);
    adverLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.centerinfo_layout, "field 'centerinfoLayout' and method 'onClick'");
    target.centerinfoLayout = Utils.castView(view, R.id.centerinfo_layout, "field 'centerinfoLayout'", RelativeLayout.class);
    centerinfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_layout, "field 'signLayout' and method 'onClick'");
    target.signLayout = Utils.castView(view, R.id.sign_layout, "field 'signLayout'", RelativeLayout.class);
    signLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_layout, "field 'inviteLayout' and method 'onClick'");
    target.inviteLayout = Utils.castView(view, R.id.invite_layout, "field 'inviteLayout'", RelativeLayout.class);
    inviteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivRed = Utils.findRequiredViewAsType(source, R.id.iv_info_red, "field 'ivRed'", ImageView.class);
    target.ivGift = Utils.findRequiredViewAsType(source, R.id.iv_test_gift, "field 'ivGift'", ImageView.class);
    // Bound for its click only. The fragment has no field for it, so the cast step is skipped and
    // the description names just the method.
    view = Utils.findRequiredView(source, R.id.contact_layout, "method 'onClick'");
    contactLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind() lands here, because the last step below sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgEdit = null;
    target.settingLayout = null;
    target.imgUser = null;
    target.userName = null;
    target.tvTel = null;
    target.aboutLayout = null;
    target.adverLayout = null;
    target.centerinfoLayout = null;
    target.signLayout = null;
    target.inviteLayout = null;
    target.ivRed = null;
    target.ivGift = null;

    // Listeners are removed as well as references dropped, because the views may outlive this
    // binder and would otherwise still call back into the fragment.
    imgEditView.setOnClickListener(null);
    imgEditView = null;
    settingLayoutView.setOnClickListener(null);
    settingLayoutView = null;
    imgUserView.setOnClickListener(null);
    imgUserView = null;
    userNameView.setOnClickListener(null);
    userNameView = null;
    aboutLayoutView.setOnClickListener(null);
    aboutLayoutView = null;
    adverLayoutView.setOnClickListener(null);
    adverLayoutView = null;
    centerinfoLayoutView.setOnClickListener(null);
    centerinfoLayoutView = null;
    signLayoutView.setOnClickListener(null);
    signLayoutView = null;
    inviteLayoutView.setOnClickListener(null);
    inviteLayoutView = null;
    contactLayoutView.setOnClickListener(null);
    contactLayoutView = null;

    // Marks the binder as spent; the check at the top relies on this.
    this.target = null;
  }
}
