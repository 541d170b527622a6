/*
 * Runs the login screen, which signs a user in with an account and password or through QQ or
 * WeChat authorization, then opens the main screen. Every login path needs a key stored in
 * UserPreferences. A click records its path in loginType; when no key is stored, fetchLoginKey
 * downloads one and then resumes that same path. dispatchLogin builds a timestamped JSON payload,
 * encrypts it with the key and hands it to postLogin or postThirdPartyLogin, whose parsers decrypt
 * the response's data field before mapping it to UserInfo1. Successful results are written to
 * UserPreferences, and third-party attempts share one waiting dialog that a handler message or a
 * one-minute timeout closes.
 */
package com.norvivel.lingyi.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.cndemoz.avalidations.FieldRule;
import com.cndemoz.avalidations.FormValidator;
import com.norvivel.lingyi.MyApplication;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.callback.ActionListener;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.model.UserInfo1;
import com.norvivel.lingyi.model.UserInfo1Data;
import com.norvivel.lingyi.tools.DeviceUtils.ResultCallback;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.HybridEncryptor;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.Md5Util;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.TripleDesCipher;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.tools.validations.AccountValidator;
import com.norvivel.lingyi.tools.validations.PasswordValidator;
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
 * Implements ActionListener so that onConfirm and onDismiss can cancel every request tagged with
 * this activity.
 */
