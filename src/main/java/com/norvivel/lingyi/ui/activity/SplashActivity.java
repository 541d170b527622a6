/*
 * Runs the launch screen. On creation it asks for phone-state access, posts a version check and an
 * API-key request, and fades the splash layout in over 5.5 seconds. When the fade ends, it
 * compares the version the server reported with the installed one. A match, or no reply yet, loads
 * a splash ad; a mismatch goes through the storage-permission check to an update dialog. Ad
 * callbacks, dialog buttons and onResume all lead to startNextActivity, which opens the guide on
 * first launch and the main screen otherwise, while isResumed coordinates ad dismissal with the
 * foreground state.
 */
package com.norvivel.lingyi.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;

import com.norvivel.lingyi.MyApplication;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.callback.CountdownListener;
import com.norvivel.lingyi.callback.OrderActionListener;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.model.VersionUpdateEntity;
import com.norvivel.lingyi.service.DownAPKService;
import com.norvivel.lingyi.tools.ApkDownloader;
import com.norvivel.lingyi.tools.ApkInstallReceiver;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.DownloadQuery;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.PreferenceHelper;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.MainActivity;
import com.norvivel.lingyi.widget.dialog.UpdateDialog;
import com.google.gson.Gson;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Acts as the listener for the install receiver, the update dialog and the splash ad, so their
 * callbacks arrive on the methods below.
 */
public class SplashActivity extends BaseActivity implements OrderActionListener, CountdownListener, SplashADListener {

