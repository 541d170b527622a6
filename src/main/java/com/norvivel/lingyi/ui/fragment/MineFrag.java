/*
 * Shows the "mine" profile page: it reflects the stored user session in the header, routes each
 * menu tap to its screen, and gates most of them behind login. When the fragment becomes visible
 * while logged in, three POST requests refresh the profile, unread-message and sign-in state. The
 * profile reply is written back into UserPreferences and then onto the header views. The
 * online-contact row first logs into the Hyphenate chat server and only opens the chat screen once
 * that login succeeds. Login results are routed through a Handler so the UI work runs on that
 * handler's thread.
 */
package com.norvivel.lingyi.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norvivel.lingyi.MyApplication;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseFragment;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.InfoStateEntity;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.model.SignCountEntity;
import com.norvivel.lingyi.model.UserInfo1;
import com.norvivel.lingyi.model.UserInfo1Data;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.HybridEncryptor;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.TripleDesCipher;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.activity.InviteCodeActivity;
import com.norvivel.lingyi.ui.activity.MineAboutEarnActivity;
import com.norvivel.lingyi.ui.activity.MineInfoCenterAllActivity;
import com.norvivel.lingyi.ui.activity.MineSettingActivity;
import com.norvivel.lingyi.ui.activity.NewUserLoginActivity;
import com.norvivel.lingyi.ui.activity.PersonalDataActivity;
import com.norvivel.lingyi.ui.activity.SignEverydayActivity;
import com.norvivel.lingyi.ui.activity.TestChatActivity;
import com.norvivel.lingyi.ui.dialog.CallDialog;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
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
 * Shares one UserPreferences session across all handlers. That session is both the source of
 * request parameters and the place fresh server data is stored, so later reads see what earlier
 * responses saved.
 */
