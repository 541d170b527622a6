/*
 * Binds InviteCodeActivity's fields to views in the source. Clicks on the check row and the two
 * buttons all go to the activity's onClick, which switches on the view id. Each clickable view is
 * also kept, so unbind can detach its listener after clearing the fields. unbind throws if it is
 * called twice.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class InviteCodeActivity_ViewBinding<T extends InviteCodeActivity> implements Unbinder {
  protected T target;

  private View checkView;
  private View inviteView;
  private View copyView;

  @UiThread
  public InviteCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup message names both the field and the method, so a missing id reports everything
    // that needed it.
    view = Utils.findRequiredView(source, R.id.rl_invite_check, "field 'rlCheck' and method 'onClick'");
    // castView checks that the found view has the type the field declares.
    target.rlCheck = Utils.castView(view, R.id.rl_invite_check, "field 'rlCheck'", RelativeLayout.class);
    checkView = view;
    // The debouncing listener drops further clicks on bound views until the current one has been
    // dispatched, so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_invite_invite, "field 'btnInvite' and method 'onClick'");
    target.btnInvite = Utils.castView(view, R.id.btn_invite_invite, "field 'btnInvite'", Button.class);
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_invite_copy, "field 'btnCopy' and method 'onClick'");
    target.btnCopy = Utils.castView(view, R.id.btn_invite_copy, "field 'btnCopy'", Button.class);
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Text views take no clicks, so they are only looked up with a type check and are not kept.
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_invite_number, "field 'tvNumber'", TextView.class);
    target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_invite_all, "field 'tvAll'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlCheck = null;
    target.btnInvite = null;
    target.btnCopy = null;
    target.tvNumber = null;
    target.tvAll = null;
    target.tvCode = null;

    // Detaching the listeners stops the views from keeping target reachable through the anonymous
    // listeners that captured it.
    checkView.setOnClickListener(null);
    checkView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    copyView.setOnClickListener(null);
    copyView = null;

    this.target = null;
  }
}
