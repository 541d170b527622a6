/*
 * Binds a phone number to a QQ or WeChat sign-in, registers it, and then logs the user in. Intent
 * extras carry the third-party open id, platform, name and avatar. initData reads them, gets a
 * device id (asking for the phone-state permission when needed) and ties the register button's
 * enabled state to the form. The send link requests an SMS code and starts a once-per-second
 * countdown, in which a background thread posts to a main-thread Handler through shared flags.
 * Registering posts an encrypted payload; on success a second encrypted request fetches the
 * profile, stores it in UserPreferences and opens MainActivity.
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
import okhttp3.Request;
import okhttp3.Response;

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
import com.norvivel.lingyi.model.UserInfo1;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.HybridEncryptor;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.Md5Util;
import com.norvivel.lingyi.tools.StringValidator;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.TripleDesCipher;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.tools.validations.PhoneRule;
import com.norvivel.lingyi.ui.MainActivity;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The click handlers depend on userPrefs, deviceId and countdownThread, which initData sets, so
 * that setup must have run before any button is used.
 */
public class ThirdLoginRegistActivity extends BaseActivity {

    @BindView(R.id.et_third_tel)
    EditText etRegistTel;
    @BindView(R.id.et_third_pwd)
    EditText etRegistPass;
    @BindView(R.id.et_third_code)
    EditText etRegistCode;
    @BindView(R.id.tv_third_send)
    TextView tvSendCode;
    @BindView(R.id.cb_regist_check)
    CheckBox cbCheck;
    @BindView(R.id.btn_third_confirm)
    Button btnRegist;
    @BindView(R.id.et_third_invite)
    EditText etThirdInvite;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_third_regist;
    }

    @Override
    protected void initViews() {
        setTitle("绑定手机号");
    }

    /**
     * Filled once from intent extras in initData. openId and platform must both be non-null for
     * the register button to do anything, and platform picks the open-id key used by every request
     * and saved preference.
     */
    private String openId, platform, userName, iconUrl;

    @Override
    protected void initData() {
        openId = getIntent().getStringExtra("openId");
        platform = getIntent().getStringExtra("platform");
        userName= getIntent().getStringExtra("name");//拿到用户名
        iconUrl= getIntent().getStringExtra("icon");//拿到用户头像
        Logger.info("name的值"+userName);
        Logger.info("icon的值"+iconUrl);

        // An empty deviceId blocks registration in onClick. From Android M on, the id may arrive
        // later through onRequestPermissionsResult instead of during this call.
        requestPhoneStatePermission();
        userPrefs = UserPreferences.getInstance(this);

        Logger.info("openId............."+openId);
        // A fresh, unstarted thread is never interrupted, so this branch always runs and the
        // countdown starts idle. The thread itself is started only by the first SMS request.
        countdownThread = new CountdownThread();
        if (!countdownThread.isInterrupted())
            isCountingDown = false;
        bindRegisterButton();
        initTitleBarStyle();

        // This runs after the button binding, so if it changes the box's state, that change counts
        // as the checkbox stream's first emission.
        cbCheck.setChecked(true);
    }

    /**
     * Each stream drops its initial current-value emission with skip(1), and combineLatest emits
     * only once all four have emitted since then. So the button keeps its layout-defined state
     * until every field has been edited and the checkbox has changed state at least once after
     * binding.
     */
    private void bindRegisterButton() {//手机号、密码、验证码均非空且勾选协议时才能点击注册按钮
        Observable<CharSequence> observableUsername = RxTextView.textChanges(etRegistTel).skip(1);
        Observable<CharSequence> observablePassword = RxTextView.textChanges(etRegistPass).skip(1);
        Observable<CharSequence> observableSmsCode = RxTextView.textChanges(etRegistCode).skip(1);
        Observable<Boolean> observableAuth = RxCompoundButton.checkedChanges(cbCheck).skip(1);

        Observable.combineLatest(observableUsername, observablePassword, observableSmsCode, observableAuth, new Func4<CharSequence, CharSequence, CharSequence, Boolean, Boolean>() {
            @Override
            public Boolean call(CharSequence tel, CharSequence password, CharSequence smsCode, Boolean agreed) {
                // TextUtils.isEmpty checks length only, so whitespace-only text counts as filled
                // here.
                boolean isTel = !TextUtils.isEmpty(tel);
                boolean isPass = !TextUtils.isEmpty(password);
                boolean isCode = !TextUtils.isEmpty(smsCode);
                return isTel && isPass && isCode && agreed;
            }

        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean enabled) {
                btnRegist.setEnabled(enabled);
            }
        });
    }
    @OnClick({R.id.btn_third_confirm,R.id.tv_third_send,R.id.tv_regist_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_third_confirm:
                // The checks run in this order: the trimmed number must pass
                // StringValidator.isNumeric; deviceId must be non-empty (otherwise the permission
                // is requested again); openId and platform must be non-null (otherwise nothing
                // happens); and userPrefs must hold a key (otherwise a network-error toast). Only
                // then is registerQuick called, and it gets the untrimmed field text.
                if(StringValidator.isNumeric(etRegistTel.getText().toString().trim())) {//判断帐号是否为数字:
                if (deviceId != null && !TextUtils.isEmpty(deviceId)) {
                    if (openId != null && platform != null) {
                        if (userPrefs.getKey() == null){
                            ToastUtil.showToast(this, "网络故障,请检查网络,稍后再试");
                        }else {
                            registerQuick(etRegistTel.getText().toString(), etRegistPass.getText().toString(),
                                    etRegistCode.getText().toString(), platform);
                        }
                    }
                } else {
                    // An empty deviceId means the permission flow has not produced one yet, so
                    // that flow is retried instead of registering.
                    requestPhoneStatePermission();
                }
            }else {
                    ToastUtil.show(getString(R.string.toast_tele_formerror));
                }
                break;
            case R.id.tv_third_send:
                // Stored trimmed in the telephone field, but requestSmsCode is later given the
                // field text read again.
                telephone = etRegistTel.getText().toString().trim();

                if (TextUtils.isEmpty(telephone)) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.toast_verify_needtel));
                } else {
                    startSmsVerification();
                }
                break;
            case R.id.tv_regist_agreement:
                IntentUtil.startActivityWithExtra(this, UserAgreementActivity.class, "link",
                        "http://app.platform.example/app-agreement.html");
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
        }

    }
    private String telephone;
    FormValidator validator;
    /**
     * Gates CountdownThread's ticks. It is set true in the SMS request's onBefore and cleared when
     * the handler reaches zero, on request errors, on a non-200 SMS result and in onDestroy.
     */
    boolean isCountingDown = false;
    private CountdownThread countdownThread;
    // 倒计时期间每秒发送一次MSG_COUNTDOWN
    private class CountdownThread extends Thread {
        @Override
        public void run() {
            // Loops until interrupted, and only onDestroy interrupts it. While isCountingDown is
            // true it sleeps a second and then posts MSG_COUNTDOWN, leaving all label changes to
            // countdownHandler on the main thread.
            while (!Thread.currentThread().isInterrupted()) {
                if (isCountingDown) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // sleep会清除中断标记,恢复后退出循环
                        Thread.currentThread().interrupt();
                        break;
                    }
                    // obtainMessage gives a Message already targeted at countdownHandler, so
                    // sendToTarget queues it there.
                    Message message = countdownHandler.obtainMessage();
                    message.what = MSG_COUNTDOWN;
                    message.sendToTarget();
                }
            }
        }
    }
    /**
     * Becomes true after a failed SMS request or a non-200 result, so the next tick resets the
     * label and ends the countdown early.
     */
    boolean canResendCode = false;
    /**
     * The number is checked with PhoneRule through a FormValidator bound to the send link. A
     * request is sent only when no countdown is running, so taps during the countdown are ignored.
     */
    private void startSmsVerification() {
        validator = new FormValidator(this)
                .bindButton(tvSendCode)
                .add(new FieldRule(etRegistTel, new PhoneRule()))
                .build();
        if (validator.validate()) {
            if (!isCountingDown) {
                requestSmsCode(etRegistTel.getText().toString());
            }
        }
    }
    /**
     * The only what-value that countdownHandler acts on.
     */
    final int MSG_COUNTDOWN = 0x11;


    /**
     * Sends method=sendSMS plus a data field holding the JSON of the tel map. The request is
     * tagged with the activity so onDestroy's cancelTag stops it.
     */
    private void requestSmsCode(String telephone) {//请求sms验证码
        Map<String, String> params = new HashMap<>();
        params.put("tel", telephone);
        OkHttpUtils.post()
                .url("https://app.platform.example/mo/ex/sendSMS")
                .tag(this)
                .addParams("method", "sendSMS")
                .addParams("data", JsonRequestBuilder.mapToJson(params))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // response is the UserInfo that parseNetworkResponse returned.
                        handleSmsResult((UserInfo) response);
                    }
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseUserInfo(response);
                    }
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // onBefore runs before sending, so the countdown starts as soon as the
                        // request goes out, not when it succeeds: secondsLeft goes back to 60 and
                        // resend is blocked.
                        isCountingDown = true;
                        canResendCode = false;
                        secondsLeft = 60;
                        // A Thread may be started only once, so it is started only if not yet
                        // alive, which in practice means the first request.
                        if (!countdownThread.isAlive() && !countdownThread.isInterrupted())
                            countdownThread.start();
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled())
                            call.cancel();
                        ToastUtil.showToast(ThirdLoginRegistActivity.this, getString(R.string.toast_pwd_neterror));
                        // Stopping the ticks and setting canResendCode lets the user ask for a new
                        // code right away.
                        isCountingDown = false;
                        canResendCode = true;//true表示网络请求出错,可以再次请求验证码
                        tvSendCode.setText(getString(R.string.get_vertify_code));
                    }
                    // The body stream is read once with string(). For a non-2xx HTTP status the
                    // result is rebuilt from only its code and message.
                    public UserInfo parseUserInfo(Response response) throws IOException {//返回UserInfo这个bean
                        UserInfo userInfo = new Gson().fromJson(response.body().string(), UserInfo.class);
                        if (!response.isSuccessful()) {//访问失败
                            userInfo = new UserInfo(userInfo.getCode(), userInfo.getMsg());
                        }
                        return userInfo;
                    }
                    public void handleSmsResult(UserInfo result) {//处理sms请求
                        if (!isFinishing()) {
                            // Success is the text code "200", compared as a string.
                            if (result.getCode().equals("200")) {
                                ToastUtil.showToast(ThirdLoginRegistActivity.this, getString(R.string.toast_verify_success));
                                canResendCode = false;
                            } else {
                                // Shows the message, then "):" and the code, and stops the
                                // countdown so another code can be requested.
                                ToastUtil.showToast(ThirdLoginRegistActivity.this, result.getMsg() + "):" + result.getCode());
                                canResendCode = true;
                                isCountingDown = false;
                            }
                        }
                    }
                });
    }
    /**
     * Seconds shown on the send link, reset to 60 by each SMS request.
     */
    private int secondsLeft = 60;
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * update tvSendCode. Trace after a request: tick 1 shows 60秒 and leaves 59, tick 60 shows 1秒
     * and leaves 0, and tick 61 restores the get-code text and clears isCountingDown, about 61
     * seconds after sending.
     */
    final private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // An error ends the countdown at the next tick, whatever secondsLeft holds.
                    if (canResendCode) {
                        isCountingDown = false;
                        tvSendCode.setText(getString(R.string.get_vertify_code));
                    } else if (secondsLeft == 60) {
                        tvSendCode.setText(String.valueOf(secondsLeft) + "秒");
                        secondsLeft--;
                    } else if (secondsLeft < 60 & secondsLeft > 0) {
                        tvSendCode.setText(String.valueOf(secondsLeft) + "秒");
                        secondsLeft--;
                    } else if (secondsLeft == 0) {
                        isCountingDown = false;
                        tvSendCode.setText(getString(R.string.get_vertify_code));
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Both branches build the same fields; only the open-id key differs, qqOpenid for platform QQ
     * and wechatOpenid for every other value. onClick has already ensured platform is non-null.
     * The password is sent as its MD5 hash, the invite code only when non-empty after trimming,
     * and a millisecond timestamp is added before the JSON is encrypted with the key from
     * userPrefs.
     */
    private void registerQuick(String tel, String password, String code, final String platform) {//用户注册的方法
        Logger.info(platform+"..........");
        Logger.info("icon的值"+iconUrl);
        if (platform.equals("QQ")) {
            Map<String, String> params = new HashMap<>();
            params.put("userTel", tel);
            params.put("userPass", Md5Util.md5(password));
            params.put("code", code);
            params.put("userName",userName);
            params.put("qqOpenid", openId);
            params.put("userHeadImg",iconUrl);
            params.put("telMac", deviceId);
            if (!TextUtils.isEmpty(etThirdInvite.getText().toString().trim())){//邀请码非空时提交
                params.put("pInvitationcode", etThirdInvite.getText().toString().trim());
                Logger.info("register邀请码为"+etThirdInvite.getText().toString().trim());}
            Logger.info("我是QQopenid");
            params.put("time", String.valueOf(System.currentTimeMillis()));
            // The encrypted string is posted as the only form field, data, and is kept in the
            // registerRequestData field.
            registerRequestData = HybridEncryptor.encryptPayload(userPrefs.getKey(),
                    JsonRequestBuilder.mapToJson(params), this);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("userTel", tel);
            params.put("userPass", Md5Util.md5(password));
            params.put("code", code);
            params.put("userName",userName);
            params.put("wechatOpenid", openId);
            params.put("userHeadImg",iconUrl);
            params.put("telMac", deviceId);
            if (!TextUtils.isEmpty(etThirdInvite.getText().toString().trim())){//邀请码非空时提交
                params.put("pInvitationcode", etThirdInvite.getText().toString().trim());
                Logger.info("register邀请码为"+etThirdInvite.getText().toString().trim());}
            Logger.info("我是wechatOpenid");
            params.put("time", String.valueOf(System.currentTimeMillis()));
            registerRequestData = HybridEncryptor.encryptPayload(userPrefs.getKey(),
                    JsonRequestBuilder.mapToJson(params), this);
        }
        // Tagged with the activity, so onDestroy's cancelTag also stops this request.
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://app.platform.example/mo/ex/register/quick")
                .addParams("data",registerRequestData)
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleRegisterResult((NormalEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseEntity(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled())
                            call.cancel();
                        dismissProgressDialog();
                        ToastUtil.showToast(ThirdLoginRegistActivity.this, getString(R.string.toast_pwd_neterror));

                    }

                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);
                        Logger.info("我进入到progress中,准备加载dialog");
                        // The loading dialog is created on the first progress callback and made
                        // non-cancelable so the user cannot dismiss it mid-request. It is shown
                        // only while the activity is not finishing; a dialog left from an earlier
                        // request is simply shown again.
                        if (progressDialog == null) {
                            progressDialog = new LoadingDialog(ThirdLoginRegistActivity.this);
                            progressDialog.setCancelable(false);
                            if (!isFinishing())
                                progressDialog.show();
                        } else {
                            if (!isFinishing())
                                progressDialog.show();
                        }
                    }

                    public NormalEntity parseEntity(Response response) throws IOException {
                        // The body is trimmed before it is logged and parsed.
                        String json = response.body().string().trim();

                        Logger.info("json的值" + json);
                        return new Gson().fromJson(json, NormalEntity.class);
                    }

                    public void handleRegisterResult(NormalEntity result) {//处理注册返回
                        if (!isFinishing()) {
                            // Only code "200" moves on to fetching the profile; any other code
                            // shows the server message and code and stays on this screen.
                            if (result.getCode().equals("200")) {
                                ToastUtil.showToast(ThirdLoginRegistActivity.this, getString(R.string.toast_regist_success));
                                fetchUserInfo(openId, platform);
                            } else {
                                ToastUtil.showToast(ThirdLoginRegistActivity.this, result.getMsg() + "):" + result.getCode());
                            }

                            // Runs right after fetchUserInfo has only queued its request, so this
                            // dialog closes now; the profile request's own inProgress creates a
                            // new one.
                            dismissProgressDialog();
                        }
                    }
                });
    }
    /**
     * Called only from handleUserInfo after it has checked code 200 and non-null data, which the
     * getData() calls below rely on. Phone, password, name and avatar come from the form and
     * intent extras. The server response supplies only the user id, hx, first-login flag and
     * service number. The password is stored as the MD5 of the trimmed text.
     */
    private void saveUserInfo(UserInfo1 result) {//保存用户信息, 到pref文件中
        UserPreferences prefs = UserPreferences.getInstance(this);
        prefs.setUserTel(etRegistTel.getText().toString().trim());
        Logger.info(etRegistTel.getText().toString().trim());
        prefs.setUserPass(Md5Util.md5(etRegistPass.getText().toString().trim()));
        prefs.setAvat(etRegistTel.getText().toString().trim());
        Logger.info(userName);
        prefs.setUserName(userName);
        Logger.info("icon的值"+iconUrl);
        prefs.setHeadImg(iconUrl);
        // Same split as registerQuick: QQ stores the QQ open id, and any other platform stores the
        // WeChat one.
        if(platform.equals("QQ")){
            prefs.setQQOpenId(openId);
        }else {
            prefs.setWechatOpenId(openId);
        }
        prefs.setUserId(result.getData().getUserId());
        prefs.setHx(result.getData().getHx());
        prefs.setFristLogin(result.getData().getFristLogin());
        prefs.setServiceTel(result.getData().getServiceTel());
    }
    private String registerRequestData, userInfoRequestData;
    /**
     * Encrypts a map of the open id and a millisecond timestamp with the stored key. Only "QQ" and
     * "weChat" build a payload, so for any other platform userInfoRequestData keeps its previous
     * value.
     */
    private void fetchUserInfo(String openId, final String platform) {
        if(platform.equals("QQ")){
            Map<String, String> params = new HashMap<>();
            params.put("qqOpenid", openId);
            params.put("time", String.valueOf(System.currentTimeMillis()));
            userInfoRequestData = HybridEncryptor.encryptPayload(userPrefs.getKey(),
                    JsonRequestBuilder.mapToJson(params), this);
        }else if (platform.equals("weChat")) {
            Map<String, String> params = new HashMap<>();
            params.put("wechatOpenid", openId);
            params.put("time", String.valueOf(System.currentTimeMillis()));
            userInfoRequestData = HybridEncryptor.encryptPayload(userPrefs.getKey(),
                    JsonRequestBuilder.mapToJson(params), this);
        }
        OkHttpUtils
                .post()
                .url("https://app.platform.example/mo/user/info")
                .addParams("data", userInfoRequestData)
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleUserInfo((UserInfo1) response);
                    }
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                        return parseUserInfo1(response);
                    }
                    // The body is first read as NormalEntity to inspect its data. If data is null
                    // or its string form is shorter than five characters, the whole body is parsed
                    // as UserInfo1 directly. Otherwise data is treated as TripleDesCipher
                    // ciphertext.
                    public UserInfo1 parseUserInfo1(Response response) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                        String info = response.body().string().trim();
                        Logger.info("info的值" + info);

                        NormalEntity entity = new Gson().fromJson(info, NormalEntity.class);
                        UserInfo1 userResult;
                        if (entity.getData() == null || entity.getData().toString().length() < 5) {
                            userResult = new Gson().fromJson(info, UserInfo1.class);
                        } else {//data为密文,解密后重新拼成JSON再解析
                            // Rebuilds a JSON object around the decrypted text so Gson can map it
                            // into UserInfo1. For example, code 200, msg ok and decrypted
                            // {"userId":"1"} give {"code":"200","msg":"ok","data":{"userId":"1"}}.
                            // The decrypted text must itself be valid JSON.
                            String all = "\"data\":" + TripleDesCipher.decrypt(entity.getData().toString()) + "}";
                            String json = "{"  + "\"code\":\"" + entity.getCode() + "\","
                                    + "\"msg\":\"" + entity.getMsg() + "\"," + all;
                            userResult = new Gson().fromJson(json, UserInfo1.class);
                        }
                        return userResult;
                    }
                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);
                        if (progressDialog == null) {
                            progressDialog = new LoadingDialog(ThirdLoginRegistActivity.this);
                            progressDialog.setCancelable(false);
                            if (!isFinishing())
                                progressDialog.show();
                        } else {
                            if (!isFinishing())
                                progressDialog.show();
                        }
                    }
                    public void handleUserInfo(UserInfo1 result) {
                        // Requires both code "200" and non-null data, because saveUserInfo
                        // dereferences getData(). Any other result just closes the dialog with no
                        // message.
                        if (result.getCode().equals("200") && result.getData()!= null) {
                            { Logger.info("请求回来的头像"+result.getData().getHeadImg()); }
                            saveUserInfo(result);//调用函数,保存用户信息
                            // Posting through btnRegist runs the switch 400 ms later on the main
                            // thread. CLEAR_TOP removes activities above an existing MainActivity
                            // in the task, and finish closes this screen.
                            btnRegist.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //登录成功
                                    Intent intent = new Intent(ThirdLoginRegistActivity.this, MainActivity.class);//打开MainActivity
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);//关闭当前的登陆界面,进入首页
                                }
                            }, 400);

                        }
                        // Runs on both outcomes; the delayed Runnable still fires afterwards.
                        dismissProgressDialog();
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        // A failed profile request only closes the dialog; no toast is shown.
                        dismissProgressDialog();
                    }
                });
    }

    private LoadingDialog progressDialog;
    private UserPreferences userPrefs;
    private String deviceId;
    /**
     * String concatenation turns any null part into the text null, so deviceId is never null or
     * empty once this has run, which is what the onClick check relies on. getDeviceId needs
     * READ_PHONE_STATE, and this is reached only below Android M or after that permission is
     * confirmed granted.
     */
    private void readDeviceId() {//获取设备ID(串联)
        final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String tmDevice = tm.getDeviceId();//得到imei
        String androidId = Settings.Secure.getString(getContentResolver(),//和android设备号生成唯一的设备ID
                Settings.Secure.ANDROID_ID);

        String serial = android.os.Build.SERIAL;//序列号
        deviceId = tmDevice + androidId + serial;
        Logger.info("id的值"+deviceId);
    }@Override
    protected void onDestroy() {
        // Cancels the requests tagged with this activity, stops the ticks, interrupts
        // CountdownThread so its loop exits, and closes any dialog that is still open.
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
        isCountingDown = false;
        countdownThread.interrupt();
        dismissProgressDialog();
    }


    /**
     * Nulling the field makes repeated calls do nothing and makes the next inProgress build a new
     * dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }



    /**
     * Below Android M the permission is granted at install, so the id is read at once. From M on,
     * a granted permission also reads it directly. If the user denied it before, so
     * shouldShowRequestPermissionRationale is true, a toast is shown and the settings path is
     * taken. Otherwise the system dialog is shown, and the answer arrives in
     * onRequestPermissionsResult under READ_PHONE_STATE.
     */
    private void requestPhoneStatePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            readDeviceId();
        } else {

            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);//小于0,表示无权限
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    Logger.info("我进入到禁止里了");
                    ToastUtil.showToast(this, "您已禁止读取手机信息权限，需要手动开启。");
                    openPermissionSettingsIfNeeded();
                } else {
                    //结果在onRequestPermissionsResult中处理
                    Logger.info("我进入到询问权限了");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                            READ_PHONE_STATE);
                }
            } else {
                readDeviceId();
            }
        }
    }private static final int READ_PHONE_STATE = 2006;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case READ_PHONE_STATE:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading index 0.
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Logger.info("我进入到同意授权了");
                    readDeviceId();
                }else {//授权失败，进行相关操作
                    Logger.info("我进入到拒绝授权了");
                    ToastUtil.showToast(this, "获取手机信息失败,请手动授权获取手机信息操作");
                    // A denial leads on to the app settings screen, which also finishes this
                    // activity.
                    openPermissionSettingsIfNeeded();
                }break;
            default:
                break;
        }

    }

    /**
     * 仍无读取手机信息权限时打开应用设置页,已有权限时读取设备号。
     */
    private void openPermissionSettingsIfNeeded() {
        // Below M there are no runtime permissions to check, so that branch only logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.info("我进入到sdk>=23了");
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // 需要提示用户增加权限
                Logger.info("我需要添加权限");
                openAppSettings(this);
            } else {
                Logger.info("我不需要添加权限");
                readDeviceId();
            }
        } else {
            Logger.info("我进入到sdk<23了");
        }
    }
    private void openAppSettings(Context context) {
        Intent intent = new Intent();//无条件打开权限设置
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Gingerbread on, the app's details screen is opened with a package URI. On Froyo and
        // earlier, the settings app's InstalledAppDetails component is targeted with the package
        // name as an extra.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));// 包名
        } else if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {// 运行系统在2.x环境使用下面的方法跳转
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());// 包名
        }
        startActivity(intent);
        // This screen finishes right after launching settings, so it is not returned to and must
        // be started again with its intent extras.
        finish();
    }

}