public class MineFrag extends BaseFragment {
    @BindView(R.id.img_user)
    ImageView imgUser;
    @BindView(R.id.tv_username)
    TextView userName;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.iv_test_gift)
    ImageView ivGift;
    @BindView(R.id.sign_layout)
    RelativeLayout signLayout;
    @BindView(R.id.img_edit)
    ImageView imgEdit;
    @BindView(R.id.invite_layout)
    RelativeLayout inviteLayout;
    @BindView(R.id.iv_info_red)
    ImageView ivRed;
    @BindView(R.id.centerinfo_layout)
    RelativeLayout centerinfoLayout;
    @BindView(R.id.setting_layout)
    RelativeLayout settingLayout;
    @BindView(R.id.about_layout)
    RelativeLayout aboutLayout;
    @BindView(R.id.advertisment_layout)
    RelativeLayout adverLayout;
  /**
   * Tracks whether the fragment is currently hidden. Its starting value of true means the first
   * onResume passes true into onHiddenChanged and loads nothing; loads start only after
   * onHiddenChanged(false) runs.
   */
  private boolean     isHidden        = true;
    UserPreferences userSession;
    /**
     * Unread-message counts from the last successful loadInfoState reply. It stays null until one
     * arrives, so the message-center tap checks it before building the bundle.
     */
    InfoStateEntity.InfoStateData infoState;
    private Context appContext;
    /**
     * Message codes for messageHandler that tell a chat login failure apart from a success that
     * should open the chat screen.
     */
    private final int loginErrorWhat = 17;
    private final int chatEnterWhat  = 34;
   /**
    * Holds the open call dialog, or null when none is showing. Every way of closing the dialog
    * resets it to null, so a later tap can create a new one.
    */
   CallDialog callDialog;
   private String servicePhone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The session and application context are set here, before loadHeadImage runs, because
        // loadHeadImage reads both.
        View v = bindView(inflater.inflate(R.layout.frag_mine_layout, container, false));
        ButterKnife.bind(this, v);
        userSession = UserPreferences.getInstance(getActivity());
        appContext = MyApplication.getAppContext();
        loadHeadImage();
        return v;
    }

    /**
     * Loads the cached avatar only when the session both reports one and holds a non-null address.
     * The logo drawable serves as both the placeholder and the error image, so a failed load still
     * leaves a visible icon.
     */
    private void loadHeadImage() {
        if (userSession.hasAvatar() && userSession.getHeadImg() != null) {
            Logger.info("我在加载默认图片" + userSession.getHeadImg());
            Glide.with(appContext).load(Uri.parse(userSession.getHeadImg())).asBitmap().placeholder(R.drawable.icon_mine_logo).error(R.drawable.icon_mine_logo).into(imgUser);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the context here makes applyUserInfo skip its Glide call when a profile reply
        // arrives after the fragment is detached.
        appContext=null;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Each row follows the same pattern: when logged out, the tap goes to NewUserLoginActivity
     * instead of the target screen. Only the settings, about and call-dialog rows act regardless
     * of login state. Where the slide transition sits after the if/else, it applies to whichever
     * screen was started.
     */
    @OnClick({R.id.img_user, R.id.tv_username, R.id.img_edit, R.id.sign_layout, R.id.centerinfo_layout, R.id.setting_layout, R.id.contact_layout, R.id.about_layout, R.id.invite_layout, R.id.advertisment_layout})
    public void onClick(View view) {
        Intent intent;
        Bundle bundle;
        switch (view.getId()) {
            //用户头像
            case R.id.img_user:
            	// The avatar and the username are login shortcuts only. When already logged in,
            	// tapping them does nothing.
            	if (!userSession.isLoggedIn()) {
                    IntentUtil.startActivity(getActivity(), NewUserLoginActivity.class);
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                break;
            case R.id.tv_username:
                if (!userSession.isLoggedIn()) {
                    IntentUtil.startActivity(getActivity(), NewUserLoginActivity.class);
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                break;
            //编辑个人信息
            case R.id.img_edit:
                if (userSession.isLoggedIn()) {
                    intent = new Intent(getActivity(), PersonalDataActivity.class);
                    startActivity(intent);
                }else {
                    IntentUtil.startActivity(getActivity(), NewUserLoginActivity.class);
                }
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            //签到
            case R.id.sign_layout:
                if (userSession.isLoggedIn()) {
                    IntentUtil.startActivity(getActivity(), SignEverydayActivity.class);
                } else {
                    IntentUtil.startActivity(getActivity(), NewUserLoginActivity.class);
                }
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            //消息中心
            case R.id.centerinfo_layout:
                if (userSession.isLoggedIn()) {
                    // The unread dot is hidden as soon as the message center is opened, before any
                    // new state is fetched. The next loadInfoState reply shows it again if counts
                    // remain nonzero.
                    ivRed.setVisibility(View.GONE);
                    intent = new Intent(getActivity(), MineInfoCenterAllActivity.class);
                    // The three counts are passed under the extra key "bundle" only when a state
                    // reply has already been received. Otherwise the message center starts with no
                    // extras.
                    if (infoState != null) {
                        bundle = new Bundle();
                        bundle.putString("likeMsg", infoState.getLikeMsg());
                        bundle.putString("commentsMsg", infoState.getCommentsMsg());
                        bundle.putString("appMsg", infoState.getAppMsg());
                        intent.putExtra("bundle", bundle);
                    }
                    startActivity(intent);
                } else {
                    IntentUtil.startActivity(getActivity(), NewUserLoginActivity.class);
                }
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            //设置
            case R.id.setting_layout:
                IntentUtil.startActivity(getActivity(), MineSettingActivity.class);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            //邀请好友
            case R.id.invite_layout:
                if (userSession.isLoggedIn()) {
                    IntentUtil.startActivity(getActivity(), InviteCodeActivity.class);
                } else {
                    IntentUtil.startActivity(getActivity(), NewUserLoginActivity.class);
                }
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            //在线联系
            case R.id.contact_layout:
                if (userSession.isLoggedIn()) {
                    // No transition is applied here. The chat screen is opened later from
                    // messageHandler, which applies its own transition.
                    loginAndEnterChat();
                } else {
                    IntentUtil.startActivity(getActivity(), NewUserLoginActivity.class);
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                break;
            //关于
            case R.id.about_layout:
                IntentUtil.startActivity(getActivity(), MineAboutEarnActivity.class);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.id.advertisment_layout:
                // The null check stops repeated taps from stacking several dialogs.
                if (callDialog == null) {
                    showCallDialog();
                }
                break;
        }
    }

    /**
     * Logs into the chat server with the session user id behind the "pgytt_" prefix and the hx
     * value that saveUserInfo stored from the profile reply. Both outcomes are posted to
     * messageHandler rather than handled in the callback.
     */
    private void loginAndEnterChat() {
        Logger.info("用户名" + userSession.getUserId());
        Logger.verbose("pgytt_" + userSession.getUserId());
        EMClient.getInstance().login("pgytt_" + userSession.getUserId(), userSession.getHx(), new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                Logger.info("登录聊天服务器成功...........");
                // The enter message is sent only when the fragment still has an activity and
                // EaseUI.init returns true. If either check fails, the login succeeds but nothing
                // opens and no error is shown.
                if (getActivity() != null && EaseUI.getInstance().init(getActivity().getApplicationContext(), null)) {
                    android.os.Message message=messageHandler.obtainMessage();
                    message.what=chatEnterWhat;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                Logger.info("登录聊天服务器中");
            }

            @Override
            public void onError(int code, final String message) {
                // Only the error text is forwarded; the numeric code is dropped. The toast
                // therefore shows the server message appended to the fixed failure prefix.
                android.os.Message callMsg = messageHandler.obtainMessage();
                Bundle errorData = new Bundle();
                errorData.putString("error", message);
                callMsg.setData(errorData);
                callMsg.what = loginErrorWhat;
                messageHandler.sendMessage(callMsg);
            }
        });
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment. Both chat-login callbacks reach the UI through it.
     */
    private Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A message can arrive after the fragment has lost its activity. Returning early
            // avoids building an Intent or a toast without a context.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case loginErrorWhat:
                    String err=msg.getData().getString("error");
                    ToastUtil.showToast(getActivity(),"登录聊天界面失败"+err);
                    break;
                case chatEnterWhat:
                    // Groups and conversations are loaded into memory before the chat screen
                    // starts, so that screen can read them. The chat always opens with chatType 1
                    // and the fixed userId "A1".
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    Intent intent=new Intent(getActivity(),TestChatActivity.class);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("userId", "A1");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    break;
            }
        }
    };
    private void showCallDialog() {
        callDialog = new CallDialog(getActivity());
        callDialog.show();
        // The confirm button reads the service number at tap time, not when the dialog opens. It
        // therefore uses whatever the latest saveUserInfo stored, falling back to the fixed string
        // when none exists.
        callDialog.getConfirmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userSession.getServiceTel() != null) {
                    servicePhone = userSession.getServiceTel();
                } else {
                    servicePhone = "000-0000-0000";
                }
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed and the user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + servicePhone));
                startActivity(intent);
                callDialog.dismiss();
                callDialog = null;
            }
        });
        callDialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
                callDialog = null;
            }
        });
        // Covers dismissal by back press or an outside touch, which bypass both button listeners
        // but must still clear the field.
        callDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callDialog = null;
                Logger.info("我在onCancel方法中");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaying the last hidden state lets a resume while visible trigger the same refresh as
        // becoming shown. A resume while hidden does nothing more here.
        onHiddenChanged(isHidden);
        if (userSession.isLoggedIn()) {
            Logger.info("我进入到doAsyncGetJudgeInfo1了");
            tvTel.setVisibility(View.VISIBLE);
            //隐藏手机号中间四位
            String hideTel = userSession.getUserTel().substring(3, 7);
            Logger.info("hideTel" + hideTel);
            String tel = userSession.getUserTel().replaceAll(hideTel, "****");
            // When the display name is just the phone number, the masked form is shown instead, so
            // the full number never appears in the name line.
            if (userSession.getDisplayName() != null && userSession.getDisplayName().equals(userSession.getUserTel())) {
                userName.setText(tel);
            } else {
                userName.setText(userSession.getDisplayName());
            }
            tvTel.setText("绑定手机号:" + tel);
            imgEdit.setVisibility(View.VISIBLE);
        } else {

            // Logged-out state: the name line becomes the login prompt and the phone and edit
            // views are hidden. This matches the tv_username click, which opens login.
            userName.setText("点击登录");
            tvTel.setVisibility(View.GONE);
            imgEdit.setVisibility(View.GONE);
        }
    }

    //检测个人中心信息
    private void loadUserInfo() {
        // Sends the stored phone and password plus the current time in milliseconds, so every
        // request body differs.
        Map<String, String> parames = new HashMap<>();
        parames.put("userTel", userSession.getUserTel());
        parames.put("userPass", userSession.getUserPass());
        parames.put("time", String.valueOf(System.currentTimeMillis()));
        Logger.info("map的值" + parames.keySet());
        // The JSON body is encrypted with the session key before posting. This is why
        // onHiddenChanged calls this method only when getKey() is non-null.
        String encryptData = HybridEncryptor.encryptPayload(userSession.getKey(), JsonRequestBuilder.mapToJson(parames), getActivity());
        OkHttpUtils.post().url("https://app.example/mo/user/info").addParams("method", "execute")
                .addParams("data", encryptData).build().
                execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException,InvalidAlgorithmParameterException,InvalidKeyException,NoSuchAlgorithmException,InvalidKeySpecException,BadPaddingException,IllegalBlockSizeException,NoSuchPaddingException {
                        return parseUserInfo(response);
                    }

                    public void handleInfo(UserInfo1 mInfo) {
                        // Only a "200" reply with data is saved. Any other reply, and any network
                        // error, leaves the session and header unchanged with no message to the
                        // user.
                        if (mInfo.getCode().equals("200") && mInfo.getData() != null) {
                            saveUserInfo(mInfo);
                        }
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleInfo((UserInfo1) response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    public UserInfo1 parseUserInfo(Response response) throws IOException,InvalidAlgorithmParameterException,InvalidKeyException,NoSuchAlgorithmException,InvalidKeySpecException,BadPaddingException,IllegalBlockSizeException,NoSuchPaddingException{
                        String stringResponse = response.body().string().trim();
                        Logger.info("info的值" + stringResponse);
                        UserInfo1 mInfo;
                        NormalEntity mEntity = new Gson().fromJson(stringResponse, NormalEntity.class);
                        // A data field whose text is shorter than five characters is taken as
                        // plain JSON and parsed directly. Anything longer is treated as a
                        // 3DES-encrypted string.
                        if (mEntity.getData()!=null&&mEntity.getData().toString().length() < 5) {
                            mInfo = new Gson().fromJson(stringResponse, UserInfo1.class);
                        } else {
                            //data为加密串，解密后重新拼成完整的JSON
                            String mData = TripleDesCipher.decrypt(mEntity.getData().toString());
                            // The decrypted text is re-wrapped into a full reply so Gson can parse
                            // it as UserInfo1. With code "200", msg "ok" and decrypted
                            // {"userId":"5"}, the result is
                            // {"code":"200","msg":"ok","data":{"userId":"5"}}.
                            String dataJson = "\"data\":" + mData + "}";
                            stringResponse = "{\"code\":\"" + mEntity.getCode() + "\",\"msg\":\"" + mEntity.getMsg() + "\"," + dataJson;
                            mInfo = new Gson().fromJson(stringResponse, UserInfo1.class);
                        }
                        return mInfo;
                    }
                });
    }

    private void applyUserInfo(UserInfo1 mInfo) {
        // The name line changes only when a non-empty user name was saved. Otherwise the text set
        // by onResume stays.
        if (userSession.getUserName() != null && !TextUtils.isEmpty(userSession.getUserName())) {
            userName.setText(userSession.getUserName());
        }
        // The phone number here comes straight from the reply, without the masking that onResume
        // applies.
        tvTel.setText("绑定手机号:" + mInfo.getData().getUserTel());
            Logger.info("我加载图片了." + userSession.getHeadImg());
            if (appContext != null && userSession.getHeadImg() != null) {
                Logger.info("我进来了." + userSession.getHeadImg());
                Glide.with(appContext).load(Uri.parse(userSession.getHeadImg())).asBitmap().placeholder(R.drawable.icon_mine_logo).error(R.drawable.icon_mine_logo).into(imgUser);
            }
    }

    /**
     * Copies the reply's profile fields into the session before refreshing the header. Later taps
     * on the call dialog and chat login depend on the service number and hx value stored here.
     */
    private void saveUserInfo(UserInfo1 mInfo) {
        UserInfo1Data mData = mInfo.getData();
        userSession.setUserId(mData.getUserId());
        userSession.setUserName(mData.getUserName());
        Logger.info("headImg的值" + mData.getHeadImg());
        // An empty image value leaves the previously stored avatar in place rather than clearing
        // it.
        if (!TextUtils.isEmpty(mData.getHeadImg())) {
            if (mData.getHeadImg().contains("http://")) {
                Logger.info("我在contains" + mData.getHeadImg());
                userSession.setHeadImg(mData.getHeadImg());
            } else {
                Logger.info("我在uRlbuilder中" + mData.getHeadImg());
                userSession.setHeadImg("http://app.example" + mData.getHeadImg());
            }
        }
        userSession.setAliPay(mData.getAliPay());
        userSession.setAliPayName(mData.getAliPayName());
        userSession.setHx(mData.getHx());
        userSession.setServiceTel(mData.getServiceTel());
        userSession.setInvitationCode(mData.getInvitationCode());
        Logger.info("头像" + mData.getHeadImg());
        Logger.info("头像" + userSession.getHeadImg());
        applyUserInfo(mInfo);
    }

    //查看消息状态
    private void loadInfoState() {
        Logger.info("我进入到获取网络信息中了");
        Map<String, String> parames = new HashMap<>();
        parames.put("userTel", userSession.getUserTel());
        parames.put("userPass", userSession.getUserPass());
        // Unlike loadUserInfo, this body is plain JSON without encryption or a timestamp. The
        // request is tagged with the fragment.
        OkHttpUtils.post().url("https://app.example/mo/user/msg/state").tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(parames)).build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseInfoState(response);
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleInfoState((InfoStateEntity) response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled())
                            call.cancel();
                        Logger.info("故障" + e);
                    }

                    public InfoStateEntity parseInfoState(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        return new Gson().fromJson(json, InfoStateEntity.class);
                    }

                    public void handleInfoState(InfoStateEntity response) {
                        if (response != null) {
                            if ("200".equals(response.getCode())) {
                                infoState = response.getData();
                                // The red dot is hidden only when all three counts equal "0". Any
                                // other value, even a non-numeric one, shows it.
                                if (infoState.getAppMsg().equals("0") && infoState.getCommentsMsg().equals("0") &&
                                        infoState.getLikeMsg().equals("0")) {
                                    ivRed.setVisibility(View.GONE);
                                } else {
                                    ivRed.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
    }

    //签到状态
    private void loadSignState() {
        Logger.info("我进入到获取网络信息中了");
        Map<String, String> parames = new HashMap<>();
        parames.put("userTel", userSession.getUserTel());
        parames.put("userPass", userSession.getUserPass());
        // Sign-in state uses the same plain JSON body as loadInfoState. Its reply only toggles the
        // gift icon.
        OkHttpUtils.post().url("https://app.example/mo/user/sign/info").tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(parames)).build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseSignCount(response);
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleSignCount((SignCountEntity) response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled())
                            call.cancel();
                        Logger.info("故障" + e);
                    }

                    public SignCountEntity parseSignCount(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        return new Gson().fromJson(json, SignCountEntity.class);
                    }

                    public void handleSignCount(SignCountEntity response) {
                        if (response != null) {
                            if ("200".equals(response.getCode())) {
                                // The gift icon is hidden only for the exact string "false". Any
                                // other canSign value shows it.
                                if (response.getData().getCanSign().equals("false")) {
                                    ivGift.setVisibility(View.GONE);
                                } else {
                                    ivGift.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records the new state and, when the fragment becomes visible while logged in, starts all
     * three refresh requests. Because onResume replays this call, the requests also run on each
     * resume while shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isHidden = false;
            if (userSession.isLoggedIn()) {
                // The profile request needs the session key for encryption, so it is skipped when
                // no key is stored. The message and sign-in requests do not need it and always
                // run.
                if (userSession.getKey() != null) {
                    loadUserInfo();
                }
                loadInfoState();
                loadSignState();
            }
        } else {
            isHidden = true;
        }
    }

}
