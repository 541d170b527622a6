/*
 * Withdrawal screen: the user enters an amount and an SMS verification code, asks for the code,
 * then submits a cash-out request. Clicks go through onClick, which checks the amount against the
 * balance from the launching intent before sendVerifyCode posts the code request. While
 * codeCounting is set, a background CountdownThread posts one message per second, and
 * countdownHandler on the main thread counts countdownSeconds down and updates tvSend. The
 * codeCounting and codeExpired flags are shared by the network callbacks, the thread and the
 * handler. submitWithdraw encrypts the form with the stored key, and onDestroy cancels tagged
 * requests, stops the thread and releases the dialog and ad view.
 */
package com.norvivel.lingyi.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Request;

import butterknife.BindView;
import butterknife.OnClick;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.model.UserInfo;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.HybridEncryptor;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现页面
 */

public class AccountWithdrawActivity extends BaseActivity {

    /**
     * The generated binding class assigns these views after the layout from getLayoutId is
     * inflated, and its unbind sets them back to null.
     */
    @BindView(R.id.btn_withdraw_confirm)
    Button btnWithConfirm;
    @BindView(R.id.tv_withdraw_send)
    TextView tvSend;
    @BindView(R.id.et_withdraw_verify)
    EditText etCode;
    @BindView(R.id.et_withdraw_money)
    EditText etMoney;
    @BindView(R.id.tv_alipay_account)
    TextView tvAlipay;
    @BindView(R.id.rl_bind_alipay)
    RelativeLayout rlBind;
    @BindView(R.id.rl_withdraw_layout)
    RelativeLayout rlAdv;

    /**
     * Created in initAd and destroyed either by the close label or by onDestroy; both paths set it
     * to null, and both check for null first.
     */
    AdView adView;
    /**
     * 验证码倒计时是否进行中
     */
    boolean codeCounting = false;
    /**
     * 验证码是否已失效，失效时停止倒计时
     */
    boolean codeExpired = false;
    /**
     * Set in initViews; onResume and both request builders read the phone, password, key and bound
     * account from it.
     */
    UserPreferences userManager;
    private String alipayText;
    /**
     * Comes from the launching intent's "balance" extra. While it is null, the send-code branch
     * refuses with a network-error toast, and it is parsed as a float only there.
     */
    private String balance;
    private int state = 1;
    /**
     * Created on demand by inProgress and cleared by dismissLoading, so only one dialog is
     * referenced at a time.
     */
    private LoadingDialog loadingDialog;

    /**
     * 倒计时线程
     */
    private CountdownThread countdownThread;

