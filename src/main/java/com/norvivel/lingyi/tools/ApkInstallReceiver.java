/*
 * Reacts to a finished download by opening the system installer for the downloaded APK, then
 * passes the download id to an optional listener.
 */
package com.norvivel.lingyi.tools;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norvivel.lingyi.callback.CountdownListener;

/**
 * 下载完成后打开安装界面,再通知listener(传下载id)
 */
public class ApkInstallReceiver extends BroadcastReceiver {
    private CountdownListener listener;

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Null when the id is unknown or the download did not succeed, which ends handling here
        // without starting the installer or calling the listener.
        Uri apk = downloadManager.getUriForDownloadedFile(id);
        Logger.info("下载完成" + apk);
        if (apk == null)
            return;
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK is needed because a receiver's context is not an activity; the read grant lets
        // the installer open a content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
        if (listener != null)
            listener.onCountdownTick(id);
    }
}
