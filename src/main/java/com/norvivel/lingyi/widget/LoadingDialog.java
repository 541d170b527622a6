/*
 * Builds a title-less dialog whose whole content is a spinning ProgressBar on a transparent
 * window, and a touch outside it does not close it.
 */
package com.norvivel.lingyi.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.norvivel.lingyi.callback.ActionListener;

/**
 * 只有一个转圈的等待框。Context是ActionListener时,用户取消等待框会通知它onDismiss
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(final Context context) {
        super(context);
        // Android rejects window features once content has been set, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        // Only a cancel, such as the back key, reaches the listener; a plain dismiss() from code
        // does not fire OnCancelListener and reports nothing.
        if (context instanceof ActionListener) {
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ((ActionListener) context).onDismiss();
                }
            });
        }
    }
}
