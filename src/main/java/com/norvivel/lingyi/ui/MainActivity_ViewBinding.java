/*
 * Wires MainActivity's views for Butter Knife. The constructor looks up each view by id in the
 * source view, checks its type and stores it in the activity's field. For clickable views it also
 * attaches a debouncing listener that forwards to MainActivity.onClick and keeps the view here.
 * unbind clears every activity field and listener and then drops target, so a second call throws.
 */
package com.norvivel.lingyi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null value is how unbind detects that it has already run.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the other view fields
   * below serve the same purpose.
   */
  private View viewMain;

  private View viewAccount;

  private View viewMine;

  private View viewLayoutMask;

  private View viewImageMask3;

  private View viewRlMoney;

  private View viewIvClose;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.main_activity_main, "field 'btnMain' and method 'onClick'");
    target.btnMain = Utils.castView(view, R.id.main_activity_main, "field 'btnMain'", Button.class);
    viewMain = view;
    // DebouncingOnClickListener filters rapid repeated clicks before doClick passes the view to
    // MainActivity.onClick, whose switch on the view id decides what happens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_activity_account, "field 'btnAccount' and method 'onClick'");
    target.btnAccount = Utils.castView(view, R.id.main_activity_account, "field 'btnAccount'", Button.class);
    viewAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_activity_mine, "field 'btnMine' and method 'onClick'");
    target.btnMine = Utils.castView(view, R.id.main_activity_mine, "field 'btnMine'", Button.class);
    viewMine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are looked up and cast in one step and are not kept here,
    // since unbind has no listener to remove from them.
    target.mainActivityDownbar = Utils.findRequiredViewAsType(source, R.id.main_activity_downbar, "field 'mainActivityDownbar'", RadioGroup.class);
    target.mainActivityContainer = Utils.findRequiredViewAsType(source, R.id.main_activity_container, "field 'mainActivityContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_mask, "field 'LayoutMask' and method 'onClick'");
    target.LayoutMask = Utils.castView(view, R.id.linearLayout_mask, "field 'LayoutMask'", RelativeLayout.class);
    viewLayoutMask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ImageMask = Utils.findRequiredViewAsType(source, R.id.imageView_mask, "field 'ImageMask'", ImageView.class);
    target.ImageMask2 = Utils.findRequiredViewAsType(source, R.id.imageView_mask2, "field 'ImageMask2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imageView_mask3, "field 'ImageMask3' and method 'onClick'");
    target.ImageMask3 = Utils.castView(view, R.id.imageView_mask3, "field 'ImageMask3'", ImageView.class);
    viewImageMask3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_money_click, "field 'rlMoney' and method 'onClick'");
    target.rlMoney = Utils.castView(view, R.id.rl_money_click, "field 'rlMoney'", RelativeLayout.class);
    viewRlMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_money_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_money_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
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
    // A second call finds target null and throws, instead of dereferencing the already-cleared
    // view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnMain = null;
    target.btnAccount = null;
    target.btnMine = null;
    target.mainActivityDownbar = null;
    target.mainActivityContainer = null;
    target.LayoutMask = null;
    target.ImageMask = null;
    target.ImageMask2 = null;
    target.ImageMask3 = null;
    target.rlMoney = null;
    target.ivClose = null;

    // Removing each listener before dropping the reference ends the path from the view back to
    // target through the anonymous listener.
    viewMain.setOnClickListener(null);
    viewMain = null;
    viewAccount.setOnClickListener(null);
    viewAccount = null;
    viewMine.setOnClickListener(null);
    viewMine = null;
    viewLayoutMask.setOnClickListener(null);
    viewLayoutMask = null;
    viewImageMask3.setOnClickListener(null);
    viewImageMask3 = null;
    viewRlMoney.setOnClickListener(null);
    viewRlMoney = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;

    this.target = null;
  }
}
