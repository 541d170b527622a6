/*
 * A delete-confirmation dialog. Its layout is inflated in the constructor and its confirm area is
 * exposed once onCreate has run.
 */
package com.norvivel.lingyi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvivel.lingyi.R;

public class JudgeDialog extends Dialog {
    private View contentView;
    private Context context = null;

    RelativeLayout confirmLayout;

    public JudgeDialog(Context context) {
        super(context, R.style.WhiteDialog);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_judge, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);

        // Assigned only here, so getConfirmLayout returns null until the dialog has been shown or
        // created.
        confirmLayout = (RelativeLayout) contentView.findViewById(R.id.rl_delete_confirm);
    }

    public RelativeLayout getConfirmLayout() {
        return confirmLayout;
    }
}
