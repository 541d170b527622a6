/*
 * A confirm/cancel dialog that inflates its layout in the constructor and attaches it in onCreate.
 * Callers reach the buttons through getters to attach listeners.
 */
package com.norvivel.lingyi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvivel.lingyi.R;

public class CallDialog extends Dialog {
    private View contentView;
    private Context context = null;

    TextView titleView;
    TextView confirmView;
    TextView cancelView;

    public CallDialog(Context context) {
        // WhiteDialog style is applied here. The layout is inflated without a parent, so it gets
        // no parent-based layout params.
        super(context, R.style.WhiteDialog);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.white_dialog, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups happen here, so the three TextView fields stay null until Android runs
        // onCreate on the dialog's first show or create.
        setContentView(contentView);

        confirmView = (TextView) contentView.findViewById(R.id.tv_white_confirm);
        cancelView = (TextView) contentView.findViewById(R.id.tv_white_cancel);
        titleView = (TextView) contentView.findViewById(R.id.tv_white_title);

    }

    /**
     * Returns null if called before the dialog is shown or created, so listeners must be attached
     * after show().
     */
    public TextView getConfirmView() {
        return confirmView;
    }

    public TextView getCancelView() {
        return cancelView;
    }
}
