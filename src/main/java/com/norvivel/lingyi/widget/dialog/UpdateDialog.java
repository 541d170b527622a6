/*
 * Version-update prompt built entirely in code. Callers store version, description, download URL,
 * force mode and listener through the setters, then call bindData or showDialog to put them on the
 * views; the setters alone change nothing on screen. Both buttons close the dialog first and only
 * then notify the listener, if one is set. setMessage can later replace the description and also
 * copy it into an attached TextView.
 */
package com.norvivel.lingyi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivel.lingyi.callback.OrderActionListener;

/**
 * 版本更新对话框。确认:关闭并把下载地址交给listener.onItemClick;取消:listener.onClickCancelListener。
 * 强制更新时没有取消按钮,也不能按返回取消
 */
public class UpdateDialog extends Dialog {

    public enum ForceMode {
        CANCELED, UNCANCELED
    }

    public Button btnCancel;
    public Button btnConfirm;

    private TextView tvVersion;
    private TextView tvDescription;
    private TextView contentView;
    private OrderActionListener listener;
    /**
     * Cancelable by default; bindData reads this to decide whether the cancel button and the back
     * key are available.
     */
    private ForceMode forceMode = ForceMode.CANCELED;
    private String version;
    private String description;
    private String downloadUrl;

    public UpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        tvVersion = new TextView(context);
        tvVersion.setTextSize(18);
        tvVersion.setText("发现新版本");
        root.addView(tvVersion);

        tvDescription = new TextView(context);
        tvDescription.setPadding(0, padding, 0, padding);
        root.addView(tvDescription);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        btnCancel = new Button(context);
        btnCancel.setText("以后再说");
        btnConfirm = new Button(context);
        btnConfirm.setText("立即更新");
        buttons.addView(btnCancel);
        buttons.addView(btnConfirm);
        root.addView(buttons);
        setContentView(root);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and downloadUrl is passed
                // exactly as stored, so it is null if setDownloadUrl was never called.
                dismiss();
                if (listener != null)
                    listener.onItemClick(v, downloadUrl);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onClickCancelListener(v);
            }
        });
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    public void setForceMode(ForceMode forceMode) {
        this.forceMode = forceMode;
    }

    public boolean isForceUpdate() {
        return forceMode == ForceMode.UNCANCELED;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * 把设定的版本、说明和更新方式显示出来
     */
    public void bindData() {
        // A null version leaves only the base title; version "2.1" gives the base title, a space
        // and 2.1.
        tvVersion.setText(version == null ? "发现新版本" : "发现新版本 " + version);
        tvDescription.setText(description);
        btnCancel.setVisibility(isForceUpdate() ? View.GONE : View.VISIBLE);
        // Turning cancelable off blocks both the back key and outside touches, so in force mode,
        // with the cancel button gone, confirm is the only way to close the dialog.
        setCancelable(!isForceUpdate());
    }

    /**
     * 以强制更新方式显示
     */
    public void showDialog() {
        // Always switches to force mode and overrides any earlier setForceMode, so this path never
        // shows the cancel button.
        setForceMode(ForceMode.UNCANCELED);
        bindData();
        show();
    }

    /**
     * 之后的提示同时显示在这个TextView里(对话框关掉后仍看得到)
     */
    public void attachContentView(TextView contentView) {
        // Only setMessage writes to this view; bindData never touches it.
        this.contentView = contentView;
    }

    public void setMessage(String message) {
        tvDescription.setText(message);
        if (contentView != null)
            contentView.setText(message);
    }
}
