/*
 * Runs a mandatory update screen. The intent's text is shown, and an UpdateDialog is opened with
 * the download url. The dialog's onItemClick starts an ApkDownloader download. While the screen is
 * resumed, a ContentObserver on the downloads uri asks ApkDownloader to refresh its status.
 * ApkDownloader posts status and byte counts to DownloadHandler, which updates the progress bar
 * and hint. The download-complete receiver is registered in initData and unregistered in
 * onDestroy. Back and Home key events are consumed.
 */
package com.norvivel.lingyi.ui.activity;

import android.app.DownloadManager;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.norvivel.lingyi.MyApplication;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.callback.CountdownListener;
import com.norvivel.lingyi.callback.OrderActionListener;
import com.norvivel.lingyi.tools.ApkDownloader;
import com.norvivel.lingyi.tools.ApkInstallReceiver;
import com.norvivel.lingyi.tools.DownloadQuery;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.widget.dialog.UpdateDialog;

import java.lang.ref.WeakReference;

public class ForceUpdateActivity extends BaseActivity implements OrderActionListener, CountdownListener {

    UpdateDialog updateDialog;
    @BindView(R.id.tv_force_content)
    TextView tvContent;
    @BindView(R.id.tv_force_hint)
    TextView tvHint;
    @BindView(R.id.force_down_pb)
    ProgressBar pb;
    ApkDownloader updateManager;
    ApkInstallReceiver installReceiver;
    private String apkUrl;
    /**
     * Registered in onResume and unregistered in onPause, so download changes are watched only
     * while the screen is visible.
     */
    private ContentChangeObserver downloadObserver;
    DownloadHandler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_force_update;
    }

    @Override
    protected void initViews() {
        apkUrl = getIntent().getStringExtra("url");
        String content = getIntent().getStringExtra("content");
        tvContent.setText(content);
    }

    @Override
    protected void initData() {
        handler = new DownloadHandler(this);
        updateManager = ApkDownloader.getInstance(MyApplication.getInstance());
        // The downloader posts its progress messages to this handler.
        updateManager.setHandler(handler);

        installReceiver = new ApkInstallReceiver();
        installReceiver.setListener(this);
        // Must come after updateManager is assigned, because the observer's constructor reads
        // updateManager.getHandler().
        downloadObserver = new ContentChangeObserver();
        registerReceiver(installReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        updateDialog = new UpdateDialog(this);
        updateDialog.setListener(this);
        updateDialog.setDownloadUrl(apkUrl);
        updateDialog.showDialog();

        updateDialog.attachContentView(tvContent);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClickCancelListener(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so neither key reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onItemClick(View v, String url) {
        Logger.info("url的值https://app.service.example" + url);
        // The url given by the dialog is a path, appended to a fixed host before the download
        // starts.
        updateManager.download(ForceUpdateActivity.this, getString(R.string.app_name), "https://app.service.example" + url);
    }

    /**
     * Every tick dismisses the dialog, and when the dialog reports a forced update the activity
     * also finishes.
     */
    @Override
    public void onCountdownTick(long secondsUntilFinished) {
        if (updateDialog != null) {
            updateDialog.dismiss();
            if (updateDialog.isForceUpdate()) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // notifyForDescendants is true, so changes under individual download uris also trigger
        // onChange. The immediate refresh catches up on changes made while paused.
        getContentResolver().registerContentObserver(DownloadQuery.myDownloadsUri, true, downloadObserver);
        updateManager.refreshDownloadStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(downloadObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(installReceiver);
        // Pending messages are cleared on both handlers, so no queued progress update runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        updateManager.getHandler().removeCallbacksAndMessages(null);
        if (updateDialog != null)
            updateDialog.dismiss();
    }

    /**
     * Handles only what 0, which carries the download status in obj. arg1 and arg2 are passed to
     * getPercent, and arg2 alone is formatted as the app size.
     */
    private class DownloadHandler extends Handler {
        private final WeakReference<ForceUpdateActivity> activityRef;

        public DownloadHandler(ForceUpdateActivity activity) {
            this.activityRef = new WeakReference<ForceUpdateActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ForceUpdateActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        int status = (int) msg.obj;
                        Logger.info("app的size" + activity.updateManager.formatSize(msg.arg2));
                        if (activity.updateManager.isDownloading(status)) {
                            // A negative total means the size is not known yet: the hint shows 0%
                            // and the bar gets max 100, without setting progress.
                            if (msg.arg2 < 0) {
                                tvHint.setHint("0%");
                                pb.setMax(100);
                                return;
                            }
                            // The percent string has its '%' removed and is parsed as an int. For
                            // example, "42%" gives setProgress(42).
                            pb.setProgress(
                                    Integer.parseInt(
                                            activity.updateManager.getPercent(msg.arg1, msg.arg2)
                                                    .replace("%", ""))
                            );
                            tvHint.setHint(activity.updateManager.getPercent(msg.arg1, msg.arg2));
                        } else {
                            Logger.info("下载出问题了.");
                            if (status == DownloadManager.STATUS_FAILED) {
                                activity.updateDialog.setMessage("下载失败,请检查网络退出后重试");
                            } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                activity.updateDialog.setMessage("下载完成");
                            }
                        }
                }
            }
        }
    }

    /**
     * Its onChange runs on the downloader's handler, and only asks the downloader to refresh the
     * status.
     */
    class ContentChangeObserver extends ContentObserver {

        public ContentChangeObserver() {
            super(updateManager.getHandler());
        }

        @Override
        public void onChange(boolean selfChange) {
            updateManager.refreshDownloadStatus();
        }
    }

}
