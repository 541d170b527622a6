package com.norvivel.lingyi.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import b.ab;
import b.z;

import butterknife.BindView;
import butterknife.OnClick;

import c.a_2;
import c.c.b_2;
import c.c.e;

import com.b.a.b.c_2;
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

    FormValidator validator;
    String smsType = "forget";
    boolean isSending = false;
    boolean codeExpired = false;
    final int countdownMsg = 0x11;
    private int secondsLeft = 60;
    private Handler countdownHandler;
    private CountdownThread countdownThread;

    LoadingDialog2 loadingDialog;
    private String tel;
    UserPreferences userManager;

    public UserModifyPasswordActivity() {
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case countdownMsg:
                        if (codeExpired) {
                            isSending = false;
                            tvGetCod.setText(getString(R.string.get_vertify_code));
                        } else {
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
        if (!countdownThread.isInterrupted()) isSending = false;
        registerApp();

        initTitleBarStyle();
    }


    private void registerApp() {
        a_2<CharSequence> nameObservable = c_2.a(etFindTel)
                .a(1);
        a_2<CharSequence> pwd1Observable = c_2.a(etFindPwd1)
                .a(1);
        a_2<CharSequence> pwd2Observable = c_2.a(etFindPwd2)
                .a(1);
        a_2<CharSequence> codObservable = c_2.a(etFindCod)
                .a(1);
        a_2<Boolean> finalObservable = a_2.a(
                nameObservable, pwd1Observable, pwd2Observable, codObservable,
                new e<CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean a(CharSequence name,
                                     CharSequence pwd1,
                                     CharSequence pwd2,
                                     CharSequence cod) {
                        boolean b1 = !TextUtils.isEmpty(name);
                        boolean b2 = !TextUtils.isEmpty(pwd1);
                        boolean b3 = !TextUtils.isEmpty(pwd2);
                        boolean b4 = !TextUtils.isEmpty(cod);
                        return b1 && b2 && b3 && b4;
                    }
                });

        finalObservable.b(new b_2<Boolean>() {
            @Override
            public void a(Boolean aBoolean) {
                btFindPwd.setEnabled(aBoolean);
            }
        });
    }

    @OnClick({R.id.tv_find_code, R.id.btn_findback_pwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_find_code:
                tel = etFindTel.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.toast_verify_needtel));
                    return;
                }
                checkAndSendCode();
                break;
            case R.id.btn_findback_pwd:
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

    private void checkAndSendCode() {
        validator = new FormValidator(this).target(tvGetCod)
                .rule(new FieldRule(etFindTel, new PhoneRule()))
                .build();
        if (validator.isValid() && !isSending)
            sendSmsCode(etFindTel.getText().toString());
    }

    private void sendSmsCode(String tel) {
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("tel", tel);
        jsonMap.put("type", smsType);
        OkHttpUtils.post()
                .url("http://app.server.example/mo/ex/sendSMS")
                .tag(this)
                .addParams("method", "sendSMS")
                .addParams("data", JsonRequestBuilder.mapToJson(jsonMap))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object o) {
                        handleUserInfo((UserInfo) o);
                    }

                    @Override
                    public UserInfo parseNetworkResponse(ab response) throws IOException {
                        Gson gson = new Gson();
                        UserInfo dooo = gson.fromJson(response.h().f(), UserInfo.class);
                        if (!response.d()) {
                            dooo = new UserInfo(dooo.getCode(), dooo.getMsg());
                        }
                        return dooo;
                    }

                    public void handleUserInfo(UserInfo user) {
                        if (!isFinishing()) {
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
                    public void onBefore(z request) {
                        super.onBefore(request);
                        isSending = true;
                        codeExpired = false;
                        secondsLeft = 60;
                        if (!countdownThread.isAlive() && !countdownThread.isInterrupted()) {
                            countdownThread.start();
                        }
                    }

                    @Override
                    public void onError(b.e call, Exception e) {
                        super.onError(call, e);
                        if (call.d())
                            call.c();
                        ToastUtil.showToast(UserModifyPasswordActivity.this, getString(R.string.toast_pwd_neterror));
                        isSending = false;
                        codeExpired = true;
                        tvGetCod.setText(getString(R.string.get_vertify_code));
                    }
                });
    }

    private void submitPasswordReset(String tel, String newPwd, String code) {
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("tel", tel);
        jsonMap.put("newPass", Md5Util.md5(newPwd));
        jsonMap.put("code", code);
        OkHttpUtils.post()
                .url("http://app.server.example/mo/ex/user/findpass")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(jsonMap))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object o) {
                        handleEntity((NormalEntity) o);
                    }

                    @Override
                    public NormalEntity parseNetworkResponse(ab response) throws IOException {
                        String string = response.h().f().trim();
                        Gson gson = new Gson();
                        NormalEntity entity = gson.fromJson(string, NormalEntity.class);
                        return entity;
                    }

                    public void handleEntity(NormalEntity entity) {
                        if (!isFinishing()) {
                            loadingDialog.dismiss();
                            if (entity.getCode().equals("200")) {
                                saveTelToUser();
                                ToastUtil.showToast(UserModifyPasswordActivity.this, "修改成功");
                                Intent intent = new Intent(UserModifyPasswordActivity.this, UserLoginActivity.class);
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
                    public void onBefore(z request) {
                        super.onBefore(request);
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }

                    @Override
                    public void onError(b.e call, Exception e) {
                        super.onError(call, e);
                        if (call.d())
                            call.c();
                        ToastUtil.showToast(UserModifyPasswordActivity.this, getString(R.string.toast_pwd_neterror));
                        loadingDialog.dismiss();
                    }
                });
    }
    private void saveTelToUser() {
        userManager.setAvat(etFindTel.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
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

            while (!currentThread().isInterrupted()) {
                if (isSending) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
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
