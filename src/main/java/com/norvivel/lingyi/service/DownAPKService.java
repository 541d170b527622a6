/*
 * Downloads an APK named by the start intent's "url" extra and opens the system installer for it,
 * showing progress in a single notification. onStartCommand reads the URL, then isApkDownloaded
 * picks the download directory and checks whether a matching package archive is already there. If
 * one is, the installer opens after one second. Otherwise the file is fetched through OkHttpUtils
 * under a ".temp" name and renamed before installing. The download callbacks share the
 * notification builder, manager and progress fields with the service. onDestroy cancels the
 * request by the service tag and removes the notification.
 */
package com.norvivel.lingyi.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import okhttp3.Call;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.tools.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

public class DownAPKService extends Service {

    /**
     * File name taken from the part of the URL after its last slash; it holds a ".temp" ending
     * while a download is in flight.
     */
    String appName;

    /**
     * Directory path ending in a slash, set only by isApkDownloaded; file paths are built by
     * appending appName to it.
     */
    String downloadDir;

    /**
     * Path of the finished .apk, checked before downloading and handed to the installer when it is
     * already present.
     */
    File apkFile;

    Notification.Builder notificationBuilder;

    //是否提示过，true为提示
    private boolean progressNotified = false;

    /**
     * Whole percentage from the latest download callback, 0 to 100.
     */
    private int progress;

    private String url;

    /**
     * Most recent multiple of 5 at which the notification flag was reset.
     */
    private int lastProgress = 0;

    private NotificationManager notificationManager = null;

    private Notification notification = null;

