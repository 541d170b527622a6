/*
 * Finds eight ad views in a row's view tree and stores each one in the matching field of an
 * AdvItemHolder, then clears them again in unbind. The constructor does every lookup at once, so
 * the holder's fields are ready as soon as it returns. unbind may run only once, because a second
 * call finds target already null and throws.
 */
package com.norvivel.lingyi.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class CenterListAdapter$AdvItemHolder_ViewBinding<T extends CenterListAdapter.AdvItemHolder> implements Unbinder {
  /**
   * The holder whose fields are filled. unbind sets it to null, which marks this binding as used
   * up.
   */
  protected T target;

  @UiThread
  public CenterListAdapter$AdvItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is not in source or the view
    // there has another type. So the inflated layout has to contain every one of these eight ids.
    target.ivIconImg = Utils.findRequiredViewAsType(source, R.id.native_icon_image, "field 'ivIconImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.native_title, "field 'tvTitle'", TextView.class);
    target.tvBrandName = Utils.findRequiredViewAsType(source, R.id.native_brand_name, "field 'tvBrandName'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.native_text, "field 'tvText'", TextView.class);
    target.ivMainImg = Utils.findRequiredViewAsType(source, R.id.native_main_image, "field 'ivMainImg'", ImageView.class);
    target.tvCta = Utils.findRequiredViewAsType(source, R.id.native_cta, "field 'tvCta'", TextView.class);
    target.ivBaiduLogo = Utils.findRequiredViewAsType(source, R.id.native_baidulogo, "field 'ivBaiduLogo'", ImageView.class);
    target.ivAdLogo = Utils.findRequiredViewAsType(source, R.id.native_adlogo, "field 'ivAdLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the holder let go of the views, so it no longer keeps them alive.
    target.ivIconImg = null;
    target.tvTitle = null;
    target.tvBrandName = null;
    target.tvText = null;
    target.ivMainImg = null;
    target.tvCta = null;
    target.ivBaiduLogo = null;
    target.ivAdLogo = null;

    this.target = null;
  }
}
