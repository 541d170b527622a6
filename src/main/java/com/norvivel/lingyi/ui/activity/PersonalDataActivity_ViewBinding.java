/*
 * Connects PersonalDataActivity's annotated fields to the views in its layout and routes clicks on
 * the five rows to its onClick method. The constructor finds each view by id, casts it into the
 * matching field, and keeps the clickable ones in private fields. unbind uses those fields to
 * remove the listeners and then clears every reference, after which the binding cannot be unbound
 * again.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class PersonalDataActivity_ViewBinding<T extends PersonalDataActivity> implements Unbinder {
    /**
     * The activity being bound; it is set to null by unbind, which is how a second unbind is
     * detected.
     */
    protected T target;

    /**
     * This and the following view fields are kept only so unbind can remove the listeners set on
     * them; the activity's own fields are cleared separately.
     */
    private View nameInfoView;

    private View modifyPassView;

    private View modifyTeleView;

    private View modifyAlipayView;

    private View headChangeView;

    @UiThread
    public PersonalDataActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id; the text names the field and method for
        // the error message.
        View nameInfo = Utils.findRequiredView(source, R.id.rl_nameInfo, "field 'RlNameInfo' and method 'onClick'");
        target.RlNameInfo = Utils.castView(nameInfo, R.id.rl_nameInfo, "field 'RlNameInfo'", RelativeLayout.class);
        nameInfoView = nameInfo;
        // The debouncing listener ignores clicks until it re-enables itself on the next
        // main-thread pass, so a quick double tap starts only one sub-screen or picker. Every row
        // forwards to the same onClick, which dispatches on the view id.
        nameInfo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View modifyPass = Utils.findRequiredView(source, R.id.rl_modifyPassword, "field 'RlModifyPass' and method 'onClick'");
        target.RlModifyPass = Utils.castView(modifyPass, R.id.rl_modifyPassword, "field 'RlModifyPass'", RelativeLayout.class);
        modifyPassView = modifyPass;
        modifyPass.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View modifyTele = Utils.findRequiredView(source, R.id.rl_modify_tell, "field 'RlModifyTele' and method 'onClick'");
        target.RlModifyTele = Utils.castView(modifyTele, R.id.rl_modify_tell, "field 'RlModifyTele'", RelativeLayout.class);
        modifyTeleView = modifyTele;
        modifyTele.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View modifyAlipay = Utils.findRequiredView(source, R.id.rl_modifyAlipay, "field 'RlModifyAlipay' and method 'onClick'");
        target.RlModifyAlipay = Utils.castView(modifyAlipay, R.id.rl_modifyAlipay, "field 'RlModifyAlipay'", RelativeLayout.class);
        modifyAlipayView = modifyAlipay;
        modifyAlipay.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View headChange = Utils.findRequiredView(source, R.id.rl_head_change, "field 'RlHeadChange' and method 'onClick'");
        target.RlHeadChange = Utils.castView(headChange, R.id.rl_head_change, "field 'RlHeadChange'", RelativeLayout.class);
        headChangeView = headChange;
        headChange.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // These display-only views take no listener, so they are found and cast in one step.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'tvName'", TextView.class);
        target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_tele_show, "field 'tvTel'", TextView.class);
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head_img, "field 'ivHead'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind is rejected because target was already set to null by the first.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.RlNameInfo = null;
        target.RlModifyPass = null;
        target.RlModifyTele = null;
        target.RlModifyAlipay = null;
        target.RlHeadChange = null;
        target.tvName = null;
        target.tvTel = null;
        target.ivHead = null;

        // Listeners are removed from the kept views so those views no longer reach the activity
        // through them.
        nameInfoView.setOnClickListener(null);
        nameInfoView = null;

        modifyPassView.setOnClickListener(null);
        modifyPassView = null;

        modifyTeleView.setOnClickListener(null);
        modifyTeleView = null;

        modifyAlipayView.setOnClickListener(null);
        modifyAlipayView = null;

        headChangeView.setOnClickListener(null);
        headChangeView = null;

        this.target = null;
    }
}
