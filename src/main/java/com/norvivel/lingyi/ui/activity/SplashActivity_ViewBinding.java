/*
 * Binds the four views named by SplashActivity's @BindView fields by looking up each id in the
 * source view, failing if an id is missing or has the wrong type. unbind clears the fields again.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_splash, "field 'llContent'", RelativeLayout.class);
    target.ivSplash = Utils.findRequiredViewAsType(source, R.id.iv_splash_img, "field 'ivSplash'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.skip_view, "field 'tvTime'", TextView.class);
    target.spContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'spContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llContent = null;
    target.ivSplash = null;
    target.tvTime = null;
    target.spContainer = null;

    this.target = null;
  }
}