public class UserLoginActivity extends BaseActivity implements ActionListener {

    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.et_login_password)
    EditText etLoginPass;
    @BindView(R.id.et_login_account)
    EditText etLoginAcc;
    @BindView(R.id.iv_login_check)
    ImageView ivEye;// 眼睛图标
    @BindView(R.id.iv_login_img)
    ImageView loginImag;// 登录页头像

    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.tv_tel_regeist)
    TextView tvTelRegeist; // 免费注册
    @BindView(R.id.wechat_login)
    ImageView weChatLogin;
    @BindView(R.id.QQ_login)
    ImageView qqLogin;

    /**
     * Captured when a valid login click happens, so dispatchLogin can still use them after an
     * asynchronous key fetch has finished.
     */
    String userAccount; // 用户输入的账号
    String encryptedPassword; // 经过md5加密后的密码

    /**
     * Built in initData with one rule per field, the account with AccountValidator and the
     * password with PasswordValidator, and bound to the login button; onClick continues an account
     * login only when validate() returns true.
     */
    FormValidator formValidator; // 表单校验
    /**
     * Shared by both third-party flows and by postThirdPartyLogin. It is created on demand and
     * made non-cancelable, and dismissThirdPartyDialog always sets it back to null, so the next
     * attempt builds a new one.
     */
    private LoadingDialog thirdPartyDialog;
    /**
     * Created lazily by postLogin's progress callback and set to null whenever it is dismissed.
     */
    LoadingDialog2 loginDialog;
    MyApplication myApplication;
    UserPreferences prefs;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_layout;
    }

    /**
     * Holds "login", "qq" or "wechat". Every login click sets it before any request starts, and
     * both the key-fetch callback and dispatchLogin switch on it to pick the path to continue.
     */
    private String loginType;
    @Override
    protected void initViews() {
        // Kept in a field because click handling, the network callbacks and both save methods read
        // and write the same preferences.
        prefs = UserPreferences.getInstance(this);// 单例模式
        Intent intent = getIntent();
        Logger.info("intent"+intent);

        // The extras come from a page that has just registered an account. When they are absent,
        // getStringExtra returns null and both fields are left empty.
        if (intent!=null){//判断是否由注册页面跳转过来
            String userTel = getIntent().getStringExtra("userTel");
            String userPass = getIntent().getStringExtra("userPass");
            etLoginAcc.setText(userTel);
            etLoginPass.setText(userPass);
        }
    }

    @Override
    protected void initData() {
        // 加载已保存的头像
        if (prefs.hasAvatar() && prefs.getHeadImg() != null) {
            // The saved avatar is shown only when both checks above pass. The logo is used while
            // the image loads and also if it fails to load.
            Glide.with(getApplicationContext())
                    .load(Uri.parse(prefs.getHeadImg()))
                    .asBitmap()
                    .placeholder(R.drawable.icon_logo)
                    .error(R.drawable.icon_logo)
                    .into(loginImag);
        }
        myApplication = MyApplication.getInstance();
        // 表单校验
        formValidator = new FormValidator(this)
                .bindButton(btnLogin)
                .add(new FieldRule(etLoginAcc, new AccountValidator()))
                .add(new FieldRule(etLoginPass, new PasswordValidator()))
                .build();
    }
 /**
  * Every clickable view on the page is routed here. The three login cases set loginType first, so
  * that a key fetch, when one is needed, knows which path to continue.
  */
 @OnClick({R.id.ll_iv_layout, R.id.tv_forget_pwd, R.id.tv_tel_regeist, R.id.btn_login,R.id.QQ_login,R.id.wechat_login})
    public void onClick(View v){
     switch (v.getId()) {
         case R.id.ll_iv_layout:// 点击眼睛可控制密码显示与否
             Logger.info("inputtype值"+etLoginPass.getInputType()+"sysInputType129");
             Logger.info("inputtype值"+etLoginPass.getInputType()+"sysInputType145");
             // The sums are raw input type values: a hidden password is 128 + 1 = 129 and a
             // visible one is 144 + 1 = 145, the numbers the log lines above print against. Any
             // other input type matches neither branch, so the tap then changes nothing.
             if (etLoginPass.getInputType()
                     == InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT) {
                 etLoginPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT);
                 ivEye.setBackgroundResource(R.drawable.icon_selected);
             } else if (etLoginPass.getInputType()==InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT) {
                 etLoginPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
                 ivEye.setBackgroundResource(R.drawable.icon_normal);
             }
             break;
         case R.id.tv_forget_pwd:// 忘记密码-- 修改密码页面
             IntentUtil.startActivity(this, UserModifyPasswordActivity.class);
             overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);// 平移动画
             break;
         case R.id.tv_tel_regeist:// 手机注册
             IntentUtil.startActivity(this, UserRegistActivity.class);// 注册页面
             overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);// 平移动画
             break;
         case R.id.btn_login:
             if (formValidator.validate()) {
                 // Both values are read at click time. The hash is taken from the password text
                 // exactly as typed, without trimming, before any key fetch, so later edits to the
                 // fields do not change what is sent.
                 userAccount = etLoginAcc.getText().toString();

                 // 密码经md5处理后提交给服务器
                 encryptedPassword = Md5Util.md5(etLoginPass.getText().toString());
                 loginType = "login";// 标识
                 // A null key means none has been fetched yet. fetchLoginKey stores one and then
                 // calls the same login path from its callback, so the path runs once in either
                 // case.
                 if (prefs.getKey()==null){
                     fetchLoginKey();
                 }else{
                     dispatchLogin();
                 }
             }
             break;
         // Third-party logins skip form validation because no account or password is sent; only
         // the platform's openId is posted.
         case R.id.QQ_login:
             loginType = "qq";// 标识
             if (prefs.getKey()==null){
                 fetchLoginKey();
             }else{
                 loginQq();
             }
             break;
         case R.id.wechat_login:
             loginType = "wechat";// 标识
             if (prefs.getKey()==null){
                 fetchLoginKey();
             }else {
                 loginWechat();
             }
             break;
     }
    }

    /**
     * Requests the key that dispatchLogin encrypts with. The body is parsed into a NormalEntity.
     * On code "200" its data is saved as the key and the action named by loginType is resumed; any
     * other result only shows a toast, and the user must click again. The request is tagged with
     * this activity, so onDestroy, onConfirm and onDismiss can cancel it.
     */
    private void fetchLoginKey() {
        // 首先获取加密密钥
        OkHttpUtils.post()
                .url("https://app.service.example/mo/ex/key")
                .tag(this)
                .build()
                .execute(new ResultCallback() {

                             @Override
                             public void onResponse(final Object response) {
                                 // Receives the NormalEntity built in parseNetworkResponse below,
                                 // so the cast matches what parseEntity returns.
                                 handleEntity((NormalEntity)response);
                             }

                             @Override
                             public Object parseNetworkResponse(Response response) throws IOException {
                                 return parseEntity(response);
                             }
                             @Override
                             public void onError(final Call call, Exception e) {
                                 super.onError(call, e);
                                 if (call.isCanceled()){
                                     call.cancel();
                                 }
                                 // A failed key request shows a toast and resumes nothing;
                                 // loginType keeps its value until the next click.
                                 ToastUtil.showToast(UserLoginActivity.this, getString(R.string.toast_pwd_neterror));
                             }

                             public NormalEntity parseEntity(Response response) throws IOException {


                                 // The body is read once and trimmed before Gson parses it. A body
                                 // Gson cannot map raises an exception here instead of returning
                                 // an entity.
                                 String json = response.body().string().trim();
                                 Gson gson = new Gson();
                                 return gson.fromJson(json,NormalEntity.class);
                             }
                             public void handleEntity(NormalEntity entity){
                                 if (entity!=null && "200".equals(entity.getCode())){
                                     // The key is stored before resuming, so dispatchLogin,
                                     // loginQq and loginWechat all read it back from prefs rather
                                     // than from this response.
                                     prefs.setKey(entity.getData().toString());
                                     switch (loginType) {
                                         case "login":// 账号密码登录
                                             dispatchLogin();
                                             break;
                                         case "wechat":// 微信登录
                                            loginWechat();
                                             break;
                                         case "qq": // QQ登录
                                             loginQq();
                                             break;
                                     }
                                 }else{
                                     ToastUtil.showToast(UserLoginActivity.this,"网络异常");
                                 }
                             }

                         }
                );
    }


    /**
     * 分发登录
     */
    private void dispatchLogin() {
        // Builds a string map for the current path and adds the current time in milliseconds.
        // JsonRequestBuilder.mapToJson turns the map into JSON, and HybridEncryptor encrypts it
        // with the stored key. For example, an account login encrypts a map with userTel, userPass
        // and time. The third-party paths send only the openId set by the platform callback,
        // together with a platform label.
        switch (loginType) {
            case "login": {
                Map<String,String> map = new HashMap<>();
                map.put("userTel",userAccount);
                map.put("userPass",encryptedPassword);
                Logger.info("现在的时间" + String.valueOf(System.currentTimeMillis()));
                // The time is read again here, so it can differ by a few milliseconds from the
                // value logged on the line above.
                map.put("time",String.valueOf(System.currentTimeMillis()));

                String data = HybridEncryptor.encryptPayload(prefs.getKey(), JsonRequestBuilder.mapToJson(map), this);// 数据 加密
                Logger.info("加密后的数据结果"+data);

                postLogin(data);
                break;
            }
            case "wechat": {
                Map<String,String> map = new HashMap<>();
                map.put("wechatOpenid",openId);
                map.put("time",String.valueOf(System.currentTimeMillis()));
                String data = HybridEncryptor.encryptPayload(prefs.getKey(), JsonRequestBuilder.mapToJson(map), this);// 数据 加密
                // "weChat" and "QQ" are the labels that postThirdPartyLogin hands to
                // ThirdLoginRegistActivity when the server does not accept the openId.
                postThirdPartyLogin(data,"weChat");
                break;
            }
            case "qq": {
                Map<String,String> map = new HashMap<>();
                map.put("qqOpenid",openId);
                map.put("time",String.valueOf(System.currentTimeMillis()));
                String data = HybridEncryptor.encryptPayload(prefs.getKey(), JsonRequestBuilder.mapToJson(map), this);// 数据 加密
                postThirdPartyLogin(data,"QQ");
                break;
            }
        }
    }

    /**
     * 账号登录
     */
    // 上传数据
    private void postLogin(String data) {
        // Posts the encrypted payload with method "login". The response is parsed into UserInfo1,
        // and the loading dialog is shown while progress is reported. handleUserInfo then either
        // saves the user and opens MainActivity, or shows the server's message and code.
        OkHttpUtils.post()
                .url("https://app.service.example/mo/user/info")
                .tag(this)
                .addParams("method", "login")
                .addParams("data", data)
                .build()
                .execute(new ResultCallback() {

                             @Override
                             public void onResponse(final Object response) {
                                 handleUserInfo((UserInfo1)response);
                             }

                             @Override
                             public Object parseNetworkResponse(Response response) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                                 return parseResponse(response);
                             }

                             @Override
                             public void inProgress(float progress) {
                                 super.inProgress(progress);
                                 // The dialog is reused across progress updates and is shown only
                                 // while the activity is not finishing, so no window is opened for
                                 // an activity that is on its way out.
                                 if (loginDialog==null){

                                     loginDialog = new LoadingDialog2(UserLoginActivity.this);
                                     if (!isFinishing()){
                                         loginDialog.show();
                                     }
                                 }else{
                                     if (!isFinishing()){
                                         loginDialog.show();
                                     }
                                 }

                             }

                             @Override
                             public void onError(final Call call, Exception e) {
                                 super.onError(call, e);
                                 ToastUtil.showToast(UserLoginActivity.this, getString(R.string.toast_login_neterror));
                                 // Setting the field to null after dismissing lets the next
                                 // attempt build a fresh dialog in inProgress.
                                 if (loginDialog!=null) {
                                     loginDialog.dismiss();
                                     loginDialog = null;
                                 }
                             }

                             @Override
                             public void onAfter() {
                                 super.onAfter();

                             }

                             public UserInfo1 parseResponse(Response response) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                                 String json = response.body().string().trim();
                                 Logger.info("info的值"+json);

                                 Gson gson = new Gson();
                                 NormalEntity entity = gson.fromJson(json,NormalEntity.class);
                                 UserInfo1 info = null;
                // A data value that is null or shorter than five characters is taken as plain, and
                // the whole body is mapped directly. Otherwise data is decrypted with
                // TripleDesCipher, and a new JSON object is assembled from code, msg and the
                // decrypted text. For example, code "200", msg "ok" and decrypted text
                // {"userId":"7"} give {"code":"200","msg":"ok","data":{"userId":"7"}}.
                if (entity.getData()==null || entity.getData().toString().length()<5){
                    info = gson.fromJson(json,UserInfo1.class);
                }else{
                    // data字段为密文,解密后重新拼成完整的json
                    json = "\"data\":"+TripleDesCipher.decrypt(entity.getData().toString())+"}";
                    json ="{\"code\":\""+entity.getCode()+"\",\"msg\":\""+entity.getMsg()+"\","+json;
                    info = gson.fromJson(json,UserInfo1.class);
                }
                                 return info;
                             }
                             // Acts only while the activity is not finishing. It closes the
                             // loading dialog before anything else, so the dialog never stays up
                             // after a reply.
                             public void handleUserInfo(UserInfo1 info){
                                 if (!isFinishing()) {
                                     if (loginDialog!=null) {
                                         loginDialog.dismiss();
                                         loginDialog = null;
                                     }
                                     // 处理登录结果
                                     if (info.getCode().equals("200")) {// 登录成功
                                         // Preferences are written by saveUserInfo before the
                                         // delayed navigation, so MainActivity finds the new user
                                         // data when it starts.
                                         ToastUtil.showToast(UserLoginActivity.this, getString(R.string.toast_login_success));
                                         // 保存数据
                                         saveUserInfo(info);
                                         // Navigation waits 400 ms, which leaves the success toast
                                         // on screen briefly before this activity finishes.
                                         // CLEAR_TOP removes the activities above an existing
                                         // MainActivity in the task.
                                         btnLogin.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
                                                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 若目标Activity已在任务栈中，清除其上方的Activity
                                                 startActivity(intent);
                                                 // 结束当前页面
                                                 finish();
                                                 overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                                             }
                                         }, 400);
                                     } else {// 登录失败
                                         // Any code other than "200" counts as a failure. The
                                         // toast shows the server's message followed by "):" and
                                         // the code, for example "wrong password):401".
                                         ToastUtil.showToast(UserLoginActivity.this, info.getMsg() + "):" + info.getCode());

                                     }
                                 }

                             }

                         }
                );
    }

    // 数据存储
    private void saveUserInfo(UserInfo1 info) {
        // Telephone and avatar key come from the typed account. The saved password is the MD5 of
        // the trimmed text, so it equals the hash sent at login only when the typed password has
        // no leading or trailing spaces. The remaining fields come from the server's data object.
        prefs.setUserTel(etLoginAcc.getText().toString().trim());
        prefs.setUserPass(Md5Util.md5(etLoginPass.getText().toString().trim()));
        prefs.setAvat(etLoginAcc.getText().toString().trim());
        // 服务器没有传值，需要判断
        if (!TextUtils.isEmpty(info.getData().getHeadImg())){// 服务器没有传值，需要判断
            if (info.getData().getHeadImg().contains("http://")){
                Logger.info("我在contains"+ info.getData().getHeadImg());
                prefs.setHeadImg(info.getData().getHeadImg());
            }else {
                Logger.info("我在uRlbuilder中"+ info.getData().getHeadImg());
                prefs.setHeadImg("http://app.service.example" + info.getData().getHeadImg());
            }
        }
        prefs.setFristLogin(info.getData().getFristLogin());
        prefs.setServiceTel(info.getData().getServiceTel());
        prefs.setInvitationCode(info.getData().getInvitationCode());
        Logger.info("获取serviceTel"+ info.getData().getServiceTel());
        Logger.info("获取serviceTel"+ prefs.getServiceTel());
        Logger.info("我在保存信息这"+ info.getData().getFristLogin());
        Logger.info("我在保存信息这"+ prefs.getFristLogin());


    }

    /**
     * Set by the QQ or WeChat onComplete callback. dispatchLogin reads it for the request, and
     * postThirdPartyLogin puts it in the registration page extras.
     */
    private String openId; // 第三方平台ID(微信或者QQ)
    /**
     * True only while a third-party waiting dialog is up and no platform callback has arrived yet.
     * The timeout message checks it, so a callback that has already returned suppresses the
     * timeout toast.
     */
    private boolean thirdPartyPending ; //第三方登录是否等待
    private String avatarUrl; // 第三方头像url
    private String thirdPartyName; // 第三方用户名
    /**
     * Starts WeChat authorization in three steps: a one-minute timer, the waiting dialog, and a
     * listener. On success, the listener reads the platform's stored user data and continues
     * through dispatchLogin. All three listener outcomes clear thirdPartyPending and close the
     * dialog by sending a message to the handler, so the dialog is dismissed on the thread that
     * owns the handler.
     */
    private void loginWechat() {

        // 增加回调定时器
        thirdPartyPending = false;// 初始设置
        // A new Timer is created for each attempt, and its task only posts msgNetworkTimeout. The
        // handler then decides, from thirdPartyPending, whether anything has timed out.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = msgNetworkTimeout;
                handler.sendMessage(message);
            }
        },60000);
        // The pending flag is set only when the dialog is actually shown, so a finishing activity
        // never receives the timeout toast.
        if (thirdPartyDialog == null) {
            thirdPartyDialog = new LoadingDialog(this);
            thirdPartyDialog.setCancelable(false);
            if (!isFinishing()){
                thirdPartyPending = true;
                thirdPartyDialog.show();
            }
        } else {
            if (!isFinishing()){
                thirdPartyPending = true;
                thirdPartyDialog.show();
            }
        }
        final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                thirdPartyPending = false;
                // 授权已成功，关闭等待框
                Message message = handler.obtainMessage();
                // Dismissal is posted to the handler rather than done in the callback itself, so
                // the dialog is changed only by the handler's thread.
                message.what = msgDismissDialog;
                handler.sendMessage(message);
                platform.getDb().exportData();
                PlatformDb platDB = platform.getDb();//获取数平台数据DB
                //通过DB获取各种数据
                String gender = platDB.getUserGender();
              avatarUrl = platDB.getUserIcon();
                String id = platDB.getUserId();
                thirdPartyName = platDB.getUserName();
                // This openId is the value dispatchLogin sends. When the platform returns no user
                // id, nothing is sent and the user stays on this page with the dialog already
                // closed.
                openId = platform.getDb().getUserId();
               Logger.info("."+openId+"..........");
                Logger.info(".....gender"+gender+".....icon"+avatarUrl+".....id"+id+".....name"+thirdPartyName);
                Logger.info(".icon的值"+avatarUrl+"..........");

                if (openId != null){
                    dispatchLogin();
                }


            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Logger.info("我onError了"+ throwable);
                thirdPartyPending = false;
                throwable.printStackTrace();
                // The error text is attached to the message bundle, but the handler's dismiss case
                // only closes the dialog.
                Bundle bundle = new Bundle();
                bundle.putString("error", "" + throwable);
                Message message = handler.obtainMessage();
                message.setData(bundle);
                message.what = msgDismissDialog;
                handler.sendMessage(message);

            }

            @Override
            public void onCancel(Platform platform, int i) {
                thirdPartyPending = false;
                Message message = handler.obtainMessage();
                message.what = msgDismissDialog;
                handler.sendMessage(message);
            }
        });
        // Starts the platform's authorization; the outcome is reported to the listener set above.
        wechat.showUser(null);
    }
    /**
     * Follows the same sequence as loginWechat, but against the QQ platform. loginType is "qq"
     * here, so dispatchLogin sends the id as qqOpenid.
     */
    private void loginQq() {

        // 增加回调定时器
        thirdPartyPending = false;// 初始设置
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = msgNetworkTimeout;
                handler.sendMessage(message);
            }
        },60000);
        if (thirdPartyDialog == null) {
            thirdPartyDialog = new LoadingDialog(this);
            thirdPartyDialog.setCancelable(false);
            if (!isFinishing()){
                thirdPartyPending = true;
                thirdPartyDialog.show();
            }
        } else {
            if (!isFinishing()){
                thirdPartyPending = true;
                thirdPartyDialog.show();
            }
        }
        final Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // 授权已成功，关闭等待框
                thirdPartyPending = false;
                Message message = handler.obtainMessage();
                message.what = msgDismissDialog;
                handler.sendMessage(message);
                platform.getDb().exportData();
                PlatformDb platDB = platform.getDb();//获取数平台数据DB
                //通过DB获取各种数据
                String gender = platDB.getUserGender();
                avatarUrl = platDB.getUserIcon();
                String id = platDB.getUserId();
                thirdPartyName = platDB.getUserName();
                openId = platform.getDb().getUserId();
                Logger.info(platform.getDb().getUserId()+"userid........................");
                Logger.info(".....gender"+gender+".....icon"+avatarUrl+".....id"+id+".....name"+thirdPartyName);
                Logger.info(".icon的值"+avatarUrl+"..........");
                if (openId != null){
                    Logger.info("."+openId+"..........");
                    dispatchLogin();
                }

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Logger.info("我onError了"+ throwable);
                throwable.printStackTrace();
                thirdPartyPending = false;
                Bundle bundle = new Bundle();
                bundle.putString("error", "" + throwable);
                Message message = handler.obtainMessage();
                message.setData(bundle);
                message.what = msgDismissDialog;
                handler.sendMessage(message);

            }

            @Override
            public void onCancel(Platform platform, int i) {
                Logger.info("我onCancell ");
                thirdPartyPending = false;
                Message message = handler.obtainMessage();
                message.what = msgDismissDialog;
                handler.sendMessage(message);
            }
        });
        qq.showUser(null);// 授权并获取用户信息
        Logger.info("userid........................"+qq.getDb().getUserId());
    }

    // 第三方登录
    private void postThirdPartyLogin(String data,String platform) {
        // Posts only the encrypted data to the same endpoint as postLogin. Parsing follows the
        // same rule: short data is read as plain JSON, and longer data is decrypted and rebuilt.
        // handleUserInfo then chooses between opening MainActivity and sending the user to
        // ThirdLoginRegistActivity.
        OkHttpUtils.post()
                .url("https://app.service.example/mo/user/info")
                .addParams("data", data)
                .build()
            .execute(new ResultCallback() {
                         @Override
                         public void onResponse(Object response) {
                             handleUserInfo((UserInfo1)response);
                         }

                         @Override
                         public Object parseNetworkResponse(Response response) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                                 return parseResponse(response);
                         }

                         @Override
                         public void onError(Call call, Exception e) {// 如果网络异常就会来这里处理
                             // A network failure shows the login error toast and closes the shared
                             // third-party dialog.
                             super.onError(call, e);
                             ToastUtil.showToast(UserLoginActivity.this, getString(R.string.toast_login_neterror));
                             dismissThirdPartyDialog();
                         }

                         @Override
                         public void inProgress(float progress) {
                             super.inProgress(progress);
                             // Reuses the dialog that loginQq or loginWechat opened if it still
                             // exists. The platform callback's handler message may already have
                             // set it to null, in which case a new non-cancelable dialog is made.
                             if (thirdPartyDialog==null) {
                                 thirdPartyDialog = new LoadingDialog(UserLoginActivity.this);
                                 thirdPartyDialog.setCancelable(false);
                                 if (!isFinishing()) {
                                     thirdPartyDialog.show();
                                 }
                             } else {
                                 if (!isFinishing()) {
                                     thirdPartyDialog.show();
                                 }

                             }
                         }

                         //返回的对象为UserInfo1
                         public UserInfo1 parseResponse(Response response) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                             String json = response.body().string().trim();
                             Logger.info("info的值"+json);

                             Gson gson = new Gson();
                             NormalEntity entity = gson.fromJson(json,NormalEntity.class);
                             UserInfo1 info = null;
                             // Same rule as in postLogin: data that is null or under five
                             // characters is parsed directly, and longer data is decrypted and
                             // wrapped back into a code, msg and data object.
                             if (entity.getData()==null || entity.getData().toString().length()<5){
                                 info = gson.fromJson(json,UserInfo1.class);
                             }else{
                                 // data字段为密文,解密后重新拼成完整的json
                                 json = "\"data\":"+TripleDesCipher.decrypt(entity.getData().toString())+"}";
                                 json ="{\"code\":\""+entity.getCode()+"\",\"msg\":\""+entity.getMsg()+"\","+json;
                                 info = gson.fromJson(json,UserInfo1.class);
                             }
                             return info;
                         }
                         public void handleUserInfo(UserInfo1 info){
                             if (!isFinishing()) {
                                 // 处理登录结果
                                 if (info.getCode().equals("200")) {// 第三方登录成功
                                     // 保存
                                     if (info.getData() != null) {
                                         // Code "200" with a data object saves the account and
                                         // opens MainActivity. Code "200" without data neither
                                         // saves nor navigates; only the dialog is closed below.
                                         ToastUtil.showToast(UserLoginActivity.this, getString(R.string.toast_login_success));
                                         saveUserData(info);
                                         btnLogin.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
                                                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                 startActivity(intent);
                                                 finish();
                                                 overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                                             }
                                         }, 400);
                                     }
                                 } else {// 用户未注册
                                     // 提示注册
                                     ToastUtil.showToast(UserLoginActivity.this, "您是第一次登陆,需要完善个人信息");
                                     // Any code other than "200" is treated as an openId with no
                                     // account. The registration page receives the openId, the
                                     // platform label, and the name and avatar URL gathered by the
                                     // platform callback.
                                     Intent intent = new Intent(UserLoginActivity.this, ThirdLoginRegistActivity.class);
                                     intent.putExtra("openId", openId);
                                     intent.putExtra("platform", platform);
                                     intent.putExtra("name", thirdPartyName);
                                     intent.putExtra("icon", avatarUrl);
                                     startActivity(intent);
                                     overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                 }
                                 // 无论是否注册,均关闭等待框
                                 dismissThirdPartyDialog();

                             }
                                 }

                                 @Override
                                 public void onAfter() {
                                     super.onAfter();

                                 }
                             }

        );
    }
    private void saveUserData(UserInfo1 info) {
        UserInfo1Data data = info.getData();
        prefs.setUserId(data.getUserId());
        prefs.setUserTel(data.getUt());
        prefs.setUserName(data.getUserName());
        prefs.setUserPass(data.getUp());
        if (TextUtils.isEmpty(data.getHeadImg())) {// 服务器没有传值
        } else if (data.getHeadImg().contains("http://")){
            prefs.setHeadImg(data.getHeadImg());
        }else {
            prefs.setHeadImg("http://app.service.example" + data.getHeadImg());
     }
        prefs.setAliPay(data.getAliPay());
        prefs.setAliPayName(data.getAliPayName());
        prefs.setHx(data.getHx());
        prefs.setFristLogin(data.getFristLogin());
        prefs.setServiceTel(data.getServiceTel());
    }

    /**
     * Cancels every request tagged with this activity and closes both dialogs, so no dialog is
     * left open after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
        if (loginDialog!=null){
            if (loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
            loginDialog = null;
        }
        dismissThirdPartyDialog();
    }

    private void dismissThirdPartyDialog(){
        if (thirdPartyDialog!=null){
            thirdPartyDialog.dismiss();
            thirdPartyDialog = null;
        }
    }

    /**
     * Cancels all requests tagged with this activity when the listener reports a confirm;
     * onDismiss below does the same when it reports a dismiss.
     */
    @Override
    public void onConfirm() {
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onDismiss() {
        OkHttpUtils.getInstance().cancelTag(this);
    }
    final String bundleKey = "Flag_Bundle";
    /**
     * These message codes let the timer and the platform callbacks ask the handler either to close
     * the dialog or to check for a timeout.
     */
    final int msgDismissDialog = 0x11; // 17 关闭等待框
    final int msgNetworkTimeout = 0x88;// 136 网络延迟超时
    /**
     * Created with the no-argument Handler constructor while the activity object is being built,
     * so it is bound to that thread's looper and its messages run there. Every dialog change
     * requested by a timer or a platform callback happens here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case msgDismissDialog:// 17
                    dismissThirdPartyDialog();
                    break;
                case msgNetworkTimeout:// 136
                    // 等待时间为一分钟
                    // 一分钟内无回应显示网络出错并消除登录框
                    if (thirdPartyPending){
                        // Checking the flag lets a timer whose attempt already got a callback pass
                        // silently. The flag is cleared afterwards, so another timer still queued
                        // does not repeat the toast.
                        ToastUtil.showToast(UserLoginActivity.this,"网络故障,请检查网络后再试");
                        dismissThirdPartyDialog();
                        thirdPartyPending = false;
                    }
                    break;
            }
        }
    };
    private DeviceUtils.Listener listener = new DeviceUtils.Listener() {};
}
