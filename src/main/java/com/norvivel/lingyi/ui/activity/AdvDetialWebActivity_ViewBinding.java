/*
 * Binds the ad web page's views onto the activity's fields and wires four of them to the
 * activity's single onClick. Each clickable view is looked up once, cast to its field type, and
 * kept in a private field. Keeping it lets unbind later remove its listener. Every listener is a
 * DebouncingOnClickListener that passes the clicked view on, so onClick tells the sources apart by
 * view id. unbind nulls the fields and detaches the listeners, and a second call throws.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.widget.ProgressLayout;

public class AdvDetialWebActivity_ViewBinding<T extends AdvDetialWebActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listener from the share icon.
   */
  private View shareView;

  /**
   * Kept only so unbind can detach the listener from the title-bar image area.
   */
  private View imgClickView;

  /**
   * Kept only so unbind can detach the listener from the title-bar judge area.
   */
  private View judgeClickView;

  /**
   * Kept only so unbind can detach the listener from the send button.
   */
  private View sendView;

  @UiThread
  public AdvDetialWebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressbar'", ProgressBar.class);
    // Views that serve both a field and a click handler are found once as plain Views and then
    // cast, so a single lookup serves both uses.
    view = Utils.findRequiredView(source, R.id.iv_detial_share, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.iv_detial_share, "field 'ivShare'", ImageView.class);
    shareView = view;
    // DebouncingOnClickListener forwards only a click that is not a rapid repeat, passing the view
    // so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressLayout.class);
    // The image field is bound to titlebar_img, while clicks are taken by the surrounding
    // titlebar_img_click layout bound just below.
    target.ivEnsure = Utils.findRequiredViewAsType(source, R.id.titlebar_img, "field 'ivEnsure'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.titlebar_img_click, "field 'rlClick' and method 'onClick'");
    target.rlClick = Utils.castView(view, R.id.titlebar_img_click, "field 'rlClick'", RelativeLayout.class);
    imgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_judge_click, "field 'rlJudgeClick' and method 'onClick'");
    target.rlJudgeClick = Utils.castView(view, R.id.titlebar_judge_click, "field 'rlJudgeClick'", RelativeLayout.class);
    judgeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Plain fields with no click handler need only the typed lookup.
    target.ivJudge = Utils.findRequiredViewAsType(source, R.id.iv_titlebar_judge, "field 'ivJudge'", ImageView.class);
    target.llAdvWebBottom = Utils.findRequiredViewAsType(source, R.id.ll_advweb_bottom, "field 'llAdvWebBottom'", LinearLayout.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_advweb_input, "field 'etInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_advweb_send, "field 'btnSend' and method 'onClick'");
    target.btnSend = Utils.castView(view, R.id.btn_advweb_send, "field 'btnSend'", Button.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlWebLayout = Utils.findRequiredViewAsType(source, R.id.rl_web_layout, "field 'rlWebLayout'", RelativeLayout.class);
    target.rlAdvLayout = Utils.findRequiredViewAsType(source, R.id.rl_adv_layout, "field 'rlAdvLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails if called twice, since the click-view fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.mProgressbar = null;
    target.ivShare = null;
    target.mProgressLayout = null;
    target.ivEnsure = null;
    target.rlClick = null;
    target.rlJudgeClick = null;
    target.ivJudge = null;
    target.llAdvWebBottom = null;
    target.etInput = null;
    target.btnSend = null;
    target.rlWebLayout = null;
    target.rlAdvLayout = null;

    // Removing each listener drops its reference to target, so the detached views no longer point
    // at the activity.
    shareView.setOnClickListener(null);
    shareView = null;
    imgClickView.setOnClickListener(null);
    imgClickView = null;
    judgeClickView.setOnClickListener(null);
    judgeClickView = null;
    sendView.setOnClickListener(null);
    sendView = null;

    this.target = null;
  }
}
