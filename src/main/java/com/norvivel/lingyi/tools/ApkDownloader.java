/*
 * Starts an APK download through the system DownloadManager and reports its progress to a Handler
 * when asked. One shared instance keeps the id of the latest enqueued download. Callers set a
 * handler, call download, then poll refreshDownloadStatus, and use isDownloading, formatSize and
 * getPercent to read the reported numbers.
 */
package com.norvivel.lingyi.tools;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import java.util.Locale;

/**
 * 用系统DownloadManager下载安装包,进度经Handler发出:
 * what=0, obj=下载状态, arg1=已下载字节, arg2=总字节
 */
public class ApkDownloader {
    private static ApkDownloader instance;

    private DownloadManager downloadManager;
    private DownloadQuery downloadQuery;
    private Handler handler;
    /**
     * -1 means nothing has been enqueued yet; refreshDownloadStatus sends no message in that
     * state.
     */
    private long downloadId = -1;

    private ApkDownloader(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadQuery = new DownloadQuery(downloadManager);
    }

    /**
     * Synchronized so two threads cannot each create an instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized ApkDownloader getInstance(Context context) {
        if (instance == null)
            instance = new ApkDownloader(context);
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public void download(Context context, String title, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        // A second call replaces the stored id, so later progress queries follow only the newest
        // download.
        downloadId = downloadManager.enqueue(request);
        Logger.info("开始下载" + url);
    }

    /**
     * 查询当前下载的进度并发给handler,还没有下载时不发
     */
    public void refreshDownloadStatus() {
        if (downloadId == -1)
            return;
        int[] progress = downloadQuery.queryProgress(downloadId);
        // obtainMessage(what, arg1, arg2, obj) puts progress[0] and progress[1] in arg1 and arg2
        // and boxes progress[2] into obj, so the layout in the class comment depends on the order
        // queryProgress returns them in; setHandler must have been called before this point.
        handler.sendMessage(handler.obtainMessage(0, progress[0], progress[1], progress[2]));
    }

    public boolean isDownloading(int status) {
        return status == DownloadManager.STATUS_PENDING
                || status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED;
    }

    public String formatSize(int size) {
        if (size < 1024)
            return size + "B";
        if (size < 1024 * 1024)
            return String.format(Locale.CHINA, "%.2fKB", size / 1024f);
        return String.format(Locale.CHINA, "%.2fMB", size / 1024f / 1024f);
    }

    /**
     * 返回 "42%" 这样的整数百分比
     */
    public String getPercent(int soFar, int total) {
        if (total <= 0)
            return "0%";
        // Multiplying as a long keeps soFar * 100 from overflowing int for files above about 21
        // MB; e.g. 42 of 100 bytes gives 42 * 100 / 100 = "42%".
        return soFar * 100L / total + "%";
    }
}
