/*
 * Binds the guide page's image and use-area views into an AppGuideFragment1 and routes taps on the
 * image to the target's no-argument onClick. unbind nulls both fields, detaches the image's
 * listener and clears target, so a second call throws IllegalStateException.
 */
package com.norvivel.lingyi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class AppGuideFragment1_ViewBinding<T extends AppGuideFragment1> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the listener installed on it.
   */
  private View viewImgView;

  @UiThread
  public AppGuideFragment1_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgView, "field 'imgView' and method 'onClick'");
    target.imgView = Utils.castView(view, R.id.imgView, "field 'imgView'", ImageView.class);
    viewImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The no-argument onClick is called, so the target is not told which view was tapped; only
        // the image has a listener.
        target.onClick();
      }
    });
    target.rlUse = Utils.findRequiredViewAsType(source, R.id.rl_use, "field 'rlUse'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgView = null;
    target.rlUse = null;

    viewImgView.setOnClickListener(null);
    viewImgView = null;

    this.target = null;
  }
}
