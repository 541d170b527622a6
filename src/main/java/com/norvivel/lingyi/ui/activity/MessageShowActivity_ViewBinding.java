/*
 * Wires MessageShowActivity's share image. The constructor finds the view once, stores it both in
 * ivShare and in clickTarget, and sends its clicks to onClick. unbind reverses all of this, and it
 * throws if it is called a second time.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class MessageShowActivity_ViewBinding<T extends MessageShowActivity> implements Unbinder {
  protected T target;

  /**
   * clickTarget keeps the clicked view so unbind can remove its listener after target's field has
   * been cleared.
   */
  private View clickTarget;

  @UiThread
  public MessageShowActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, which is why the error text names
    // both of them.
    view = Utils.findRequiredView(source, R.id.iv_share_img, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.iv_share_img, "field 'ivShare'", ImageView.class);
    clickTarget = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled, so a quick double tap opens the share panel only once.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivShare = null;

    // Removing the listener drops the anonymous class's reference to target, so the view no longer
    // keeps the activity alive.
    clickTarget.setOnClickListener(null);
    clickTarget = null;
    this.target = null;
  }
}
