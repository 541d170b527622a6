/*
 * Shows the user's invitation code and invite totals, and lets the user copy the code, open the
 * invite list or share an invite link. initViews fills in the stored code when logged in. initData
 * then calls loadShareInfo, which posts the stored credentials. On code "200" it keeps the
 * returned data in shareInfo and overwrites the totals and the code on screen. showShare and its
 * Weibo callback both read shareInfo, so the invite button checks it first; until the request
 * succeeds, a tap only shows a toast.
 */
package com.norvivel.lingyi.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.InviteShareInfoEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class InviteCodeActivity extends BaseActivity {

    /**
     * Null until loadShareInfo gets a "200" response; everything in the share path reads from it.
     */
    private InviteShareInfoEntity.InviteShareInfoData shareInfo;
    @BindView(R.id.rl_invite_check)
    RelativeLayout rlCheck;
    @BindView(R.id.btn_invite_invite)
    Button btnInvite;
    @BindView(R.id.btn_invite_copy)
    Button btnCopy;
    @BindView(R.id.tv_invite_number)
    TextView tvNumber;
    @BindView(R.id.tv_invite_all)
    TextView tvAll;
    @BindView(R.id.tv_invite_code)
    TextView tvCode;

    UserPreferences userManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_code;
    }

    @Override
    protected void initViews() {
        setTitle("邀请码");
        initTitleBarStyle();
        userManager = UserPreferences.getInstance(this);
        // Shows the locally stored code at once; loadShareInfo may replace it with the server's
        // value.
        if (userManager.isLoggedIn()){
            tvCode.setText(userManager.getInvitationCode());
        }
    }

    @Override
    protected void initData() {
        loadShareInfo();
    }

    @OnClick({R.id.rl_invite_check, R.id.btn_invite_invite, R.id.btn_invite_copy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_invite_check:
                IntentUtil.startActivity(this,InviteCheckActivity.class);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.id.btn_invite_invite:
                // Sharing needs the server data, so without it the button only shows a toast.
                if (shareInfo!=null){
                    showShare();
                }else {
                    ToastUtil.showToast(this,"无法获取分享信息,请检查网络");
                }
                break;
            case R.id.btn_invite_copy:
                // Copies the stored code, which is not always the one on screen after
                // loadShareInfo has set tvCode from the server.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(userManager.getInvitationCode());
                ToastUtil.showToast(this,"复制成功,可以发给朋友们了");
                break;
            default:
                break;
        }
    }

    private void showShare() {
        Logger.info("shareImg的值"+shareInfo.getShareImg());
        Logger.info("shareLInk的值"+shareInfo.getShareLink());
        Logger.info("shareWord的值"+shareInfo.getShareWord());
        Logger.info("shareTitle的值"+shareInfo.getShareTitle());
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(shareInfo.getShareTitle());
        // titleUrl 标题跳转链接
        oks.setTitleUrl("http://app.invite.example"+shareInfo.getShareLink());
        // text是分享文本
        oks.setText(shareInfo.getShareWord());
        // imageUrl是图片的网络路径
        if (!TextUtils.isEmpty(shareInfo.getShareImg())){
            // An image is added only when the server sent a path. The image and both links are
            // relative paths joined to a fixed host.
            oks.setImageUrl("http://app.invite.example"+shareInfo.getShareImg());
        }

        // url 分享链接
        oks.setUrl("http://app.invite.example"+shareInfo.getShareLink());
        // comment是我对这条分享的评论
        oks.setComment("请输入您的评论");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.invite.example");

        // Lets the callback rewrite fields for one platform just before that platform shares.
        oks.setShareContentCustomizeCallback(new WeiboShareCallback());
        // 启动分享GUI
        oks.show(this);
    }

    public class WeiboShareCallback implements ShareContentCustomizeCallback {

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            // Only for Weibo is the text replaced by the share word plus the full link; other
            // platforms keep the fields set in showShare.
            if (SinaWeibo.NAME.equals(platform.getName())) {
                paramsToShare.setText(shareInfo.getShareWord() + "http://app.invite.example"+shareInfo.getShareLink());
            }
        }
    }

    private void loadShareInfo() {
        Logger.info("我进入到获取网络信息中了");
        // Sends only the phone and password as JSON in the "data" field; this request has no
        // paging.
        Map<String,String> map = new HashMap<String,String>();
        map.put("userTel",userManager.getUserTel());
        map.put("userPass",userManager.getUserPass());
        OkHttpUtils
                .post()
                .url("https://app.invite.example/mo/user/invite")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build().execute(new DeviceUtils.ResultCallback<InviteShareInfoEntity>() {

            @Override
            public void onResponse(InviteShareInfoEntity response) {
                // 请求成功之后, 传回请求成功的对象, 并将对象以参数的形式传递给handleEntity方法;
                handleEntity(response);
            }

            @Override
            public InviteShareInfoEntity parseNetworkResponse(Response response) throws IOException {
                // 对网络请求成功放回的数据进行解析;
                return parseEntity(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // The toast shows in every case, including cancelled calls. shareInfo stays null,
                // so sharing stays blocked.
                super.onError(call, e);
                if (call.isCanceled()) {
                    call.cancel();
                }
                ToastUtil.showToast(InviteCodeActivity.this, "网络故障TT");
                Logger.info("故障"+e);
            }

            // 解析网络请求成功返回来的数据;
            public InviteShareInfoEntity parseEntity(Response response) throws IOException {
                String result = response.body().string().trim();
                Logger.info("json的值" + result);
                return new Gson().fromJson(result, InviteShareInfoEntity.class);
            }

            public void handleEntity(InviteShareInfoEntity entity) {
                // On success the server data is stored and the totals and code are refreshed from
                // it.
                if (entity != null && "200".equals(entity.getCode())) {
                    shareInfo = entity.getData();
                    tvAll.setText(shareInfo.getTotalMoney());
                    tvNumber.setText(shareInfo.getTotalPeople());
                    tvCode.setText(shareInfo.getInvitationcode());
                }else if (entity != null) {
                    ToastUtil.showToast(InviteCodeActivity.this, entity.getCode()+":("+entity.getMsg());
                }
            }
        });
    }

}
