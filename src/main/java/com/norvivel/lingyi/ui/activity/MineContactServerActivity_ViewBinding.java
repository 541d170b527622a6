/*
 * Binds five views of MineContactServerActivity. Only the send button gets a click listener, and
 * it forwards to onClick through DebouncingOnClickListener. unbind sets the fields to null,
 * removes the listener and clears target, and a second call throws.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class MineContactServerActivity_ViewBinding<T extends MineContactServerActivity> implements Unbinder {
  protected T target;

  private View clickTarget;

  @UiThread
  public MineContactServerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_talk_face, "field 'ivFace'", ImageView.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_talk_video, "field 'ivVideo'", ImageView.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.et_talk_edit, "field 'etMessage'", EditText.class);
    View view;
    // The send button is looked up once for both the field and the click handler. castView then
    // checks that it really is a Button.
    view = Utils.findRequiredView(source, R.id.bt_talk_send, "field 'btSend' and method 'onClick'");
    target.btSend = Utils.castView(view, R.id.bt_talk_send, "field 'btSend'", Button.class);
    clickTarget = view;
    // Debouncing drops a second tap that arrives before the first has been handled, so a quick
    // double tap sends the message only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_talk_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivFace = null;
    target.ivVideo = null;
    target.etMessage = null;
    target.btSend = null;
    target.tvContent = null;

    // The anonymous listener holds the final target parameter. Removing it releases the activity
    // even if the button itself is still referenced.
    clickTarget.setOnClickListener(null);
    clickTarget = null;
    this.target = null;
  }
}