    final String bundleFlagKey = "Flag_Bundle";
    /**
     * Set true at the end of every onResume and false in onPause. If the ad is dismissed while the
     * screen is paused, onADDismissed sets it true instead, so the next onResume already sees true
     * and performs the deferred navigation.
     */
    public boolean isResumed = false;
    public static int MAX_RETRIES = 8;
    UpdateDialog updateDialog;
    @BindView(R.id.ll_splash)
    RelativeLayout llContent;
    @BindView(R.id.iv_splash_img)
    ImageView ivSplash;
    @BindView(R.id.skip_view)
    TextView tvTime;
    @BindView(R.id.splash_container)
    ViewGroup spContainer;
    private SplashAD splashAd;
    UserPreferences appPrefs;
    ApkDownloader downloader;
    ApkInstallReceiver installReceiver;
    /**
     * Passed to the downloader in initData; its pending messages are cleared in onDestroy.
     */
    WeakHandler handler;
    private VersionUpdateEntity versionEntity;
    /**
     * Defaults to true and is replaced from the "isFirstIn" preference when the fade starts;
     * startNextActivity reads it to choose between the guide and main screens.
     */
    boolean isFirstIn = true;
    /**
     * Set only by a successful version-check reply. It stays null if the request has not answered
     * by the end of the fade, which counts as no update.
     */
    private String newVersion;
    /**
     * The installed version name, compared by plain string equality with newVersion.
     */
    private String oldVersion;
    private AlertDialog wifiDialog;
    /**
     * Registered on the download URI in onResume and unregistered in onPause, so it only reacts
     * while the screen is visible.
     */
    private SettingsObserver settingsObserver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_layout;
    }

    @Override
    protected void initViews() {

    }

    /**
     * @param activity           展示广告的activity
     * @param adContainer        展示广告的大容器
     * @param skipContainer      自定义的跳过按钮
     * @param appId              应用ID
     * @param posId              广告位ID
     * @param adListener         广告状态监听器
     * @param fetchDelay         拉取广告的超时时长
     */
    private void loadSplashAd(Activity activity, ViewGroup adContainer, View skipContainer,
                              String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Only the reference is kept; no further call is made on the object, and progress arrives
        // through the listener callbacks below.
        splashAd = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);

    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        // Hides the static splash image once the ad is on screen so the two do not overlap.
        ivSplash.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onADClicked() {

        Log.i("AD_DEMO", "SplashADClicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Rounds the remaining time to whole seconds, e.g. 2600 ms shows 3 and 2400 ms shows 2.
        tvTime.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));

    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // Navigates right away only while in the foreground; otherwise the move waits for the next
        // onResume.
        nextIfResumed();
    }

    @Override
    public void onNoAD(int errorCode) {
        Log.i("AD_DEMO", "LoadSplashADFail, eCode=" + errorCode);
        // With no ad to show, navigation happens at once without checking isResumed.
        startNextActivity();
    }

    private void nextIfResumed() {
        if (isResumed) {
            startNextActivity();
        } else {
            isResumed = true;
        }
    }


    @Override
    protected void initData() {
        oldVersion = DeviceUtils.getVersionName(this);
        appPrefs = UserPreferences.getInstance(this);
        // The handler is created before the downloader is configured because setHandler needs it,
        // and SettingsObserver later takes the downloader's handler.
        handler = new WeakHandler(this);
        downloader = ApkDownloader.getInstance(MyApplication.getContext());
        downloader.setHandler(handler);
        installReceiver = new ApkInstallReceiver();
        installReceiver.setListener(this);
        // Must come after downloader.setHandler, since the observer's constructor passes
        // downloader.getHandler() to ContentObserver.
        settingsObserver = new SettingsObserver();
        // Listens for completed system downloads; this receiver is unregistered in onDestroy.
        registerReceiver(installReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        requestPhoneStatePermission();
        // Both requests are asynchronous. Their results are only read when the fade ends, so the
        // 5.5 s animation is the time the version reply has to arrive.
        checkVersion();
        fetchApiKey();
        updateDialog = new UpdateDialog(this);
        updateDialog.setListener(this);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        // 5500 ms is both the visible fade and the deadline for the version reply read in
        // onAnimationEnd.
        alphaAnimation.setDuration(5500);
        llContent.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isFirstIn = PreferenceHelper.getInstance(SplashActivity.this).getBoolean("isFirstIn", true);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The version reply picks the branch. For example, installed "1.0" against server
                // "1.1" differs, so the update path runs; equal strings or no reply go straight to
                // the ad.
                if (newVersion != null && !TextUtils.isEmpty(newVersion)) {
                    if (newVersion.equals(oldVersion)) {
                        //无需更新
                        Logger.info("新版本" + newVersion);
                        Logger.info("老版本" + oldVersion);
                        requestSplashAd();
                    } else {
                        //需要更新
                        Logger.info("我进入doConfirmPremission了");
                        // On the update path the dialog is shown only after write-storage
                        // permission is settled.
                        checkUpdatePermission();
                    }
                } else {
                    Logger.info("我进入到loadAd了");
                    requestSplashAd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    private void requestSplashAd() {
        // Loads the ad into spContainer with tvTime as the custom skip view; this activity
        // receives the ad callbacks.
        loadSplashAd(this, spContainer, tvTime, "YOUR_APP_ID", "YOUR_POS_ID", this, 0);
    }

    /**
     * 转场到下一个activity
     */
    private void startNextActivity() {

        // On first launch it goes to the guide screen; the preference itself is not changed here.
        if (isFirstIn) {
            Intent mainIntent = new Intent();
            mainIntent.setClass(this, AppGuideActivity.class);
            startActivity(mainIntent);
            finish();
        } else {
            Intent mainIntent = new Intent();
            mainIntent.setClass(this, MainActivity.class);
            startActivity(mainIntent);
            finish();
            // Called after finish() to suppress the transition animation, only on the main-screen
            // path.
            overridePendingTransition(0, 0);
        }
    }


    /**
     * 检查权限
     */
    private void checkStoragePermission() {
        // Reached only after a denial. On API 23 and later it sends the user to the app's system
        // settings page if write access is still missing; otherwise it only logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.info("我进入到sdk>=23了");
            int checkResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                Logger.info("我需要添加权限");
                openStorageSettings(this);
            } else {
                Logger.info("我不需要添加权限");
            }
        } else {
            Logger.info("我进入到sdk<23了");
        }
    }

    /**
     * Opens this app's detail page in system settings and then finishes, so the splash flow does
     * not continue from here.
     */
    private void openStorageSettings(Context mContext) {
        //打开设置页面
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD and later use the standard details action with a package: URI. FROYO and
        // older address the settings app's InstalledAppDetails component and pass the package name
        // as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            mIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            mIntent.setAction(Intent.ACTION_VIEW);
            mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            mIntent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }
        startActivity(mIntent);

        finish();
    }


    /**
     * 显示更新对话框
     */
    private void showUpdateDialog() {
        Logger.info("新版本" + newVersion);
        Logger.info("老版本" + oldVersion);
        Logger.info("是否强制升级" + versionEntity.getData().getForce());
        // A force value of 1 makes the dialog uncancelable; any other value lets the user cancel
        // or skip.
        updateDialog.setForceMode(versionEntity.getData().getForce() == 1 ? UpdateDialog.ForceMode.UNCANCELED : UpdateDialog.ForceMode.CANCELED);
        updateDialog.setVersion(versionEntity.getData().getVersion());
        updateDialog.setDescription(versionEntity.getData().getDesc());
        updateDialog.setDownloadUrl(versionEntity.getData().getLink());
        Logger.info("url的值" + versionEntity.getData().getLink());
        updateDialog.bindData();
        // For an optional update, cancelling the dialog and pressing the cancel button both
        // continue to the ad.
        if (versionEntity.getData().getForce() != 1) {
            updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    requestSplashAd();
                    dismissUpdateDialog();
                }
            });
            updateDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSplashAd();
                    dismissUpdateDialog();
                }
            });

            updateDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // On Wi-Fi the download runs in DownAPKService using the link prefixed with
                    // the host. The full link is also stored in preferences, and the splash moves
                    // on to the ad without waiting.
                    if (isWifiConnected(SplashActivity.this)) {
                        Logger.info("我在wifi中");
                        Intent intent = new Intent(SplashActivity.this, DownAPKService.class);
                        // 启动后台服务更新App
                        appPrefs.setLink("https://app.example" + versionEntity.getData().getLink());
                        intent.putExtra("url", "https://app.example" + versionEntity.getData().getLink());
                        startService(intent);
                        requestSplashAd();
                        dismissUpdateDialog();
                    } else {
                        Logger.info("我进入到非WIFi中");
                        dismissUpdateDialog();
                        wifiDialog = new AlertDialog.Builder(SplashActivity.this).setMessage("确认升级?\n未检测到wifi网络,将使用流量升级").setCancelable(false)
                                .setPositiveButton("确认",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // 启动后台服务更新App
                                                Intent intent = new Intent(SplashActivity.this, DownAPKService.class);

                                                appPrefs.setLink("https://app.example" + versionEntity.getData().getLink());
                                                intent.putExtra("url", "https://app.example" + versionEntity.getData().getLink());
                                                startService(intent);
                                                requestSplashAd();
                                                dismissWifiDialog();


                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestSplashAd();
                                        dismissWifiDialog();

                                    }
                                }).create();
                        wifiDialog.show();

                    }


                }
            });
        } else {
            //强制升级
            updateDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For a forced update, the description and the unprefixed link go to
                    // ForceUpdateActivity and this screen finishes, so no ad is shown.
                    if (isWifiConnected(SplashActivity.this)) {
                        Intent intent = new Intent(SplashActivity.this, ForceUpdateActivity.class);
                        intent.putExtra("content", versionEntity.getData().getDesc());
                        intent.putExtra("url", versionEntity.getData().getLink());
                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        dismissUpdateDialog();
                        finish();
                    } else {
                        Logger.info("我进入到非WIFi中");
                        dismissUpdateDialog();
                        // Off Wi-Fi the user must accept mobile data to update; declining finishes
                        // the activity without moving on.
                        wifiDialog = new AlertDialog.Builder(SplashActivity.this).setMessage("确认升级?\n未检测到wifi网络,将使用流量升级").setCancelable(false)
                                .setPositiveButton("确认",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(SplashActivity.this, ForceUpdateActivity.class);
                                                intent.putExtra("content", versionEntity.getData().getDesc());
                                                intent.putExtra("url", versionEntity.getData().getLink());
                                                startActivity(intent);

                                                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                                dismissWifiDialog();
                                                finish();

                                            }
                                        }).setNegativeButton("取消并退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismissWifiDialog();
                                        finish();
                                    }
                                }).create();
                        wifiDialog.show();
                    }


                }
            });

        }
        // Shown in both modes only after all listeners are attached.
        updateDialog.show();


    }

    /**
     * 检查安装的权限
     */

    private void checkUpdatePermission() {
        // Write storage is required before the update dialog. Below API 23 it is granted at
        // install time, so the dialog shows at once.
        int checkResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //小于23直接显示dialog
            showUpdateDialog();

        } else {
            //如果已经授权
            if (checkResult == PackageManager.PERMISSION_GRANTED) {
                showUpdateDialog();

            } else {
                // After an earlier denial the user is sent to settings through
                // checkStoragePermission. Otherwise the system prompt appears, and its answer
                // comes back in onRequestPermissionsResult with code 999.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Logger.info("我进入到禁止里了");
                    ToastUtil.showToast(this, "您已禁止读写权限，需要手动开启。");
                    checkStoragePermission();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Code 999 answers the storage request from checkUpdatePermission, and 888 answers the
        // phone-state request from requestPhoneStatePermission.
        switch (requestCode) {
            case 999:
                // An empty grantResults, as with an interrupted request, counts as denied.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Logger.info("我进入到同意授权了");
                    showUpdateDialog();
                } else {
                    Logger.info("我在不同意授权");
                    ToastUtil.showToast(this, "检查更新失败,请手动授权读写操作");
                    // A denial leads to the settings page, which also finishes this activity.
                    checkStoragePermission();
                }
                break;
            case 888:
                // Checks the permission again directly rather than reading grantResults.
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    //有权限
                    Logger.info("我进入到同意授权了");
                } else {
                    //无权限
                    Logger.info("我进入到拒绝授权了");
                    ToastUtil.showToast(this, "获取手机信息失败,请手动授权获取手机信息操作");
                    checkPhoneStatePermission();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        OkHttpUtils.getInstance();
        OkHttpUtils.post()
                .url("https://app.example/mo/ex/app/version")
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // The parsed entity comes from parseNetworkResponse below and is applied
                        // by handleVersion.
                        handleVersion((VersionUpdateEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseVersionEntity(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    public VersionUpdateEntity parseVersionEntity(Response response) throws IOException {
                        // Reads the whole body as one string and maps it onto VersionUpdateEntity
                        // with Gson.
                        return new Gson().fromJson(response.body().string(), VersionUpdateEntity.class);
                    }

                    public void handleVersion(VersionUpdateEntity response) {
                        if (response != null) {
                            // Only code "200" stores the entity and version, and also saves the
                            // version to preferences. Any other reply leaves newVersion null, so
                            // the splash goes straight to the ad.
                            if (response.getCode().equals("200")) {
                                versionEntity = response;
                                newVersion = versionEntity.getData().getVersion();
                                Logger.info("url的值" + versionEntity.getData().getLink());
                                appPrefs.setVersion(newVersion);
                            }
                        }
                    }
                });
    }

    /**
     * 获取ApiKey
     */
    private void fetchApiKey() {
        // Tagged with this activity so that cancelTag in onDestroy can cancel it.
        OkHttpUtils.post()
                .url("https://app.example/mo/ex/key")
                .tag(this)
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleNormal((NormalEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseNormal(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled())
                            call.cancel();
                    }

                    public NormalEntity parseNormal(Response response) throws IOException {
                        // The body is trimmed before parsing so surrounding whitespace does not
                        // reach Gson.
                        String json = response.body().string().trim();
                        Logger.info("json的值****");
                        return new Gson().fromJson(json, NormalEntity.class);
                    }

                    public void handleNormal(NormalEntity response) {
                        if (response != null) {
                            if ("200".equals(response.getCode())) {
                                // Only code "200" stores the key, saved as the toString() form of
                                // the data.
                                appPrefs.setKey(response.getData().toString());
                            }
                        }
                    }
                });

    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onClickCancelListener(View view) {

    }

    @Override
    public void onItemClick(View view, String url) {
        Logger.info("uRl的值https://app.example" + url);
        // The relative url from the dialog is prefixed with the host and passed to ApkDownloader,
        // with the app name as the download title.
        downloader.download(getApplicationContext(), getString(R.string.app_name), "https://app.example" + url);


    }

    @Override
    public void onCountdownTick(long tickTime) {
        // Any tick closes the update dialog, and a forced update also ends this activity.
        if (updateDialog != null) {
            updateDialog.dismiss();
            if (updateDialog.isForceUpdate())
                finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Watches the download URI and its descendants while visible so the downloader refreshes
        // on each change.
        this.getContentResolver().registerContentObserver(DownloadQuery.myDownloadsUri, true, settingsObserver);
        // Refreshes once on resume to pick up changes made while the observer was unregistered.
        downloader.refreshDownloadStatus();
        // Already true only if the ad was dismissed while paused, which triggers the deferred
        // navigation.
        if (isResumed) {
            nextIfResumed();
        }
        isResumed = true;
    }

    /**
     * When go to the background,hang up.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        this.getContentResolver().unregisterContentObserver(settingsObserver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what initData registered and drops pending messages on both handlers so nothing
        // is delivered to a destroyed activity.
        unregisterReceiver(installReceiver);
        handler.removeCallbacksAndMessages(null);
        downloader.getHandler().removeCallbacksAndMessages(null);
        if (updateDialog != null)
            updateDialog.dismiss();
        // Removes the ad's views from the container; the ad reference is then dropped.
        spContainer.removeAllViews();
        if (splashAd != null) {
            splashAd = null;
        }
        dismissWifiDialog();
        // Cancels the tagged key request if it is still running.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, and the home key when it is delivered, so the splash cannot be
        // left with them.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivers change notifications on the downloader's handler, and each change triggers a status
     * refresh.
     */
    class SettingsObserver extends ContentObserver {

        public SettingsObserver() {
            super(downloader.getHandler());
        }

        @Override
        public void onChange(boolean selfChange) {
            downloader.refreshDownloadStatus();
        }

    }


    /**
     * android 6.0 以上需要动态申请权限
     */
    private void requestPhoneStatePermission() {

        // Phone-state access is requested at startup on API 23 and later. After an earlier denial
        // it shows a toast and goes to settings; otherwise the system prompt uses code 888.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.info("我在小于23中");
        } else {
            int checker = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            Logger.info("checker的值" + String.valueOf(checker == PackageManager.PERMISSION_GRANTED));
            if (checker != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    //如果您之前拒绝过，就会执行这里。需要用户自己去设置界面打开相应权限
                    Logger.info("我进入到禁止里了");
                    ToastUtil.showToast(this, "您已禁止读取手机信息权限，需要手动开启。");
                    checkPhoneStatePermission();
                } else {
                    Logger.info("我进入到询问权限了");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 888);
                }
            } else {
                Logger.info("有权限");
            }
        }
    }

    /**
     * 检查电话权限
     */
    private void checkPhoneStatePermission() {
        // Same flow as checkStoragePermission: if access is still missing on API 23 and later, the
        // user is sent to settings, which finishes this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.info("我进入到sdk>=23了");
            int checkResult = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                Logger.info("我需要添加权限");
                openPhoneSettings(this);
            } else {
                Logger.info("我不需要添加权限");
            }
        } else {
            Logger.info("我进入到sdk<23了");
        }
    }

    /**
     * Same settings redirect as openStorageSettings, also finishing this activity.
     */
    private void openPhoneSettings(Context mContext) {
        //打开设置页面
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            mIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            mIntent.setAction(Intent.ACTION_VIEW);
            mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            mIntent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }
        startActivity(mIntent);

        finish();
    }

    //取消对话框
    private void dismissUpdateDialog() {
        // The field is cleared after dismissing, so repeated calls do nothing.
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    /**
     * 判断网络是否为wifi
     */

    public static boolean isWifiConnected(Context mContext) {
        // Returns false when there is no connectivity service or no active network. Only TYPE_WIFI
        // counts, so mobile or Ethernet networks return false.
        boolean isWifi = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
            isWifi = connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
        }
        return isWifi;
    }

    //取消对话框
    private void dismissWifiDialog() {
        // Nulls the field after dismissing, so onDestroy can call this again without effect.
        if (wifiDialog != null) {
            wifiDialog.dismiss();
            wifiDialog = null;
        }
    }

    /**
     * Holds the activity only through a WeakReference so queued messages do not keep it alive.
     * handleMessage just defers to Handler, and the reference is not read.
     */
    private class WeakHandler extends Handler {
        private final WeakReference<SplashActivity> activityRef;

        public WeakHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
