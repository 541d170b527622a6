/*
 * A login screen that offers three ways in: phone number and password, QQ, and WeChat, the last
 * two through ShareSDK. Password login validates the form, sends the MD5 of the password to the
 * user-info endpoint, and on code "200" stores the credentials in UserPreferences and switches
 * MainActivity to tab 0. Third-party login shows a non-cancelable dialog and asks ShareSDK for the
 * platform user. It then posts the openid once to check that the account exists and again to fetch
 * the profile; unknown accounts go to ThirdLoginRegistActivity. The handler closes the shared
 * dialog, and a timer aborts an attempt that is still pending, with every request tagged by the
 * fragment so one cancelTag stops them all.
 */
package com.norvivel.lingyi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cndemoz.avalidations.FieldRule;
import com.cndemoz.avalidations.FormValidator;
import com.norvivel.lingyi.MyApplication;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseFragment;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.UserInfo1;
import com.norvivel.lingyi.model.UserInfo1Data;
import com.norvivel.lingyi.model.UserInfoEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.Md5Util;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.tools.validations.AccountValidator;
import com.norvivel.lingyi.tools.validations.PasswordValidator;
import com.norvivel.lingyi.ui.MainActivity;
import com.norvivel.lingyi.ui.activity.ThirdLoginRegistActivity;
import com.norvivel.lingyi.ui.activity.UserModifyPasswordActivity;
import com.norvivel.lingyi.ui.activity.UserRegistActivity;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.norvivel.lingyi.widget.LoadingDialog2;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginFrag extends BaseFragment {
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.et_login_account)
    EditText etLoginAcc;
    @BindView(R.id.et_login_password)
    EditText etLoginPass;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.tv_tel_regeist)
    TextView tvTelRegeist;
    @BindView(R.id.wechat_login)
    ImageView weChatLogin;
    @BindView(R.id.QQ_login)
    ImageView qqLogin;
    @BindView(R.id.iv_login_img)
    ImageView loginImag;
    /**
     * Hold the values from the last press of the login button that passed validation;
     * hashedPassword is the MD5 of the password exactly as typed, without trimming.
     */
    String account, hashedPassword;
    FormValidator validator;
    LoadingDialog2 loadingDialog;
    UserPreferences userSession;
    MyApplication app;
    /**
     * Shared by the QQ and WeChat flows and by both follow-up requests; it is created lazily and
     * set back to null by dismissThirdPartyDialog, so each new attempt builds a fresh dialog.
     */
    private LoadingDialog thirdPartyDialog;
    /**
     * True only while waiting for a ShareSDK callback after the dialog was actually shown; every
     * platform callback clears it, and that is what makes a later timeout message do nothing.
     */
    private boolean thirdPartyPending;
    /**
     * Created with no explicit looper, so it binds to the looper of the thread that constructs the
     * fragment; the Timer threads and ShareSDK callbacks send messages here so the dialog work
     * runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 0x11 is 17, the value every platform listener callback sends once ShareSDK has
                // answered.
                case 0x11:
                    dismissThirdPartyDialog();
                    break;
                // 0x88 is 136, the value sent by the timers in loginWithQq (60 s) and
                // loginWithWechat (15 s); only thirdPartyPending is checked, so the message acts
                // on whichever attempt is pending when it arrives.
                case 0x88:
                    // 一分钟内无回应显示网络出错并消除登录框
                    if (thirdPartyPending) {
                        ToastUtil.showToast(getActivity(), "网络故障,请检查网络后再试");
                        // Cancels every in-flight request tagged with this fragment, including an
                        // account login; their onError callbacks see isCanceled() and return
                        // without a toast.
                        OkHttpUtils.getInstance().cancelTag(LoginFrag.this);
                        dismissThirdPartyDialog();
                        thirdPartyPending = false;
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_login_layout, container, false);
        // ButterKnife resolves the @BindView ids inside the view returned by bindView, and that
        // same view is handed back as the fragment's content.
        View contentView = bindView(rootView);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    protected void initViews() {
        // ShareSDK has to be initialised before ShareSDK.getPlatform is called in loginWithQq and
        // loginWithWechat.
        ShareSDK.initSDK(getActivity().getApplicationContext(), "YOUR_SHARESDK_APP_KEY");
        userSession = UserPreferences.getInstance(getActivity());
        app = MyApplication.getInstance();
        // The validator is bound to btnLogin with one rule per field; validate() in onClick
        // decides whether a login request is sent at all.
        validator = new FormValidator(getActivity())
                .bindButton(btnLogin)
                .add(new FieldRule(etLoginAcc, new AccountValidator()))
                .add(new FieldRule(etLoginPass, new PasswordValidator()))
                .build();
    }

    @OnClick({R.id.btn_login, R.id.tv_tel_regeist, R.id.tv_forget_pwd, R.id.QQ_login, R.id.wechat_login})
    public void onClick(View view) {
        switch (view.getId()) {
            // Both links pass flag "100" and finish the host activity, so going back does not
            // return to this screen.
            case R.id.tv_forget_pwd:
                Intent resetPwdIntent = new Intent(getActivity(), UserModifyPasswordActivity.class);
                resetPwdIntent.putExtra("flag", "100");
                startActivity(resetPwdIntent);
                getActivity().finish();
                break;

            case R.id.tv_tel_regeist:
                Intent registIntent = new Intent(getActivity(), UserRegistActivity.class);
                registIntent.putExtra("flag", "100");
                startActivity(registIntent);
                getActivity().finish();
                break;
            case R.id.btn_login:
                // When either field fails its validator, nothing is sent and the fields are left
                // as they are.
                if (validator.validate()) {
                    account = etLoginAcc.getText().toString();
                    hashedPassword = Md5Util.md5(etLoginPass.getText().toString());
                    loginWithAccount(account, hashedPassword);
                }
                break;
            case R.id.QQ_login:
                loginWithQq();
                break;
            case R.id.wechat_login:
                loginWithWechat();
                break;
        }
    }

    /**
     * Sends {userTel, userPass} as JSON in the "data" parameter together with method=login.
     * parseNetworkResponse turns the body into a UserInfoEntity, and onResponse passes it to
     * handleResult.
     */
    private void loginWithAccount(final String account, String hashedPassword) {
        Map<String, String>map = new HashMap<String, String>();
        map.put("userTel",account);
        map.put("userPass",hashedPassword);
        String data = JsonRequestBuilder.mapToJson(map);

        // tag(this) is what lets onDetach and the 0x88 timeout cancel this call.
        OkHttpUtils.post()
                .url("https://app.host.example/mo/user/info")
                .tag(this)
                .addParams("method","login")
                .addParams("data", data)
                .build().execute(new DeviceUtils.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                handleResult((UserInfoEntity) response);
            }

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return parseEntity(response);
            }

            // Shows loadingDialog while the request body is sent, creating it on first use; it is
            // never shown on a finishing activity, and handleResult dismisses it and clears the
            // field.
            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog2(getActivity());
                    if (!getActivity().isFinishing()) {
                        loadingDialog.show();
                    }
                } else {
                    if (!getActivity().isFinishing()) {
                        loadingDialog.show();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // A canceled call comes from cancelTag in onDetach or in the timeout, and it ends
                // quietly with no toast.
                if (call.isCanceled()) {
                    return;
                }
                ToastUtil.showToast(getActivity(), getString(R.string.toast_login_neterror));
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            // The body is read once and parsed whatever the HTTP status. For a non-2xx status only
            // code and msg are kept; for example an HTTP 500 whose body has code "500" and msg "x"
            // becomes an entity that handleResult shows as "x):500".
            public UserInfoEntity parseEntity(Response response) throws IOException {
                UserInfoEntity result = new Gson().fromJson(response.body().string(), UserInfoEntity.class);
                if (!response.isSuccessful()) {
                    return new UserInfoEntity(result.getCode(), result.getMsg());
                }

                return result;
            }

            // Does nothing while the activity is finishing; otherwise it closes the loading dialog
            // and compares the server code as the string "200".
            public void handleResult(final UserInfoEntity result) {
                if (!getActivity().isFinishing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    if (result.getCode().equals("200")) {
                        // The stored credentials are read again from the input fields, not from
                        // the response.
                        saveLoginState();
                        ToastUtil.showToast(getActivity(), "登录成功");
                        ((MainActivity)getActivity()).switchTab(0);
                    } else {
                        ToastUtil.showToast(getActivity(), result.getMsg()+"):"+result.getCode());
                    }
                }
            }
        });
    }

    /**
     * Stores the trimmed phone number, the MD5 of the trimmed password, and the trimmed account
     * text as the avatar value.
     */
    private void saveLoginState() {
        userSession.setUserTel(etLoginAcc.getText().toString().trim());
        userSession.setUserPass(Md5Util.md5(etLoginPass.getText().toString().trim()));
        userSession.setAvat(etLoginAcc.getText().toString().trim());
    }

    // QQ登录
    private void loginWithQq() {
        // The flag is set true only if the dialog is actually shown, so if the activity is
        // finishing the timeout later finds it false and does nothing.
        thirdPartyPending = false;
        // Each click starts a new Timer thread; 136 equals 0x88, and the handler moves the timeout
        // back onto its own looper.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 136;
                handler.sendMessage(message);
            }
        }, 60 * 1000);
        if (thirdPartyDialog == null) {
            thirdPartyDialog = new LoadingDialog(getActivity());
            // The dialog cannot be cancelled, so it closes only through a platform callback, the
            // timeout, a failing or finished request, or onDetach.
            thirdPartyDialog.setCancelable(false);
            if (!getActivity().isFinishing()) {
                thirdPartyPending = true;
                thirdPartyDialog.show();
            }
        } else {
            if (!getActivity().isFinishing()) {
                thirdPartyPending = true;
                thirdPartyDialog.show();
            }
        }
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The flag is cleared before the dismiss message is sent so the pending timeout is
                // ignored; 17 equals 0x11.
                thirdPartyPending = false;
                Message message = handler.obtainMessage();
                message.what = 17;
                handler.sendMessage(message);
                platform.getDb().exportData();
                PlatformDb db = platform.getDb();
                String gender = db.getUserGender();
                String icon = db.getUserIcon();
                String platformUserId = db.getUserId();
                String userName = db.getUserName();
                String userId = platform.getDb().getUserId();
                Logger.info("gender" + gender + ".....icon" + icon + ".....id" + platformUserId + ".....name" + userName);
                // With no platform user id no server call is made, and the dialog has already been
                // closed by the message above.
                if (userId != null) {
                    // platform login
                    loginThirdParty(userId, "QQ", userName, icon);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                Logger.info("我onError了" + t);
                thirdPartyPending = false;
                t.printStackTrace();
                Message message = handler.obtainMessage();
                Bundle data = new Bundle();
                // The error text travels in the message data, but the 0x11 case reads only
                // msg.what.
                data.putString("error", "" + t);
                message.setData(data);
                message.what = 17;
                handler.sendMessage(message);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                thirdPartyPending = false;
                Message message = handler.obtainMessage();
                message.what = 17;
                handler.sendMessage(message);
            }
        });
        // Asks ShareSDK for the current platform user; the outcome arrives in exactly one of the
        // three listener callbacks above.
        qq.showUser(null);
        Logger.info(qq.getDb().getUserId() + "userid........................");
    }

    /**
     * First server call for a platform user: it checks whether the openid is known. type must be
     * exactly "QQ" or "weChat", as passed by the two login methods; no other value builds a
     * request.
     */
    private void loginThirdParty(final String userId, final String type, final String name, final String icon) {
        RequestCall request = null;
        if (type.equals("QQ")) {
            Map<String, String> qqparams = new HashMap<>();
            qqparams.put("qqOpenid", userId);
            String qqData = JsonRequestBuilder.mapToJson(qqparams);
            // Unlike account login no method parameter is sent; only "data" carries the openid
            // under qqOpenid.
            request = OkHttpUtils.post()
                    .url("https://app.host.example/mo/user/info")
                    .tag(this)
                    .addParams("data", qqData)
                    .build();
        } else if (type.equals("weChat")) {
            Map<String, String> wechatMap = new HashMap<>();
            wechatMap.put("wechatOpenid", userId);
            String wechatData = JsonRequestBuilder.mapToJson(wechatMap);
            request = OkHttpUtils.post()
                    .url("https://app.host.example/mo/user/info")
                    .tag(this)
                    .addParams("data", wechatData)
                    .build();
        }
        request.execute(new DeviceUtils.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                handleResult((UserInfoEntity) response);
            }

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return parseEntity(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                if (call.isCanceled()) {
                    return;
                }
                ToastUtil.showToast(getActivity(), getString(R.string.toast_login_neterror));
                dismissThirdPartyDialog();
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            // Shows thirdPartyDialog again while the request is sent, because onComplete already
            // dismissed it through message 0x11.
            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                if (thirdPartyDialog == null) {
                    thirdPartyDialog = new LoadingDialog(getActivity());
                    thirdPartyDialog.setCancelable(false);
                    if (!getActivity().isFinishing()) {
                        thirdPartyDialog.show();
                    }
                } else {
                    if (!getActivity().isFinishing()) {
                        thirdPartyDialog.show();
                    }
                }
            }

            public UserInfoEntity parseEntity(Response response) throws IOException {
                UserInfoEntity result = new Gson().fromJson(response.body().string(), UserInfoEntity.class);
                if (!response.isSuccessful()) {
                    return new UserInfoEntity(result.getCode(), result.getMsg());
                }

                return result;
            }

            // Code "200" leads to the profile fetch; any other code is treated as a first login,
            // and the dialog is dismissed after either branch.
            public void handleResult(UserInfoEntity result) {
                if (!getActivity().isFinishing()) {
                    if (result.getCode().equals("200")) {
                        fetchThirdPartyUser(userId, type, name, icon);
                    } else {
                        // 第一次登陆的直接跳转到完善信息页面
                        ToastUtil.showToast(getActivity(), "您是第一次登陆,需要完善个人信息");
                        // The registration screen gets the platform type, openid, name and icon,
                        // and the host activity is finished.
                        Intent intent = new Intent(getActivity(), ThirdLoginRegistActivity.class);
                        intent.putExtra("platform", type);
                        intent.putExtra("openId", userId);
                        intent.putExtra("name", name);
                        intent.putExtra("icon", icon);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    dismissThirdPartyDialog();
                }

            }
        });
    }

    /**
     * Same flow as loginWithQq, except that the timeout fires after 15 s instead of 60 s and the
     * platform type passed on is "weChat".
     */
    private void loginWithWechat() {
        thirdPartyPending = false;
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 136;
                handler.sendMessage(message);
            }
        }, 15 * 1000);
        if (thirdPartyDialog == null) {
            thirdPartyDialog = new LoadingDialog(getActivity());
            thirdPartyDialog.setCancelable(false);
            if (!getActivity().isFinishing()) {
                thirdPartyPending = true;
                thirdPartyDialog.show();
            }
        } else {
            if (!getActivity().isFinishing()) {
                thirdPartyPending = true;
                thirdPartyDialog.show();
            }
        }
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                thirdPartyPending = false;
                Message message = handler.obtainMessage();
                message.what = 17;
                handler.sendMessage(message);
                platform.getDb().exportData();
                PlatformDb db = platform.getDb();
                String gender = db.getUserGender();
                String icon = db.getUserIcon();
                String platformUserId = db.getUserId();
                String userName = db.getUserName();
                String userId = platform.getDb().getUserId();
                Logger.info("gender" + gender + ".....icon" + icon + ".....id" + platformUserId + ".....name" + userName);
                if (userId != null) {
                    // platform login
                    loginThirdParty(userId, "weChat", userName, icon);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                thirdPartyPending = false;
                Logger.info("我onError了" + t);
                Bundle data = new Bundle();
                data.putString("error", "" + t);
                Message message = handler.obtainMessage();
                message.setData(data);
                message.what = 17;
                handler.sendMessage(message);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                thirdPartyPending = false;
                Message message = handler.obtainMessage();
                message.what = 17;
                handler.sendMessage(message);
            }
        });
        wechat.showUser(null);
    }

    /**
     * Sends the same openid request as loginThirdParty but parses the reply as UserInfo1, whose
     * data payload is copied into the session.
     */
    private void fetchThirdPartyUser(final String userId, String type, String name, String icon) {
        RequestCall request = null;
        if (type.equals("QQ")) {
            Map<String, String> qqparams = new HashMap<>();
            qqparams.put("qqOpenid", userId);
            String qqData = JsonRequestBuilder.mapToJson(qqparams);
            request = OkHttpUtils.post()
                    .url("https://app.host.example/mo/user/info")
                    .tag(this)
                    .addParams("data", qqData)
                    .build();
        } else if (type.equals("weChat")) {
            Map<String, String> wechatMap = new HashMap<>();
            wechatMap.put("wechatOpenid", userId);
            String wechatData = JsonRequestBuilder.mapToJson(wechatMap);
            request = OkHttpUtils.post()
                    .url("https://app.host.example/mo/user/info")
                    .tag(this)
                    .addParams("data", wechatData)
                    .build();
        }
        request.execute(new DeviceUtils.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                handleUserInfo((UserInfo1) response);
            }

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return parseUserInfo(response);
            }

            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                if (thirdPartyDialog == null) {
                    thirdPartyDialog = new LoadingDialog(getActivity());
                    thirdPartyDialog.setCancelable(false);
                    if (!getActivity().isFinishing()) {
                        thirdPartyDialog.show();
                    }
                } else {
                    if (!getActivity().isFinishing()) {
                        thirdPartyDialog.show();
                    }
                }
            }

            // The body is trimmed before Gson parses it, and there is no HTTP status check here,
            // so any body is parsed as it stands.
            public UserInfo1 parseUserInfo(Response response) throws IOException {
                String json = response.body().string().trim();
                return new Gson().fromJson(json, UserInfo1.class);
            }

            public void handleUserInfo(UserInfo1 result) {
                // Needs both code "200" and a non-null data object; otherwise there is no toast
                // and only the dialog is dismissed.
                if (result.getCode().equals("200") && result.getData() != null) {
                    ToastUtil.showToast(getActivity(), getString(R.string.toast_login_success));
                    saveUserInfo(result);
                    // switch to the first tab after a short delay
                    btnLogin.postDelayed(new Runnable() {
                        public void run() {
                            ((MainActivity)getActivity()).switchTab(0);
                        }
                    }, 400);
                }
                dismissThirdPartyDialog();
            }

            // No isCanceled check here: every failure just closes the dialog, with no toast.
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                dismissThirdPartyDialog();
            }
        });
    }

    /**
     * Copies the server profile into UserPreferences, overwriting any values saved earlier by an
     * account login.
     */
    private void saveUserInfo(UserInfo1 result) {
        UserInfo1Data data = result.getData();
        userSession.setUserId(data.getUserId());
        userSession.setUserTel(data.getUt());
        userSession.setUserName(data.getUserName());
        userSession.setUserPass(data.getUp());
        // The server sends a relative path, and the fixed site prefix is put in front of it, so a
        // path "/a.png" is stored as that prefix followed by "/a.png".
        userSession.setHeadImg("http://app.host.example" + data.getHeadImg());
        userSession.setAliPay(data.getAliPay());
        userSession.setAliPayName(data.getAliPayName());
        userSession.setHx(data.getHx());
    }

    /**
     * Cancels every request tagged with this fragment so no callback reaches a detached fragment,
     * then closes both dialogs if they exist.
     */
    @Override
    public void onDetach() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        dismissThirdPartyDialog();
    }

    /**
     * Does nothing when no dialog exists; clearing the field makes the next attempt create a new
     * dialog.
     */
    private void dismissThirdPartyDialog() {
        if (thirdPartyDialog != null) {
            thirdPartyDialog.dismiss();
            thirdPartyDialog = null;
        }
    }
}
