/*
 * Assigns the activity's web view, progress bar and progress layout by id. unbind sets all three
 * fields and target back to null, and a second call throws.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.widget.ProgressLayout;

public class MineAboutEarnActivity_ViewBinding<T extends MineAboutEarnActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MineAboutEarnActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or belongs to a view of another
    // type, so a layout without any one of the three views fails at bind time.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressbar'", ProgressBar.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.mProgressbar = null;
    target.mProgressLayout = null;

    // Clearing target is what the null check at the start of unbind detects on a repeated call.
    this.target = null;
  }
}
