/*
 * Runs a sign-up screen. The user asks for an SMS code, then enters a phone number, the code, a
 * password and an optional invite code. Four reactive streams, one for each of the three text
 * fields and one for the agreement box, keep the register button enabled only while all fields are
 * filled and the box is checked. Sending a code starts one background thread that posts a tick to
 * a main-thread handler every second while isCounting is true, and the handler counts the label
 * down. Registering needs a device id, which needs phone-state permission, plus a stored key that
 * encrypts the JSON payload.
 */
package com.norvivel.lingyi.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Request;

import butterknife.BindView;
import butterknife.OnClick;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func4;

import com.cndemoz.avalidations.FieldRule;
import com.cndemoz.avalidations.FormValidator;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.model.UserInfo;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.HybridEncryptor;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.Md5Util;
import com.norvivel.lingyi.tools.StringValidator;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.tools.validations.PhoneRule;
import com.norvivel.lingyi.widget.LoadingDialog2;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UserRegistActivity extends BaseActivity {
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.btn_regist_regist)
    Button btnRegist;
    @BindView(R.id.tv_regist_agreement)
    TextView tvAgree;
    @BindView(R.id.et_regist_tel)
    EditText etRegistTel;
    @BindView(R.id.et_regist_code)
    EditText etRegistCode;
    @BindView(R.id.et_regist_password)
    EditText etRegistPass;
    @BindView(R.id.cb_regist_check)
    CheckBox cbRegistCheck;
    @BindView(R.id.et_regist_invite)
    EditText etRegistInvite;
    /**
     * Rebuilt on every send-code tap, bound to the send-code view, with one phone rule for the
     * number field.
     */
    FormValidator validator;
    LoadingDialog2 progressDialog;
    /**
     * Sent as the type field of the SMS code request.
     */
    String registerType = "register";
    /**
     * Written only by the send-code branch of onClick; the register path reads the field text
     * directly.
     */
    private String tel;
    /**
     * Null until loadDeviceId runs. The register branch checks it and runs the permission flow
     * again when it is missing.
     */
    private String deviceId;

    /**
     * Read by both the main thread and CountdownThread. While true, the thread posts a tick each
     * second, and sendVerifyCode refuses a new request.
     */
    boolean isCounting = false;
    /**
     * Set true when a code request fails. The next tick then stops counting and restores the
     * send-code label.
     */
    boolean canResend = false;
    /**
     * Reset to 60 in onBefore of each code request. The handler shows it and then decrements it
     * once per tick.
     */
    private int countdownSeconds = 60;
    /**
     * Created once in initData. A Thread can be started only once, so later code requests reuse it
     * by setting isCounting again instead of starting it a second time.
     */
    private CountdownThread countdownThread;

    private UserPreferences userHelper;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_layout;
    }

    @Override
    protected void initViews() {
        progressDialog = new LoadingDialog2(this);

        setTitle(getString(R.string.regist));
        userHelper = UserPreferences.getInstance(this);
    }

    @Override
    protected void initData() {
        // Runs early so deviceId can be ready before the user taps register. Below API 23 it loads
        // the id at once.
        checkPhonePermission();
        countdownThread = new CountdownThread();
        // A thread that was just constructed is not interrupted, so this branch always runs and
        // isCounting starts false.
        if (!countdownThread.isInterrupted()) {
            isCounting = false;
        }
        bindRegisterButton();
        // Runs after the streams are bound, so if the box was unchecked, this change reaches the
        // combined stream as a true value.
        cbRegistCheck.setChecked(true);
        initTitleBarStyle();
    }

    private void bindRegisterButton() {
        // skip(1) drops the value each source emits when subscribed. So combineLatest emits
        // nothing until every source has changed at least once, and until then the button keeps
        // its layout state.
        Observable<CharSequence> telObservable = RxTextView.textChanges(etRegistTel).skip(1);
        Observable<CharSequence> passObservable = RxTextView.textChanges(etRegistPass).skip(1);
        Observable<CharSequence> codeObservable = RxTextView.textChanges(etRegistCode).skip(1);
        Observable<Boolean> checkObservable = RxCompoundButton.checkedChanges(cbRegistCheck).skip(1);

        Observable.combineLatest(telObservable, passObservable, codeObservable, checkObservable,
                new Func4<CharSequence, CharSequence, CharSequence, Boolean, Boolean>() {
                    @Override
                    public Boolean call(CharSequence tel, CharSequence password, CharSequence code,
                                     Boolean agreed) {
                        boolean isTelFilled = !TextUtils.isEmpty(tel);
                        boolean isPasswordFilled = !TextUtils.isEmpty(password);
                        boolean isCodeFilled = !TextUtils.isEmpty(code);
                        // For example, a number of 13800000000, password "abc", an empty code and
                        // a checked box give false, so the button stays disabled.
                        return isTelFilled && isPasswordFilled && isCodeFilled && agreed;
                    }
                })
                .subscribe(new Action1<Boolean>() {//订阅此次进行上述操作后的操作
                    @Override
                    public void call(Boolean enabled) {//当上述都被满足时
                        btnRegist.setEnabled(enabled);//button可用
                    }
                });
    }


    @OnClick({R.id.tv_send_code, R.id.btn_regist_regist, R.id.tv_regist_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_code://获取验证码
                // Stored trimmed. An empty number shows a toast and returns before any validation
                // or request.
                tel = etRegistTel.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.toast_verify_needtel));
                    return;
                }
                sendVerifyCode();
                break;
            case R.id.btn_regist_regist:
                if (StringValidator.isPhoneNumber(etRegistTel.getText().toString().trim()) == false) {
                    ToastUtil.show(getString(R.string.toast_tele_formerror));
                    return;
                }
                // The device id goes into the telMac field, and the key from UserPreferences
                // encrypts the payload. Both must exist before the request is built.
                if (deviceId != null && !TextUtils.isEmpty(deviceId)) {
                    if (userHelper.getKey() != null) {
                        registerUser(etRegistTel.getText().toString(), etRegistPass.getText().toString(), etRegistCode.getText().toString());
                    } else {
                        ToastUtil.showToast(this, "网络故障,请检查网络,稍后再试");
                    }
                } else {
                    Logger.info("id的长度" + deviceId);
                    // May load the id or start a permission request. Either way the user must tap
                    // register again to submit.
                    checkPhonePermission();
                }
                break;

            case R.id.tv_regist_agreement:
                // Opens the agreement screen, passing the page address in the "link" extra.
                IntentUtil.startActivityWithExtra(this, UserAgreementActivity.class, "link", "http://app.service.example/app-agreement.html");
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            default:
                break;
        }
    }

    private void sendVerifyCode() {
        validator = new FormValidator(this)
                .bindButton(tvSendCode)
                .add(new FieldRule(etRegistTel, new PhoneRule())).build();
        // The request is sent only when the phone rule passes and no countdown is running, so taps
        // during the 60 seconds do nothing.
        if (validator.validate() && !isCounting)
            requestSmsCode(etRegistTel.getText().toString());
    }

    //发送验证码
    private void requestSmsCode(String tel) {
        // The map becomes a JSON string sent as the form parameter "data", next to a plain
        // "method" parameter.
        Map<String, String> request = new HashMap<String, String>();
        request.put("tel", tel);
        request.put("type", registerType);
        OkHttpUtils.post()
                .url("https://app.service.example/mo/ex/sendSMS")
                .tag(this)
                .addParams("method", "sendSMS")
                .addParams("data", JsonRequestBuilder.mapToJson(request))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleUserInfo((UserInfo) response);
                    }

                    @Override
                    public UserInfo parseNetworkResponse(Response response) throws IOException {
                        return parseUserInfo(response);
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        isCounting = true;
                        canResend = false;
                        countdownSeconds = 60;
                        // Starts the shared thread only on the first send. Calling start again on
                        // a started Thread throws IllegalThreadStateException.
                        if (!countdownThread.isAlive() && !countdownThread.isInterrupted()) {
                            countdownThread.start();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                        ToastUtil.showToast(UserRegistActivity.this, getString(R.string.toast_pwd_neterror));
                        isCounting = false;
                        canResend = true;//可重发
                        tvSendCode.setText(getString(R.string.get_vertify_code));
                    }

                    // The body is read once as a string. For a non-2xx status, a new UserInfo is
                    // built from just the code and message of the parsed body.
                    public UserInfo parseUserInfo(Response response) throws IOException {
                        UserInfo userInfo;
                        String json = response.body().string();
                        userInfo = new Gson().fromJson(json, UserInfo.class);
                        if (!response.isSuccessful())
                            userInfo = new UserInfo(userInfo.getCode(), userInfo.getMsg());
                        return userInfo;
                    }

                    public void handleUserInfo(UserInfo info) {
                        // Stops toasts and flag changes once the activity is closing.
                        if (isFinishing()) return;
                        // The code is compared as the string "200". Any other value shows the
                        // message and code, and clears isCounting so another request can be made
                        // at once.
                        if (info.getCode().equals("200")) {
                            ToastUtil.showToast(UserRegistActivity.this, getString(R.string.toast_verify_success));
                            canResend = false;
                        } else {
                            ToastUtil.showToast(UserRegistActivity.this, info.getMsg() + "):" + info.getCode());
                            canResend = true;
                            isCounting = false;
                        }
                    }
                });
    }

    /***
     * 注册用户
     */
    private void registerUser(String tel, String password, String code) {
        Map<String, String> request = new HashMap<String, String>();
        request.put("userTel", tel);
        // Only the MD5 hash of the password is sent.
        request.put("userPass", Md5Util.md5(password));
        request.put("code", code);
        request.put("telMac", deviceId);
        // The invite code is added only when the trimmed text is non-empty.
        if (!TextUtils.isEmpty(etRegistInvite.getText().toString().trim()))
            request.put("pInvitationcode", etRegistInvite.getText().toString().trim());
        // Current time in milliseconds, as a decimal string.
        request.put("time", String.valueOf(System.currentTimeMillis()));
        String data = JsonRequestBuilder.mapToJson(request);
        // The whole JSON string is encrypted with the stored key, and the encrypted result is the
        // only form parameter.
        String payload = HybridEncryptor.encryptPayload(userHelper.getKey(), data, this);
        OkHttpUtils.post()
                .url("https://app.service.example/mo/ex/user/register")
                .tag(this)
                .addParams("data", payload)
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleRegisterResult((NormalEntity) response);
                    }

                    @Override
                    public NormalEntity parseNetworkResponse(Response response) throws IOException {
                        return parseEntity(response);
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Shown once per request. It is dismissed in onError or in
                        // handleRegisterResult.
                        if (!progressDialog.isShowing())
                            progressDialog.show();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                        ToastUtil.showToast(UserRegistActivity.this, getString(R.string.toast_pwd_neterror));
                        Logger.info("注册的异常" + e);
                        progressDialog.dismiss();
                    }

                    // The body is trimmed before parsing. The HTTP status is not checked here, so
                    // the outcome depends only on the parsed code field.
                    public NormalEntity parseEntity(Response response) throws IOException {
                        NormalEntity info;
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        info = new Gson().fromJson(json, NormalEntity.class);
                        return info;
                    }

                    public void handleRegisterResult(NormalEntity info) {
                        if (isFinishing()) return;
                        progressDialog.dismiss();
                        // On "200" it opens login with the entered number and password as extras.
                        // CLEAR_TOP removes activities above an existing login instance, and this
                        // screen finishes before the transition animation runs.
                        if (info.getCode().equals("200")) {
                            ToastUtil.showToast(UserRegistActivity.this, getString(R.string.toast_regist_success));
                            Intent intent = new Intent(UserRegistActivity.this, UserLoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("userTel", etRegistTel.getText().toString());
                            intent.putExtra("userPass", etRegistPass.getText().toString());
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                        } else {
                            ToastUtil.showToast(UserRegistActivity.this, info.getMsg() + "):" + info.getCode());
                        }
                    }
                });
    }

    //id
    private void loadDeviceId() {
        // getDeviceId needs READ_PHONE_STATE, so callers reach this only on pre-M SDKs or after
        // the permission is confirmed granted.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String id = telephonyManager.getDeviceId();
        String androidId = Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String serialNumber = android.os.Build.SERIAL;
        // Java appends a null part as the text "null", so the result is non-empty even when a
        // source returns null.
        deviceId = id + androidId + serialNumber;
        Logger.info("id的值" + deviceId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback runs after destroy. The
        // interrupt ends the countdown thread's loop.
        OkHttpUtils.getInstance().cancelTag(this);
        isCounting = false;
        countdownThread.interrupt();
        progressDialog.dismiss();
    }

    /***
     * 处理6.0以上读取手机信息权限问题
     */
    private void checkPhonePermission() {
        // Below API 23, permissions are granted at install time, so the id can be read directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadDeviceId();
        } else {
            int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                // True after an earlier denial that did not choose "don't ask again". This path
                // skips the dialog and goes toward the app settings.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    Logger.info("我进入到禁止里了");
                    ToastUtil.showToast(this, "您已禁止读取手机信息权限，需要手动开启。");
                    ensurePhonePermission();
                } else {
                    Logger.info("我进入到询问权限了");
                    // Request code 888 is matched in onRequestPermissionsResult below.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 888);
                }
            } else {
                loadDeviceId();
            }
        }
    }

    /***
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 888:
                // An empty result array, from a cancelled request, is treated the same as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.info("我进入到同意授权了");
                    loadDeviceId();
                } else {
                    Logger.info("我进入到拒绝授权了");
                    ToastUtil.showToast(this, "获取手机信息失败,请手动授权读写操作");
                    ensurePhonePermission();
                }
                break;
        }
    }

    /***
     * 拒绝并选中别再询问选项的监测判断
     */
    private void ensurePhonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.info("我进入到sdk>=23了");
            int permission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                Logger.info("我需要添加权限");
                // openAppSettings also finishes this activity, so registration must be reopened
                // after granting.
                openAppSettings(this);
            } else {
                Logger.info("我不需要添加权限");
                loadDeviceId();
            }
        } else {
            Logger.info("我进入到sdk<23了");
        }
    }

    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only reached from ensurePhonePermission on API 23 or later, so the app-details settings
        // action with this package's URI is always used here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {//安卓版本不低于9,直接跳转
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {//8及以下,需要拼接
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
        // Closes the registration screen after launching settings.
        finish();
    }

    /**
     * 验证码开启子线程
     */
    private class CountdownThread extends Thread {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                if (isCounting) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // 保留中断状态并结束倒计时线程
                        Thread.currentThread().interrupt();
                        return;
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = countdownWhat;
                    msg.sendToTarget();
                }
            }
        }
    }

    /**
     * Used as a switch case label, so it must stay a final field with a constant initializer.
     */
    final int countdownWhat = 0x11;

    /**
     * 验证码倒计时
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case countdownWhat: {
                    if (canResend) {//关闭验证码发送
                        isCounting = false;
                        tvSendCode.setText(getString(R.string.get_vertify_code));
                    } else {
                        // Trace: at 60 it shows "60秒" and becomes 59. The next ticks show 59 down
                        // to 1, and at 0 the tick stops counting and restores the label, so 61
                        // ticks cover one countdown.
                        boolean isNormal = countdownSeconds < 60;
                        if (countdownSeconds == 60) {
                            tvSendCode.setText(String.valueOf(countdownSeconds) + "秒");
                            countdownSeconds--;
                        } else if (isNormal & countdownSeconds > 0) {
                            tvSendCode.setText(String.valueOf(countdownSeconds) + "秒");
                            countdownSeconds--;
                        } else if (countdownSeconds == 0) {
                            isCounting = false;
                            tvSendCode.setText(getString(R.string.get_vertify_code));
                        }
                    }
                    break;
                }
            }
        }
    };
}
