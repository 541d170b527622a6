/*
 * Runs a password-reset screen: the user enters a phone number, requests an SMS code, then submits
 * a new password together with that code. Text-change streams from the four fields are combined so
 * the submit button is enabled only while all four are non-empty. A code request sets isSending
 * and resets secondsLeft as it starts. The single CountdownThread reads isSending and posts one
 * tick per second to countdownHandler, which redraws the code label on the main thread. A submit
 * answered with code "200" returns to UserLoginActivity, and onDestroy cancels the tagged requests
 * and interrupts the thread.
 */
package com.norvivel.lingyi.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import com.jakewharton.rxbinding.widget.RxTextView;
import com.cndemoz.avalidations.FieldRule;
import com.cndemoz.avalidations.FormValidator;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.model.UserInfo;
import com.norvivel.lingyi.tools.DeviceUtils;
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

public class UserModifyPasswordActivity extends BaseActivity {

    @BindView(R.id.et_find_tel)
    EditText etFindTel;

    @BindView(R.id.et_find_code)
    EditText etFindCod;

    @BindView(R.id.et_find_pwd)
    EditText etFindPwd1;

    @BindView(R.id.et_find_pwdAgain)
    EditText etFindPwd2;

    @BindView(R.id.tv_find_code)
    TextView tvGetCod;

    @BindView(R.id.btn_findback_pwd)
    Button btFindPwd;

    /**
     * Rebuilt on every code request in checkAndSendCode rather than once per screen.
     */
    FormValidator validator;
    /**
     * Sent as the "type" value with every SMS request.
     */
    String smsType = "forget";
    /**
     * Shared between the UI-thread callbacks and CountdownThread. It is true from the start of a
     * code request until the countdown reaches zero or the request fails, and while it is true
     * checkAndSendCode refuses to send again.
     */
    boolean isSending = false;
    /**
     * When set, the next tick restores the label and ends the countdown instead of decrementing.
     */
    boolean codeExpired = false;
    /**
     * The what value that marks a countdown tick; any other message is ignored.
     */
    final int countdownMsg = 0x11;
    /**
     * Reset to 60 in onBefore and decremented once per tick on the main thread.
     */
    private int secondsLeft = 60;
    private Handler countdownHandler;
    /**
     * Created once in initData and started by the first code request; it then runs until onDestroy
     * interrupts it.
     */
    private CountdownThread countdownThread;

    LoadingDialog2 loadingDialog;
    private String tel;
    UserPreferences userManager;

