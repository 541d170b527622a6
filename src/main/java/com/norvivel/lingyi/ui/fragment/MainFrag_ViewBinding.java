/*
 * Connects MainFrag's view fields to views inside the given root and routes clicks on rl_img to
 * MainFrag.onClick; unbind reverses this. The constructor runs on the UI thread. unbind works only
 * once: it clears target, so a second call throws.
 */
package com.norvivel.lingyi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.widget.ProgressLayout;

public class MainFrag_ViewBinding<T extends MainFrag> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener even after the target's rlImg field has been
   * nulled.
   */
  private View rlImgView;

  @UiThread
  public MainFrag_ViewBinding(final T target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressLayout.class);
    // rl_img is looked up once and serves both the rlImg field and the click listener, and the
    // message names both in case the view is missing.
    View view = Utils.findRequiredView(source, R.id.rl_img, "field 'rlImg' and method 'onClick'");
    target.rlImg = Utils.castView(view, R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
    rlImgView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the first
    // one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.viewpager = null;
    target.img = null;
    target.mProgressLayout = null;
    target.rlImg = null;

    rlImgView.setOnClickListener(null);
    rlImgView = null;

    this.target = null;
  }
}