    /**
     * Ticks once per second while codeCounting is true and posts MSG_COUNTDOWN to
     * countdownHandler, so that view updates run on the main thread. The first code request's
     * onBefore starts it, and the interrupt in onDestroy ends it.
     */
    private class CountdownThread extends Thread {

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                if (codeCounting) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt during sleep, as sent by onDestroy, ends the thread;
                        // setting the flag again keeps the loop condition consistent with the
                        // exit.
                        e.printStackTrace();
                        //恢复中断标记并结束线程
                        Thread.currentThread().interrupt();
                        return;
                    }
                    // A message obtained from the handler already targets it, so sendToTarget
                    // delivers it to handleMessage.
                    Message msg = countdownHandler.obtainMessage();
                    msg.what = MSG_COUNTDOWN;
                    msg.sendToTarget();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accountwithdraw_layout;
    }


    /**
     * Shows the balance as a hint: a balance of "35.50" gives the hint 可用余额:35.50元.
     */
    @Override
    protected void initViews() {
        setTitle("提现");
        userManager = UserPreferences.getInstance(this);
        balance = getIntent().getStringExtra("balance");
        if (balance != null) {
            etMoney.setHint("可用余额:" + balance + "元");
        }
    }

    /**
     * Runs on every return to the screen, including after the account-binding screen, so a newly
     * bound account appears here. replace masks every occurrence of the name's first character, so
     * the name "aba" shows as "*b*".
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("我onResume了");
        alipayAccount = userManager.getAliPay();
        alipayName = userManager.getAliPayName();
        if (alipayAccount != null) {
            tvAlipay.setText(alipayAccount + "(" + alipayName.replace(alipayName.substring(0, 1), "*") + ")");
        }


    }

    /**
     * 已绑定的支付宝信息
     */
    private String alipayName,alipayAccount;

    /**
     * 用于更新倒计时的handler msg常量
     */
    final int MSG_COUNTDOWN = 0x11;
    /**
     * 倒计时剩余秒数
     */
    private int countdownSeconds = 60;
    /**
     * 更新倒计时的handler
     */
    private Handler countdownHandler = new Handler() {
        // Traced from 60: the first tick shows "60秒" and moves to 59, and each tick after that
        // shows the value and decrements it down to "1秒" and 0. The next tick restores the label
        // and clears codeCounting. countdownSeconds is reset only in onBefore.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // codeExpired is checked first, so a failed send stops the countdown at the
                    // next tick whatever the remaining seconds.
                    if (codeExpired) {              //验证码已失效时停止倒计时
                        codeCounting = false;
                        tvSend.setText(getString(R.string.get_vertify_code));
                    } else if (countdownSeconds == 60) {
                        tvSend.setText(countdownSeconds + "秒");

                        countdownSeconds--;
                    } else if (countdownSeconds < 60 & countdownSeconds >
                            0) {
                        tvSend.setText(countdownSeconds + "秒");
                        countdownSeconds--;
                    } else if (countdownSeconds == 0) {
                        codeCounting = false;
                        tvSend.setText(getString(R.string.get_vertify_code));
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The countdown thread is created here but not started; onBefore of the first code request
     * starts it.
     */
    @Override
    protected void initData() {
        initTitleBarStyle();
        countdownThread = new CountdownThread();

        // A newly constructed thread is never interrupted, so this always clears codeCounting.
        if (!countdownThread.isInterrupted()) {
            codeCounting = false;
        }

        bindInputValidation();

        initAd();


    }

    /**
     * Builds the ad view and pins a small close label to its right edge. The container rlAdv is
     * made visible only when onAdShow fires.
     */
    private void initAd() {
        AdSettings.setKey(new String[]{"baidu", "中国"});
        adView = new AdView(this, "YOUR_BAIDU_AD_PLACE_ID");
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {
                Logger.info("onAdSwitch");
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                Logger.info("onAdShow " + jsonObject.toString());
                rlAdv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdReady(AdView adView) {
                Logger.info("onAdReady " + adView);
            }

            @Override
            public void onAdFailed(String reason) {
                Logger.info("onAdFailed " + reason);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {

            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                Logger.info("onAdClose");
            }

        });
        //关闭按钮显示的位置此处设置
        TextView textView = new TextView(this);
        textView.setText("关闭");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView.setBackgroundColor(getResources().getColor(R.color.text_gray_color));
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setPadding(2, 2, 2, 2);
        textView.setTextSize(11f);
        // Setting adView to null after destroying it keeps onDestroy from destroying it a second
        // time.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }
                rlAdv.removeAllViews();
            }
        });
        adView.addView(textView, lp);
        rlAdv.addView(adView);
    }

    /**
     * combineLatest emits only after both streams have emitted, and skip(1) drops each field's
     * initial value. The button state therefore changes only after the user has edited both
     * fields; from then on, it is enabled exactly when both fields are non-empty.
     */
    private void bindInputValidation() {

        Observable.combineLatest(
                RxTextView.textChanges(etMoney)
                        .skip(1),
                RxTextView.textChanges(etCode)
                        .skip(1),
                new Func2<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence money, CharSequence code) {
                        boolean moneyValid = !TextUtils.isEmpty(money);
                        boolean codeValid = !TextUtils.isEmpty(code);

                        return moneyValid && codeValid;
                    }
                }
        ).subscribe(
                new Action1<Boolean>() {
                    @Override
                    public void call(Boolean enabled) {
                        btnWithConfirm.setEnabled(enabled);
                    }
                });

    }

    @OnClick({R.id.rl_bind_alipay, R.id.tv_withdraw_send, R.id.btn_withdraw_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_bind_alipay:
                IntentUtil.startActivity(this, PersonalDataAlipayActivity.class);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                break;
            // Checks, in order, that an account is shown, that the amount is neither empty nor
            // ".", that it has at most two decimals, that it does not exceed the balance and that
            // it is at least 20. Only then is a code requested.
            case R.id.tv_withdraw_send:
                if (balance!=null){
                    alipayText = tvAlipay.getText().toString().trim();
                    if (TextUtils.isEmpty(alipayText)){
                        ToastUtil.showToast(getApplicationContext(),"请绑定支付宝账户");
                        return;
                    }
                    String amountText = etMoney.getText().toString().trim();

                    if (TextUtils.isEmpty(amountText) || amountText.equals(".")) {
                        ToastUtil.showToast(getApplicationContext(), "请输入要提现的金额");
                        return;
                    }
                    if (amountText.contains(".")) {
                        // The substring includes the dot, so a length over 3 means more than two
                        // decimals: "20.125" gives ".125" (length 4) and is rejected, while
                        // "20.12" gives ".12" and passes.
                        String decimals = amountText.substring(amountText.indexOf("."));
                        if (decimals.length() > 3) {
                            ToastUtil.showToast(getApplicationContext(), "取现小数不得大于两位数,请重新输入");
                            return;
                        }
                    }
                    // This is a float comparison. A balance of "50" with an amount of "60" is
                    // rejected as insufficient, while "19.99" passes the balance check but fails
                    // the minimum below.
                    float available = Float.parseFloat(balance);
                    float amount = Float.parseFloat(etMoney.getText().toString());
                    if (available < amount) {
                        ToastUtil.showToast(getApplicationContext(), "余额不足,请重新输入");
                        return;
                    }
                    if (amount < 20) {
                        ToastUtil.showToast(getApplicationContext(), "提现金额不能小于20,请努力赚钱吧!");
                        return;
                    }
                    sendCodeIfIdle();
                }else {
                    ToastUtil.showToast(getApplicationContext(),"网络故障,请稍后再试");
                }

                break;
            // Only "." and the minimum are checked here; the button is enabled only while both
            // fields are non-empty.
            case R.id.btn_withdraw_confirm:
                if (etMoney.getText().toString().trim().equals(".")) {
                    ToastUtil.showToast(getApplicationContext(), "请输入要提现的金额");
                    return;
                }
                float money = Float.parseFloat(etMoney.getText().toString());
                if (money<20){
                    ToastUtil.showToast(getApplicationContext(),"提现金额不能小于20");
                    return;
                }
                // A stored key is required because submitWithdraw encrypts the payload with it.
                if (userManager.getKey()!=null){
                    submitWithdraw( etCode.getText().toString().trim(),  etMoney.getText().toString().trim());
                }else {
                    ToastUtil.showToast(this, "网络故障,请检查网络,退出重进");
                }
                break;
            default:
                break;
        }
    }

    /**
     * codeCounting is true from onBefore until the countdown reaches 0 or the code is marked
     * expired, so repeated taps do not resend the code.
     */
    private void sendCodeIfIdle() {
        if (!codeCounting) {
            sendVerifyCode();
        }
    }

    /**
     * Posts the phone and password as JSON in a "data" parameter, tagged with this activity so
     * that onDestroy can cancel it.
     */
    private void sendVerifyCode() {
        Map<String, String> map = new HashMap<>();
        map.put("tel", userManager.getUserTel());   //用户的电话号码
        map.put("userPass", userManager.getUserPass());   //用户的密码

        OkHttpUtils
                .post()
                .url("https://app.server.example/mo/ex/sendSMS")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback<UserInfo>() {
                    // Arms the countdown before the request goes out, resetting it to 60. The
                    // thread is started only once, because calling start on a thread that was
                    // already started throws IllegalThreadStateException.
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        codeCounting = true;
                        codeExpired = false;
                        countdownSeconds = 60;
                        if (!countdownThread.isAlive() && !countdownThread.isInterrupted())
                            countdownThread.start();
                    }

                    // Reuses the held dialog if there is one, and does not show it while the
                    // activity is finishing.
                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);
                        Logger.info("我进入到progress中,准备加载dialog");
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(AccountWithdrawActivity.this);
                            loadingDialog.setCancelable(false);
                            if (!isFinishing()) loadingDialog.show();
                        } else {
                            if (!isFinishing()) loadingDialog.show();
                        }
                    }

                    // Marking the code expired makes the next tick restore the label, and clearing
                    // codeCounting allows a new request at once.
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                        ToastUtil.showToast(AccountWithdrawActivity.this,
                                getString(R.string.toast_pwd_neterror));
                        codeCounting = false;
                        codeExpired = true;
                        tvSend.setText(getString(R.string.get_vertify_code));
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(UserInfo response) {
                        handleResponse(response);
                    }

                    @Override
                    public UserInfo parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

                    // The body is parsed whatever the HTTP status; on a non-2xx status, only its
                    // code and msg are kept, in a new UserInfo.
                    public UserInfo parseResponse(Response response) throws IOException {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(response.body().string(), UserInfo.class);
                        if (!response.isSuccessful()){
                            return new UserInfo(userInfo.getCode(), userInfo.getMsg());
                        }else {
                            return userInfo;
                        }

                    }

                    // Code "200" counts as sent. Any other code shows msg and code, marks the code
                    // expired and stops the countdown. Nothing happens while the activity is
                    // finishing, which leaves the dialog to dismissLoading in onDestroy.
                    public void handleResponse(UserInfo userinfo) {
                        if (!isFinishing()) {
                            if (userinfo.getCode().equals("200")) {
                                ToastUtil.showToast(AccountWithdrawActivity.this,
                                        getString(R.string.toast_verify_success));
                                codeExpired = false;
                            } else {
                                Toast.makeText(AccountWithdrawActivity.this,
                                        userinfo.getMsg() + "):" + userinfo.getCode(), Toast.LENGTH_SHORT).show();
                                codeExpired = true;
                                codeCounting = false;
                            }
                            dismissLoading();
                        }
                    }
                });

    }

    /**
     * Serialises the phone, password, amount, code, a fixed type and the current time in
     * milliseconds to JSON. It then encrypts the JSON with the stored key and posts the result as
     * "data".
     */
    private void submitWithdraw(final String verifyCode, String  extractMoney

    ) {

        Map<String, String> map = new HashMap<>();
        map.put("userTel", userManager.getUserTel());     //用户手机号
        map.put("userPass", userManager.getUserPass());    //用户密码
        map.put("money", extractMoney);        //提现金额
        map.put("code", verifyCode);    //验证码
        map.put("type", "cash");
        map.put("time", String.valueOf(System.currentTimeMillis()));   //当前时间戳

        String bodyString = HybridEncryptor.encryptPayload(userManager.getKey(), JsonRequestBuilder.mapToJson(map), this);
        OkHttpUtils
                .post()
                .url("https://app.server.example/mo/account/cashOut")
                .tag(this)
                .addParams("data", bodyString)
                .build()
                .execute(new DeviceUtils.ResultCallback<NormalEntity>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                        ToastUtil.showToast(AccountWithdrawActivity.this,
                                getString(R.string.toast_pwd_neterror));
                        dismissLoading();
                    }

                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);
                        Logger.info("我进入到progress中,准备加载dialog");
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(AccountWithdrawActivity.this);
                            loadingDialog.setCancelable(false);
                            if (!isFinishing()) loadingDialog.show();
                        } else {
                            if (!isFinishing()) loadingDialog.show();
                        }
                    }

                    @Override
                    public void onResponse(NormalEntity response) {
                        handleResponse(response);
                    }

                    @Override
                    public NormalEntity parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

                    // Unlike the code request, this does not check the HTTP status; the body is
                    // trimmed and then parsed.
                    public NormalEntity parseResponse(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        Gson gson = new Gson();
                        return gson.fromJson(json, NormalEntity.class);
                    }

                    // On "200", opens the progress screen and finishes this one. Any other code
                    // shows msg and code and keeps the form filled in.
                    public void handleResponse(NormalEntity extractEntity) {
                        if (!isFinishing()) {
                            if (extractEntity.getCode().equals("200")) {
                                ToastUtil.showToast(AccountWithdrawActivity.this, "提交成功");
                                Intent intent = new Intent(AccountWithdrawActivity.this
                                        ,AccountWithdrawProgressActivity.class
                                );
                                // If the progress screen is already in the task, the activities
                                // above it are cleared rather than a second copy being stacked.
                                intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            }  else {
                                ToastUtil.showToast(AccountWithdrawActivity.this, extractEntity.getMsg() +
                                        "):" + extractEntity.getCode());
                            }

                            dismissLoading();
                        }

                    }
                });

    }

    /**
     * Setting the reference to null makes the next inProgress create a fresh dialog.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Requests tagged with this activity are cancelled first. Clearing codeCounting and
     * interrupting the thread then end the countdown; the interrupt wakes the thread from sleep,
     * and its catch returns.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
        codeCounting = false;
        countdownThread.interrupt();
        dismissLoading();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        rlAdv.removeAllViews();
        Logger.info("我Destory了");
    }


}