    public UserModifyPasswordActivity() {
        // A Handler with no arguments binds to the looper of the constructing thread, so
        // handleMessage runs there and may touch tvGetCod directly.
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case countdownMsg:
                        // A failed send or a response other than "200" sets codeExpired, so this
                        // tick clears isSending and puts the label back, which stops further
                        // ticks.
                        if (codeExpired) {
                            isSending = false;
                            tvGetCod.setText(getString(R.string.get_vertify_code));
                        } else {
                            // Worked example: after onBefore secondsLeft is 60. The first tick
                            // shows 60 and leaves 59, and ticks continue down to the one that
                            // shows 1 and leaves 0. The 61st tick takes the zero branch and
                            // re-enables sending.
                            if (secondsLeft == 60) {
                                tvGetCod.setText(String.valueOf(secondsLeft) + "秒");
                                secondsLeft--;
                            } else if ((secondsLeft < 60) & (secondsLeft > 0)) {
                                tvGetCod.setText(String.valueOf(secondsLeft) + "秒");
                                secondsLeft--;
                            } else if (secondsLeft == 0) {
                                isSending = false;
                                tvGetCod.setText(getString(R.string.get_vertify_code));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_layout;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog2(this);
        setTitle(getString(R.string.title_back_password));
        userManager = UserPreferences.getInstance(this);
    }

    @Override
    protected void initData() {
        countdownThread = new CountdownThread();
        // A freshly constructed, unstarted Thread is never interrupted, so this always clears
        // isSending.
        if (!countdownThread.isInterrupted()) isSending = false;
        bindSubmitButton();

        initTitleBarStyle();
    }


    /**
     * skip(1) drops the current value that textChanges emits on subscription. As a result
     * combineLatest emits nothing until each of the four fields has been edited at least once, and
     * until then the button keeps the state the layout gives it.
     */
    private void bindSubmitButton() {
        Observable<CharSequence> nameObservable = RxTextView.textChanges(etFindTel)
                .skip(1);
        Observable<CharSequence> pwd1Observable = RxTextView.textChanges(etFindPwd1)
                .skip(1);
        Observable<CharSequence> pwd2Observable = RxTextView.textChanges(etFindPwd2)
                .skip(1);
        Observable<CharSequence> codObservable = RxTextView.textChanges(etFindCod)
                .skip(1);
        Observable<Boolean> finalObservable = Observable.combineLatest(
                nameObservable, pwd1Observable, pwd2Observable, codObservable,
                new Func4<CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence name,
                                     CharSequence pwd1,
                                     CharSequence pwd2,
                                     CharSequence cod) {
                        boolean hasTel = !TextUtils.isEmpty(name);
                        boolean hasPwd1 = !TextUtils.isEmpty(pwd1);
                        boolean hasPwd2 = !TextUtils.isEmpty(pwd2);
                        boolean hasCode = !TextUtils.isEmpty(cod);
                        // Example: phone and both passwords typed but code empty gives false, and
                        // the button is disabled.
                        return hasTel && hasPwd1 && hasPwd2 && hasCode;
                    }
                });

        finalObservable.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                btFindPwd.setEnabled(aBoolean);
            }
        });
    }

    @OnClick({R.id.tv_find_code, R.id.btn_findback_pwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_find_code:
                tel = etFindTel.getText().toString().trim();
                // Only emptiness is checked here; the phone format is checked by PhoneRule in
                // checkAndSendCode.
                if (TextUtils.isEmpty(tel)) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.toast_verify_needtel));
                    return;
                }
                checkAndSendCode();
                break;
            case R.id.btn_findback_pwd:
                // The two passwords must match exactly, untrimmed. The trimmed phone must then be
                // numeric, although the untrimmed phone text is what gets sent.
                if (etFindPwd1.getText().toString().equals(etFindPwd2.getText().toString())) {
                    if (StringValidator.isNumeric(etFindTel.getText().toString().trim())) {
                        submitPasswordReset(
                                etFindTel.getText().toString(),
                                etFindPwd1.getText().toString(),
                                etFindCod.getText().toString()
                        );
                    } else {
                        ToastUtil.show(getString(R.string.toast_tele_formerror));
                    }
                } else {
                    ToastUtil.showToast(UserModifyPasswordActivity.this, getString(R.string.toast_pwd_different));
                }
                break;
        }
    }

    /**
     * Sends only if PhoneRule accepts the phone field and no countdown is running, so taps during
     * the 60 seconds do nothing.
     */
    private void checkAndSendCode() {
        validator = new FormValidator(this).bindButton(tvGetCod)
                .add(new FieldRule(etFindTel, new PhoneRule()))
                .build();
        if (validator.validate() && !isSending)
            sendSmsCode(etFindTel.getText().toString());
    }

    /**
     * The phone and the type are serialized into the "data" param. The activity tag lets onDestroy
     * cancel the request.
     */
    private void sendSmsCode(String tel) {
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("tel", tel);
        jsonMap.put("type", smsType);
        OkHttpUtils.post()
                .url("https://app.server.example/mo/ex/sendSMS")
                .tag(this)
                .addParams("method", "sendSMS")
                .addParams("data", JsonRequestBuilder.mapToJson(jsonMap))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleUserInfo((UserInfo) response);
                    }

                    @Override
                    public UserInfo parseNetworkResponse(Response response) throws IOException {
                        Gson gson = new Gson();
                        // The body is read once here. For a non-success HTTP status, a new
                        // UserInfo is built from the parsed code and message.
                        UserInfo userInfo = gson.fromJson(response.body().string(), UserInfo.class);
                        if (!response.isSuccessful()) {
                            userInfo = new UserInfo(userInfo.getCode(), userInfo.getMsg());
                        }
                        return userInfo;
                    }

                    public void handleUserInfo(UserInfo user) {
                        if (!isFinishing()) {
                            // The server code is compared as the string "200". Any other code
                            // shows the message and code and lets the next tick end the countdown.
                            if (user.getCode().equals("200")) {
                                ToastUtil.showToast(UserModifyPasswordActivity.this, getString(R.string.toast_verify_success));
                                codeExpired = false;
                            } else {
                                ToastUtil.showToast(UserModifyPasswordActivity.this, user.getMsg() + "):" + user.getCode());
                                codeExpired = true;
                                isSending = false;
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        isSending = true;
                        codeExpired = false;
                        secondsLeft = 60;
                        // A Thread object can be started only once, so the first request starts it
                        // and later requests reuse the running loop.
                        if (!countdownThread.isAlive() && !countdownThread.isInterrupted()) {
                            countdownThread.start();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled())
                            call.cancel();
                        ToastUtil.showToast(UserModifyPasswordActivity.this, getString(R.string.toast_pwd_neterror));
                        isSending = false;
                        codeExpired = true;
                        tvGetCod.setText(getString(R.string.get_vertify_code));
                    }
                });
    }

    /**
     * The new password is hashed with Md5Util before sending; the phone and code go as typed.
     */
    private void submitPasswordReset(String tel, String newPwd, String code) {
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("tel", tel);
        jsonMap.put("newPass", Md5Util.md5(newPwd));
        jsonMap.put("code", code);
        OkHttpUtils.post()
                .url("https://app.server.example/mo/ex/user/findpass")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(jsonMap))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleEntity((NormalEntity) response);
                    }

                    @Override
                    public NormalEntity parseNetworkResponse(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Gson gson = new Gson();
                        return gson.fromJson(json, NormalEntity.class);
                    }

                    public void handleEntity(NormalEntity entity) {
                        if (!isFinishing()) {
                            // Closes the loading dialog opened in onBefore whether the reset
                            // succeeded or not.
                            loadingDialog.dismiss();
                            if (entity.getCode().equals("200")) {
                                saveTelToUser();
                                ToastUtil.showToast(UserModifyPasswordActivity.this, "修改成功");
                                Intent intent = new Intent(UserModifyPasswordActivity.this, UserLoginActivity.class);
                                // With CLEAR_TOP, an existing UserLoginActivity in the task is
                                // brought forward with the activities above it removed. finish()
                                // then drops this screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                            } else {
                                ToastUtil.showToast(UserModifyPasswordActivity.this, entity.getMsg() + "):" + entity.getCode());
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The check keeps a repeated submit from calling show on a dialog that is
                        // already visible.
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled())
                            call.cancel();
                        ToastUtil.showToast(UserModifyPasswordActivity.this, getString(R.string.toast_pwd_neterror));
                        // The dialog is closed on failure too, because handleEntity is not
                        // reached.
                        loadingDialog.dismiss();
                    }
                });
    }
    /**
     * Passes the trimmed phone text to setAvat on the shared UserPreferences instance.
     */
    private void saveTelToUser() {
        userManager.setAvat(etFindTel.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        // cancelTag cancels any request tagged with this activity in the two send methods. The
        // interrupt ends the loop in CountdownThread.run.
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
        isSending = false;
        countdownThread.interrupt();
        loadingDialog.dismiss();
    }

    // Posts a countdown tick to the handler once per second while a code request is active.
    private class CountdownThread extends Thread {
        @Override
        public void run() {

            // The loop exits only through the interrupt flag. While isSending is false it posts
            // nothing.
            while (!currentThread().isInterrupted()) {
                if (isSending) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt during sleep clears the flag before throwing, so it is set
                        // again here. The loop then ends after this pass, which still posts one
                        // last tick.
                        Thread.currentThread().interrupt();
                    }
                    Message message = countdownHandler.obtainMessage();
                    message.what = countdownMsg;
                    message.sendToTarget();
                }
            }
        }
    }
}
