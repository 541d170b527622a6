/*
 * Binds the Alipay screen's two text fields and confirm button into PersonalDataAlipayActivity and
 * forwards confirm clicks to its onClick through a debouncing listener. unbind removes that
 * listener and clears the fields, and a second unbind throws.
 */
package com.norvivel.lingyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.lingyi.R;

public class PersonalDataAlipayActivity_ViewBinding<T extends PersonalDataAlipayActivity> implements Unbinder {
    protected T target;

    private View confirmView;

    @UiThread
    public PersonalDataAlipayActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_alipay_account, "field 'etAccount'", EditText.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_alipay_name, "field 'etName'", EditText.class);

        View confirm = Utils.findRequiredView(source, R.id.btn_alipay_modify, "field 'btnConfirm' and method 'onClick'");
        target.btnConfirm = Utils.castView(confirm, R.id.btn_alipay_modify, "field 'btnConfirm'", Button.class);
        confirmView = confirm;
        // Debouncing ignores a repeat tap until the listener re-enables, so a quick double tap
        // reaches onClick once.
        confirm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.etAccount = null;
        target.etName = null;
        target.btnConfirm = null;

        // The button is kept in confirmView only so its listener can be removed here.
        confirmView.setOnClickListener(null);
        confirmView = null;

        this.target = null;
    }
}