    @Override
    public IBinder onBind(Intent intent) { //外部可以通过bindService来与Service组件交互
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) { //由外部通过startService来启动
        try {
            if (intent == null) {
                stopSelf();
            }
            // A URL ending in "a/b/app.apk" gives appName "app.apk"; a URL with no slash gives the
            // whole string, because lastIndexOf returns -1 and substring(0) is used.
            url = intent.getStringExtra("url"); //获取绑定数据
            appName = url.substring(url.lastIndexOf("/") + 1); //获取apk文件名
            Logger.info("url的值" + url);
            Logger.info("appName的值" + appName);
        } catch (Exception e) {
            Logger.info("我进入到intent Exception了");
            stopSelf();
        }
        // Besides the check, this call sets downloadDir and apkFile, which both branches below
        // rely on.
        if (isApkDownloaded()) {
            // The installer opens on the main thread after a one second delay, and then the
            // service stops itself.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.info("我开始从本地升级了");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    getApplicationContext().startActivity(intent);
                    stopSelf();
                }
            }, 1000);


        } else {
            Logger.info("我开始升级了");
            //设置APK文件名
            if (appName != null) {
                if (appName.endsWith(".apk")) {
                    // The partial file gets a different name, so a later start checks "app.apk"
                    // and never mistakes "app.temp" for a finished download.
                    appName = appName.replace(".apk", ".temp");
                    Logger.info("appName的值" + appName);
                }
            } else {
                stopSelf();
            }
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationBuilder = new Notification.Builder(this);
            notificationBuilder.setSmallIcon(R.mipmap.logo);
            notificationBuilder.setTicker("蒲公英头条开始下载");
            notificationBuilder.setContentTitle("蒲公英头条");
            notificationBuilder.setContentText("正在下载");
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setAutoCancel(true);
            notification = notificationBuilder.build();
            // Every notification in this service uses id 124, so later notify calls replace this
            // one instead of stacking.
            notificationManager.notify(124, notification);
            // downloadDir is non-null here only because isApkDownloaded ran above.
            if ((url != null) && (downloadDir != null)) {
                downloadApk(url);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 确定下载目录并判断apk是否已下载
     */
    private boolean isApkDownloaded() {
        if (isExternalStorageMounted()) {
            // Both paths end with a slash so that concatenating appName yields a file path.
            downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PGYTT/download/";
        } else {
            downloadDir = getApplicationContext().getFilesDir().getAbsolutePath() + "/PGYTT/download/";
        }
        File dirFile = new File(downloadDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        apkFile = new File(downloadDir + appName);
        // getPackageArchiveInfo parses the file as an APK and returns null when it cannot, which
        // also covers a truncated download.
        PackageInfo archive = getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
        // A file counts as downloaded only if it exists, parses as a package and declares this
        // app's own package name; anything else leads to a fresh download.
        if (!apkFile.exists() || archive == null || !getPackageName().equals(archive.packageName)) {
            Logger.info("我在文件不存在中");
            return false;
        }
        Logger.info("我在文件存在中");
        return true;
    }

    /**
     * 下载APK文件
     */
    private void downloadApk(String apkUrl) {
        Logger.info("我开始下载APp了");
        // The request is tagged with the service so that onDestroy can cancel it by tag; each
        // timeout is 30 seconds.
        OkHttpUtils.get()
                .url(apkUrl)
                .tag(this)
                .build()
                .connTimeOut(30000)
                .readTimeOut(30000)
                .writeTimeOut(30000)
                .execute(new com.zhy.http.okhttp.callback.FileCallBack(downloadDir, appName) {
                    @Override
                    public void onResponse(Object response) {
                        // The callback writes into downloadDir under the .temp name and passes the
                        // saved file here.
                        installDownloadedApk((File) response);
                    }

                    @Override
                    public void inProgress(float progressTemp, long total) {
                        // progressTemp is a fraction from 0 to 1, so 0.437 becomes 44.
                        progress = Math.round(progressTemp * 100);
                        // Only multiples of 5 refresh the notification, and progressNotified stops
                        // a repeated percentage from posting twice: callbacks at 45, 45, 46 and 50
                        // post only at 45 and 50.
                        if (progress % 5 == 0) {
                            if (lastProgress != progress) {
                                progressNotified = false;//进度到了新的5的倍数，允许再次更新通知
                                lastProgress = progress;
                            }
                            if (!progressNotified) {
                                Logger.info("我在更新通知栏" + lastProgress);
                                notificationBuilder.setProgress(100, progress, false);
                                notification = notificationBuilder.build();
                                notificationManager.notify(124, notification);
                                progressNotified = true;

                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A canceled call, as after cancelTag in onDestroy, only clears the
                        // notification; any other failure stops the service, and onDestroy then
                        // clears it.
                        if (call.isCanceled()) {
                            Logger.info("我在Error中 Cancel ....." + e);
                            call.cancel();
                            if (notificationManager != null) {
                                Logger.info("我进入到退出通知栏了");
                                notificationManager.cancel(124);
                            }
                        } else {
                            Logger.info("我stopSelf了");
                            stopSelf();
                        }
                    }


                    public void installDownloadedApk(File apk) {
                        Logger.info("我在onResponse了" + apk);
                        // Turns "app.temp" back into "app.apk" to name the final file.
                        if (appName.endsWith(".temp")) {
                            appName = appName.replace(".temp", ".apk");
                            Logger.info("response中 AppName的值" + appName);
                        }
                        File realFile = new File(downloadDir + appName);
                        apk.renameTo(realFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setDataAndType(Uri.fromFile(realFile), "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The same installer intent is attached to the notification, so tapping it
                        // opens the installer.
                        PendingIntent pendingIntent = PendingIntent.getActivity(DownAPKService.this, 0, intent, 0);
                        notificationBuilder.setContentText("下载完成,请点击安装");
                        notificationBuilder.setContentIntent(pendingIntent);
                        notification = notificationBuilder.build();
                        notificationManager.notify(124, notification);
                        //振动提示用户下载完成
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(1000);
                        stopSelf();
                        // The installer is also opened directly, right after the service is asked
                        // to stop.
                        startActivity(intent);
                    }
                });
    }

    /**
     * 检查SD卡是否存在
     */
    private boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info("我在onUnbind中");
        return super.onUnbind(intent);

    }

    @Override
    public void onDestroy() {
        Logger.info("我在onDestory了");
        super.onDestroy();
        // Cancels any download still running under this service's tag, so its onError sees a
        // canceled call.
        OkHttpUtils.getInstance().cancelTag(this);
        // The manager is still null if the service stopped before reaching the download branch.
        if (notificationManager != null) {
            Logger.info("我进入到退出通知栏了");
            notificationManager.cancel(124);
        }
    }


}
