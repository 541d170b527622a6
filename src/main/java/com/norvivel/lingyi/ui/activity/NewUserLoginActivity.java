/*
 * Runs a login screen where the user signs in with QQ or WeChat through ShareSDK, gated by an
 * agreement checkbox. A login click records loginType, then either fetches a request key first
 * (fetchLoginKey stores it and resumes the chosen login) or goes straight to loginQq or
 * loginWeChat. Those show a waiting dialog, start a one-minute timeout and, once the platform
 * returns the user, keep openId, userName and userIcon in fields. requestThirdPartyLogin then
 * encrypts the open ID with the key, and requestUserInfo either saves the profile and opens
 * MainActivity or sends the user to ThirdLoginRegistActivity. waitingDialog and requesting are
 * shared by those callbacks and the Handler.
 */
package com.norvivel.lingyi.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.norvivel.lingyi.MyApplication;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.callback.ActionListener;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.model.UserInfo1;
import com.norvivel.lingyi.model.UserInfo1Data;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.HybridEncryptor;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.TripleDesCipher;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.MainActivity;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.norvivel.lingyi.widget.LoadingDialog2;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Implements ActionListener only so that onConfirm and onDismiss can cancel pending requests
 * tagged with this activity.
 */
public class NewUserLoginActivity extends BaseActivity implements ActionListener {
    @BindView(R.id.titlebar_layout)
    LinearLayout llTitle;
    @BindView(R.id.title_bar_view)
    View vLine;
    @BindView(R.id.new_wechat_login)
    ImageView weChatLogin;
    @BindView(R.id.new_QQ_login)
    ImageView qqLogin;
    @BindView(R.id.iv_newlogin_header)
    ImageView loginImag;
    @BindView(R.id.cb_newlogin_check)
    CheckBox cbCheck;
    @BindView(R.id.tv_newlogin_agreement)
    TextView tvAgreement;
    /**
     * Created lazily by loginQq, loginWeChat and inProgress, and set back to null by
     * dismissWaiting, so the next show always builds a fresh dialog.
     */
    private LoadingDialog waitingDialog;
    /**
     * True only while a platform login is pending with the dialog shown; every platform callback
     * clears it, and the timeout message acts only if it is still true.
     */
    private boolean requesting;
    /**
     * Holds "qq" or "wechat", set in onClick before any key fetch so the key callback and
     * requestThirdPartyLogin know which path to continue.
     */
    private String loginType;
    /**
     * Platform user ID from onComplete; it is both encrypted into the server request and passed to
     * ThirdLoginRegistActivity when the server does not return code 200.
     */
    private String openId;
    /**
     * userIcon and userName are filled by the platform callbacks and only forwarded as extras to
     * the registration screen.
     */
    private String userIcon;
    private String userName;
    LoadingDialog2 loadingDialog;
    UserPreferences userPrefs;
    MyApplication myApplication;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_newlogin_layout;
    }

    /**
     * The checkbox starts checked, so the login buttons work without an extra tap; userPrefs is
     * assigned here and is read by initData and every click path.
     */
    @Override
    protected void initViews() {
        llTitle.setBackgroundColor(getResources().getColor(R.color.login_back));
        vLine.setVisibility(View.GONE);
        setTitle("");
        cbCheck.setChecked(true);
        userPrefs = UserPreferences.getInstance(this);
        roundHeaderImage();

    }

    /**
     * Clips the header image to an oval only on API 21 and above; older devices keep the image's
     * normal rectangular shape.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void roundHeaderImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Create a new outline provider
            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Oval outline covering the whole view, so the header image shows round.
                    outline.setOval(0,
                            0,
                            view.getWidth(),
                            view.getHeight());
                }
            };
            // Assign the outline provider to the View
            loginImag.setOutlineProvider(viewOutlineProvider);
        }
    }

    /**
     * Loads the stored avatar only when one is recorded and its address is non-null; both loading
     * and failure show the none image.
     */
    @Override
    protected void initData() {
        if (userPrefs.hasAvatar() && userPrefs.getHeadImg()!=null){
            Logger.info("我在加载头像");
            Glide.with(this.getApplicationContext()).load(Uri.parse(userPrefs.getHeadImg())).asBitmap().placeholder(R.mipmap.
                    none).error(R.mipmap.none).into(loginImag);
        }
        myApplication= MyApplication.getInstance();

    }

    /**
     * Clicks on the checkbox do nothing here; its checked state is read only when a login button
     * is pressed, and an unchecked box shows a toast instead of logging in.
     */
    @OnClick({R.id.new_wechat_login, R.id.new_QQ_login, R.id.cb_newlogin_check, R.id.tv_newlogin_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_newlogin_check:
                break;
            case R.id.tv_newlogin_agreement:
                // Opens UserAgreementActivity with the agreement page address passed in the "link"
                // extra.
                IntentUtil.startActivityWithExtra(this,UserAgreementActivity.class,"link","http://app.example/app-agreement.html");
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.id.new_QQ_login:
                if (cbCheck.isChecked()) {
                    loginType = "qq";
                    // The request key is fetched first if none is stored yet
                    if (userPrefs.getKey() == null) {
                        fetchLoginKey();
                    } else {
                        loginQq();
                    }
                }else {
                    ToastUtil.showToast(this,"请阅读用户协议并确认");
                }
                break;
            case R.id.new_wechat_login:
                if (cbCheck.isChecked()) {
                    loginType = "wechat";
                    if (userPrefs.getKey() == null) {
                        fetchLoginKey();
                    } else {
                        loginWeChat();
                    }
                }else {
                    ToastUtil.showToast(this,"请阅读用户协议并确认");
                }
                break;
        }
    }

    /**
     * Posts for a request key, tagged with this activity so onDestroy, onConfirm and onDismiss
     * cancel it. A reply with code "200" stores the data as the key and resumes the login for
     * loginType; a null entity or any other code shows a toast and no login starts.
     */
    private void fetchLoginKey() {
        OkHttpUtils.post().url("https://app.example/mo/ex/key").tag(this).build().execute(new DeviceUtils.ResultCallback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return parseResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                if (call.isCanceled()) {
                    call.cancel();
                }
                ToastUtil.showToast(NewUserLoginActivity.this, getString(R.string.toast_pwd_neterror));
            }

            public NormalEntity parseResponse(Response response) throws IOException {
                String info = response.body().string().trim();
                Logger.info("json的值****");
                return new Gson().fromJson(info, NormalEntity.class);
            }

            @Override
            public void onResponse(Object response) {
                handleEntity((NormalEntity) response);
            }

            public void handleEntity(NormalEntity entity) {
                if (null != entity && "200".equals(entity.getCode())) {
                    // Storing the key here is what makes onClick's getKey() null check pass on
                    // later clicks.
                    userPrefs.setKey(entity.getData().toString());
                    switch (loginType) {
                        case "wechat":
                            loginWeChat();
                            break;
                        case "qq":
                            loginQq();
                            break;
                    }
                } else {
                    ToastUtil.showToast(NewUserLoginActivity.this, "网络异常");
                }
            }
        });
    }

    /**
     * Builds a two-field JSON, for example wechatOpenid or qqOpenid set to openId plus time set to
     * the current milliseconds, encrypts it with the stored key, and posts it. The label "weChat"
     * or "QQ" travels on to the registration screen; an unrecognised loginType sends nothing.
     */
    private void requestThirdPartyLogin() {
        switch (loginType) {
            case "wechat":
                Map<String, String> paramsWeChat = new HashMap<>();
                paramsWeChat.put("wechatOpenid", openId);
                paramsWeChat.put("time", String.valueOf(System.currentTimeMillis()));
                String weChatPayload = HybridEncryptor.encryptPayload(userPrefs.getKey(), JsonRequestBuilder.mapToJson(paramsWeChat), this);
                requestUserInfo(weChatPayload, "weChat");
                break;
            case "qq":
                Map<String, String> paramsQq = new HashMap<>();
                paramsQq.put("qqOpenid", openId);
                paramsQq.put("time", String.valueOf(System.currentTimeMillis()));
                String qqPayload = HybridEncryptor.encryptPayload(userPrefs.getKey(), JsonRequestBuilder.mapToJson(paramsQq), this);
                requestUserInfo(qqPayload, "QQ");
                break;
        }

    }

    /**
     * The timeout is scheduled before the dialog so it always fires; requesting becomes true only
     * if the activity is not finishing, so a finishing activity never gets the timeout toast.
     */
    private void loginQq() {
        requesting = false;
        // Report a network failure if the login is still pending after one minute
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = msgTimeout;
                handler.sendMessage(message);
            }
        }, 60000);
        // Both branches show the same dialog; the only difference is whether it must be created
        // first.
        if (waitingDialog == null) {
            waitingDialog = new LoadingDialog(this);
            waitingDialog.setCancelable(false);
            if (isFinishing()) {

            } else {
                requesting = true;
                waitingDialog.show();
            }
        } else {
            if (isFinishing()) {

            } else {
                requesting = true;
                waitingDialog.show();

            }
        }
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Logger.info("我onError了" + throwable);
                throwable.printStackTrace();
                requesting = false;
                Bundle bundle = new Bundle();
                bundle.putString("error", "" + throwable);
                // The error text is attached to the message, but the Handler only dismisses the
                // dialog for msgDismiss.
                Message message = handler.obtainMessage();
                message.setData(bundle);
                message.what = msgDismiss;
                handler.sendMessage(message);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                requesting = false;
                // The dialog is closed before the server request starts, so success, error and
                // cancel all end the waiting state the same way.
                Message message = handler.obtainMessage();
                message.what = msgDismiss;
                handler.sendMessage(message);
                platform.getDb().exportData();
                PlatformDb platDB = platform.getDb();
                String gender;
                String userId;
                gender = platDB.getUserGender();
                userIcon = platDB.getUserIcon();
                userId = platDB.getUserId();
                userName = platDB.getUserName();
                openId = platform.getDb().getUserId();
                Logger.info(platform.getDb().getUserId() + "userid........................");
                Logger.info("gender" + gender + "....." + "icon" + userIcon + "....." + "id" + userId + "....." + "name" + userName);
                Logger.info(".icon的值" + userIcon + "..........");
                // A null user ID stops the flow here: no server request is made and the dialog is
                // already dismissed.
                if (openId != null) {
                    Logger.info("." + openId + "..........");
                    requestThirdPartyLogin();
                }

            }

            @Override
            public void onCancel(Platform platform, int i) {
                Logger.info("我onCancell ");
                requesting = false;
                Message message = handler.obtainMessage();
                message.what = msgDismiss;
                handler.sendMessage(message);
            }
        });
        // Starts the QQ user-info request; results arrive only through the listener set above.
        qq.showUser(null);
        Logger.info("userid........................" + qq.getDb().getUserId());
    }

    /**
     * Posts the encrypted payload as the "data" parameter. Errors show a toast and close the
     * dialog; replies go through parseResponse and then handleUserInfo on the callback.
     */
    private void requestUserInfo(String payload, final String platform) {
        OkHttpUtils.post().url("https://app.example/mo/user/info").addParams("data", payload).build().execute(new DeviceUtils.ResultCallback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                return
                        parseResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                ToastUtil.showToast(NewUserLoginActivity.this, getString(R.string.toast_login_neterror));
                dismissWaiting();
            }

            // Shows the waiting dialog again during the request, creating it anew if a platform
            // callback already dismissed and cleared it.
            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                if (waitingDialog == null) {
                    waitingDialog = new LoadingDialog(NewUserLoginActivity.this);
                    waitingDialog.setCancelable(false);
                    if (isFinishing()) {

                    } else {
                        waitingDialog.show();
                    }
                } else {
                    if (isFinishing()) {

                    } else {
                        waitingDialog.show();

                    }
                }
            }

            // Reads the body once, parses it as NormalEntity to inspect data, then parses the same
            // text or a rebuilt version as UserInfo1.
            public UserInfo1 parseResponse(Response response) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                UserInfo1 userEntity;
                String info = response.body().string().trim();
                Logger.info("info的值" + info);
                String json;
                String jsonString;
                NormalEntity normalEntity = new Gson().fromJson(info, NormalEntity.class);
                // Short data is parsed as it is; longer data is decrypted and put back into the JSON
                if (normalEntity.getData() == null || normalEntity.getData().toString().length() < 5) {
                    userEntity = new Gson().fromJson(info, UserInfo1.class);
                } else {
                    // For code 200 and msg ok the rebuilt text is
                    // {"code":"200","msg":"ok","data":X}, with X the decrypted text inserted
                    // unquoted, so the decrypted data must itself be a JSON value.
                    json = "\"data\":" + TripleDesCipher.decrypt(normalEntity.getData().toString()) + "}";
                    jsonString = "{\"code\":\"" + normalEntity.getCode() + "\",\"msg\":\"" + normalEntity.getMsg() + "\",";
                    String jsonUserInfo = jsonString + json;
                    userEntity = new Gson().fromJson(jsonUserInfo, UserInfo1.class);
                }
                return userEntity;
            }


            @Override
            public void onResponse(Object response) {
                handleUserInfo
                        ((UserInfo1) response);
            }

            // Does nothing once the activity is finishing. Code 200 with data saves the profile
            // and, 400 ms later, opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes;
            // code 200 without data only closes the dialog; any other code opens the registration
            // screen with the collected platform data.
            public void handleUserInfo(UserInfo1 userInfo) {
                if (!isFinishing()) {
                    if (userInfo.getCode().equals("200")) {
                        if (userInfo.getData() != null) {
                            ToastUtil.showToast(NewUserLoginActivity.this, getString(R.string.toast_login_success));
                            saveUserInfo(userInfo);
                            weChatLogin.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    Intent intent = new Intent(NewUserLoginActivity.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

                                }
                            }, 400);

                        }
                    } else {
                        ToastUtil.showToast(NewUserLoginActivity.this, "您是第一次登陆,需要完善个人信息");
                        Intent intent = new Intent(NewUserLoginActivity.this, ThirdLoginRegistActivity.class);
                        intent.putExtra("openId", openId);
                        intent.putExtra("platform", platform);
                        intent.putExtra("name", userName);
                        intent.putExtra("icon", userIcon);
                        Logger.info("openId..." + openId + "......." + "platform...." + platform + "....name...." + userName + "..icon..." + userIcon);
                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                    }
                    // Runs for every outcome that reaches this point, so the dialog never outlives
                    // a handled reply.
                    dismissWaiting();

                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    /**
     * Mirrors loginQq for WeChat, with the same timeout, dialog handling, shared fields and
     * requesting flag.
     */
    private void loginWeChat() {
        requesting = false;
        // Report a network failure if the login is still pending after one minute
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = msgTimeout;
                handler.sendMessage(message);
            }
        }, 60000);
        if (waitingDialog == null) {
            waitingDialog = new LoadingDialog(this);
            waitingDialog.setCancelable(false);
            if (isFinishing()) {

            } else {
                requesting = true;
                waitingDialog.show();
            }
        } else {
            if (isFinishing()) {

            } else {
                requesting = true;
                waitingDialog.show();

            }
        }
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Logger.info("我onError了" + throwable);
                requesting = false;
                throwable.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("error", "" + throwable);
                Message message = handler.obtainMessage();
                message.setData(bundle);
                message.what = msgDismiss;
                handler.sendMessage(message);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                requesting = false;
                Message message = handler.obtainMessage();
                message.what = msgDismiss;
                handler.sendMessage(message);
                platform.getDb().exportData();

                PlatformDb platDB = platform.getDb();
                String gender = platDB.getUserGender();
                userIcon = platDB.getUserIcon();
                String userId = platDB.getUserId();
                userName = platDB.getUserName();
                openId = platform.getDb().getUserId();
                Logger.info("." + openId + "..........");
                Logger.info("gender" + gender + "....." + "icon" + userIcon + "....." + "id" + userId + "....." + "name" + userName);
                Logger.info(".icon的值" + userIcon + "..........");
                if (openId != null) {
                    requestThirdPartyLogin();
                }

            }

            @Override
            public void onCancel(Platform platform, int i) {
                requesting = false;
                Message message = handler.obtainMessage();
                message.what = msgDismiss;
                handler.sendMessage(message);
            }
        });
        // Starts the WeChat user-info request; results arrive only through the listener set above.
        wechat.showUser(null);

    }

    private void saveUserInfo(UserInfo1 userInfo) {
        UserInfo1Data data = userInfo.getData();
        userPrefs.setUserId(data.getUserId());
        userPrefs.setUserTel(data.getUt());
        userPrefs.setAvat(data.getUt());
        userPrefs.setUserName(data.getUserName());
        userPrefs.setUserPass(data.getUp());
        // An empty head image leaves the previously stored value untouched.
        if (TextUtils.isEmpty(data.getHeadImg())) {// 服务器没有传值
        } else if (data.getHeadImg().contains("http://")) {
            Logger.info("我在保存图片" + data.getHeadImg());
            userPrefs.setHeadImg(data.getHeadImg());
        } else {
            Logger.info("我在保存图片" + data.getHeadImg());
            userPrefs.setHeadImg("http://app.example" + data.getHeadImg());
        }
        userPrefs.setAliPay(data.getAliPay());
        userPrefs.setAliPayName(data.getAliPayName());
        userPrefs.setHx(data.getHx());
        userPrefs.setFristLogin(data.getFristLogin());
        userPrefs.setServiceTel(data.getServiceTel());
    }

    /**
     * Cancels requests tagged with this activity and closes both dialogs so none outlives the
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        dismissWaiting();
    }

    /**
     * Calling it again once the dialog is already cleared does nothing.
     */
    private void dismissWaiting() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }
    final String bundleFlagKey = "Flag_Bundle";
    /**
     * Message codes told apart by the Handler; msgDismiss comes from platform callbacks and
     * msgTimeout from the one-minute timers.
     */
    final int msgDismiss = 0x011;
    final int msgTimeout = 0x88;
    /**
     * Created on the thread that builds the activity, so the dialog and toast work from Timer and
     * ShareSDK callbacks runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgDismiss:
                    dismissWaiting();
                    break;
                case msgTimeout:
                    // A timer is never cancelled, so a timeout that fires after a callback already
                    // cleared requesting is simply ignored.
                    if (requesting) {
                        ToastUtil.showToast(NewUserLoginActivity.this, "网络故障,请检查网络后再试");
                        OkHttpUtils.getInstance().cancelTag(this);
                        dismissWaiting();
                        requesting = false;
                    }
                    break;
            }
        }
    };

    /**
     * Both dialog callbacks cancel outstanding requests tagged with this activity.
     */
    @Override
    public void onConfirm() {
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onDismiss() {
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
