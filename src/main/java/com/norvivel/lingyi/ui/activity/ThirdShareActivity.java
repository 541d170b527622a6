/*
 * Shows a grid of six share targets. Once the server has returned share details for the activity
 * id passed in the intent, a tap either hands those details to the one-key share dialog for the
 * chosen platform or copies the share link to the clipboard. requestShareAdv fills shareAdvData at
 * start-up. Until it answers, shareAdvData holds an empty object whose null link makes every tap
 * report that nothing can be shared. A completed share or a copied link is reported to the server
 * through recordShare, whose reply decides the success toast using the copyPending and linkCopied
 * flags. Share errors and cancels go through messageHandler, and all network calls share one
 * loading dialog.
 */
package com.norvivel.lingyi.ui.activity;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.model.ShareAdvEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ThirdShareActivity extends BaseActivity {

    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.ll_content)
    LinearLayout content;

    /**
     * Icons and labels are paired by index, and each pair's grid position is the position switched
     * on in onItemClick. Reordering one array means reordering the other and the switch.
     */
    private int[] shareIcons = {R.drawable.share_qq, R.drawable.share_wechat, R.drawable.share_microblog,
            R.drawable.share_qqzone, R.drawable.share_circle, R.drawable.share_link};
    private String[] shareLabels = {"QQ好友", "微信好友", "新浪微博", "QQ空间", "微信朋友圈", "复制链接"};
    private List<Map<String, Object>> shareItems;
    private SimpleAdapter gridAdapter;
    private String activityId;
    private LoadingDialog loadingDialog;
    ShareAdvEntity.ShareAdvData shareAdvData;
    private String shareContent;
    private UserPreferences userSession;
    /**
     * These are message codes for messageHandler. The share callbacks post cancel and error, and
     * handleMessage switches on all three.
     */
    final int shareSuccessCode = 17;
    final int shareCancelCode = 136;
    final int shareErrorCode = 153;
    private Boolean shareFailed = false;
    private Boolean wechatSelected = false;
    boolean hasShared =false;
    /**
     * Set when the link is copied and cleared by the next successful record reply, so that reply
     * shows no share-success toast.
     */
    private boolean copyPending;
    /**
     * Also set by copying. It suppresses the success toast whatever the record reply says, and it
     * is reset after every record reply.
     */
    private boolean linkCopied = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_third_share;
    }

    @Override
    protected void initViews() {
        Logger.info("我OnCreate了");
        // shareItems must exist before buildShareItems appends to it and before the adapter is
        // built over it.
        shareItems = new ArrayList<Map<String, Object>>();
        buildShareItems();
        String[] from = {"image", "text"};// 图片和文字
        int[] to = {R.id.imge_share, R.id.tv_share_bottom};
        // 生成适配器的Item和动态数组对应的元素
        gridAdapter = new SimpleAdapter(ThirdShareActivity.this, shareItems, R.layout.third_share_item, from, to);
        gridView.setAdapter(gridAdapter);
        userSession = UserPreferences.getInstance(this);
        activityId = getIntent().getStringExtra("aid");
        // This is an empty data object rather than null, so tap handlers can call getLink() before
        // the server answers. Its null link means the share info is not ready.
        shareAdvData = new ShareAdvEntity.ShareAdvData();
    }

    @Override
    protected void initData() {
        copyPending = false;
        // Relies on userSession and activityId having been set in initViews.
        requestShareAdv();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // wechatSelected is set after shareTo returns, so it records the most recent
                // choice and is true only for position 1.
                switch (position) {
                    case 0:
                        shareTo(QQ.NAME);
                        wechatSelected = false;
                        break;
                    case 1:
                        shareTo(Wechat.NAME);
                        wechatSelected = true;
                        break;
                    case 2:
                        shareTo(SinaWeibo.NAME);
                        wechatSelected = false;
                        break;
                    case 3:
                        shareTo(QZone.NAME);
                        wechatSelected = false;
                        break;
                    case 4:
                        shareTo(WechatMoments.NAME);
                        wechatSelected = false;
                        break;
                    case 5:
                        wechatSelected = false;
                        // Copying needs the link from the server. The clipboard text is a fixed
                        // phrase, the site address and the relative link, joined without a
                        // separator.
                        if (shareAdvData.getLink() != null) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            clipboard.setText("闲来无事,分享一些有趣的东西http://app.shareapp.example" + shareAdvData.getLink());
                            // Both flags are raised before recordShare, so its reply skips the
                            // success toast; the copy toast shown here is the only feedback.
                            copyPending = true;
                            ToastUtil.showToast(ThirdShareActivity.this, "复制成功,可以发给朋友们了");
                            linkCopied = true;
                            recordShare(shareAdvData.getLink());
                        } else {
                            ToastUtil.showToast(ThirdShareActivity.this, "无法获取分享链接");
                        }

                        break;
                }
            }
        });
    }

    @OnClick(R.id.ll_content)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_content:
                // Closing plays the same slide-out animation as Back. overridePendingTransition
                // must follow finish() to apply to this exit.
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;
        }
    }

    private void shareTo(String name) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();


        // Without a link nothing is set up, and the method returns after a toast, so no dialog
        // opens and no callback can fire.
        if (shareAdvData.getLink() != null) {
            Logger.info("我在data部位空里" + name);
            shareAdvData.getShareWord();
            shareAdvData.getLink();
            shareAdvData.getImgs();
            shareAdvData.getContent();

            oks.setTitle(shareAdvData.getShareWord());
            oks.setTitleUrl("http://app.shareapp.example" + shareAdvData.getLink());
            if (shareAdvData.getContent() != null) {
                // Jsoup parses the HTML content, and the text of the body's child elements becomes
                // plain text without tags. Text sitting directly in body outside any child element
                // is not included.
                Document document = Jsoup.parse(shareAdvData.getContent());
                String originText = document.body().children().text();
                // Text longer than 1981 characters is cut to its first 1980; a text of exactly
                // 1981 characters is kept whole.
                if (originText.length() > 1981) {
                    shareContent = originText.substring(0, 1980);

                } else {
                    Logger.info("我进入erlse了" + originText);
                    shareContent = originText;
                }
                // Weibo gets the share word followed by the full link instead of the content text.
                if (name.equals(SinaWeibo.NAME)) {
                    oks.setText(shareAdvData.getShareWord() + "http://app.shareapp.example" + shareAdvData.getLink());
                } else {
                    oks.setText(shareContent);
                }
                document.children().text();
            }
            oks.setUrl("http://app.shareapp.example" + shareAdvData.getLink());
            // An imgs value whose string form is empty, or that equals the string null, sets no
            // image.
            if ((TextUtils.isEmpty(shareAdvData.getImgs().toString())) || shareAdvData.getImgs().equals("null")) {

            } else {
                Logger.info("我进入到图片这了" + shareAdvData.getImgs());
                // Only the first entry of a comma-separated list is used: imgs "a.jpg,b.jpg"
                // yields "a.jpg", which is appended to the site address after a slash.
                if (shareAdvData.getImgs().toString().contains(",")) {
                    // 多张图片时只取第一张
                    String imgPath = shareAdvData.getImgs().toString().substring(0, shareAdvData.getImgs().toString().indexOf(","));
                    Logger.info("获取,的值......" + shareAdvData.getImgs().toString().indexOf(","));
                    Logger.info("多张图片分割后取路径......" + imgPath);
                    oks.setImageUrl("http://app.shareapp.example/" + imgPath);

                } else {
                    Logger.info("我进入到图片else了" + shareAdvData.getImgs());
                    oks.setImageUrl("http://app.shareapp.example/" + shareAdvData.getImgs());
                }
            }

            oks.setComment("请输入您的评论");
            oks.setSite(getString(R.string.app_name));
            oks.setSiteUrl("http://www.sitehome.example");
            Logger.info("分享信息设置结束了");
        } else {
            ToastUtil.showToast(ThirdShareActivity.this, "无法获取分享信息,请检查网络");
            return;
        }


        if (name != null) {
            Logger.info("我在设置分享平台");
            oks.setPlatform(name);
        }
        //点击分享后的回调

        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                recordShare(shareAdvData.getLink());
                Logger.info("我完成分享了");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                shareFailed = true;
                Bundle bundle = new Bundle();
                // The throwable travels as its string form in the message bundle and is only
                // logged by handleMessage.
                bundle.putString("error", "" + throwable);
                Message msg = messageHandler.obtainMessage();
                msg.what = shareErrorCode;//activity里注册用于更新ui
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
                Logger.info("我分享失败了" + throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                shareFailed = true;
                Message msg = messageHandler.obtainMessage();
                msg.what = shareCancelCode;//activity里注册用于更新ui
                messageHandler.sendMessage(msg);
                Logger.info("我分享退出了");
            }
        });
        // 启动分享GUI
        Logger.info("我要启动分享的UI了");
        oks.show(this);
    }

    /**
     * 底部gridview数据
     */
    public List<Map<String, Object>> buildShareItems() {

        // 图标和图标下的文字
        for (int i = 0; i < shareIcons.length; i++) {
            // Each call appends six more entries to shareItems. The keys image and text are the
            // from names that initViews gives the adapter.
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("image", shareIcons[i]);
            item.put("text", shareLabels[i]);
            shareItems.add(item);
        }
        return shareItems;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("我OnStop了");

    }

    /**
     * Posts the user's stored phone and password, together with the activity id, as a JSON string
     * in the single data parameter. tag(this) labels the call with this activity.
     */
    private void requestShareAdv() {
        Map<String, String> map = new HashMap<>();
        map.put("userTel", userSession.getUserTel());
        map.put("userPass", userSession.getUserPass());
        map.put("aid", activityId);
        OkHttpUtils.post()
                .url("https://app.shareapp.example/mo/ad/share")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleShareAdv((ShareAdvEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseShareAdv(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        // Cancelled calls also end here; in either case the dialog is closed and
                        // the network-error toast is shown.
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                        dismissLoading();
                        ToastUtil.showToast(ThirdShareActivity.this, getString(R.string.toast_pwd_neterror));
                    }

                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);
                        Logger.info("我进入到progress中,准备加载dialog");
                        // The dialog is created lazily and the user cannot cancel it. It is shown
                        // only while the activity is not finishing, so no window is shown for an
                        // activity on its way out.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(ThirdShareActivity.this);
                            loadingDialog.setCancelable(false);
                            if (!ThirdShareActivity.this.isFinishing()) {
                                loadingDialog.show();
                            }
                        } else if (!ThirdShareActivity.this.isFinishing()) {
                            loadingDialog.show();
                        }
                    }

                    public ShareAdvEntity parseShareAdv(Response response) throws IOException {
                        // The body is read once as a string and trimmed before Gson maps it onto
                        // ShareAdvEntity.
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        return new Gson().fromJson(json, ShareAdvEntity.class);
                    }

                    public void handleShareAdv(ShareAdvEntity response) {
                        String code = response.getCode();
                        /* 获取分享信息成功 */
                        if (code.equals("200")) {
                            shareAdvData = response.getData();
                        }
                        dismissLoading();
                    }
                });
    }

    /**
     * Reports a shared link to the server with the same credentials. It is called both after a
     * platform share completes and after the link is copied.
     */
    private void recordShare(String link) {
        Map<String, String> map = new HashMap<>();
        map.put("userTel", userSession.getUserTel());
        map.put("userPass", userSession.getUserPass());
        map.put("link", link);
        OkHttpUtils.post()
                .url("https://app.shareapp.example/mo/ad/share/confirm")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleRecord((NormalEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseNormal(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                        dismissLoading();
                        ToastUtil.showToast(ThirdShareActivity.this, getString(R.string.toast_pwd_neterror));
                    }

                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(ThirdShareActivity.this);
                            loadingDialog.setCancelable(false);
                            if (!ThirdShareActivity.this.isFinishing()) {
                                loadingDialog.show();
                            }
                        } else if (!ThirdShareActivity.this.isFinishing()) {
                            loadingDialog.show();
                        }
                    }

                    public NormalEntity parseNormal(Response response) throws IOException {
                        String json = response.body().string().trim();
                        return new Gson().fromJson(json, NormalEntity.class);
                    }

                    public void handleRecord(NormalEntity response) {
                        String code = response.getCode();
                        /* 记录成功 */
                        if (code.equals("200")) {
                            // Example: after a copy both flags are true, so a 200 reply clears
                            // copyPending and shows nothing. After a platform share both are
                            // false, and the reply shows the success toast.
                            if (copyPending) {
                                copyPending = false;
                            } else if (!linkCopied) {
                                ToastUtil.showToast(ThirdShareActivity.this, "分享成功");
                            }
                        } else {
                            // A non-200 reply still shows the success toast unless the link was
                            // copied.
                            if (!linkCopied) {
                                ToastUtil.showToast(ThirdShareActivity.this, "分享成功");
                            }
                        }
                        dismissLoading();
                        // Reset after every reply so that the next platform share is not silenced.
                        linkCopied = false;
                    }
                });
    }

    /**
     * Nulling the field lets the next inProgress create a fresh dialog instead of reshowing a
     * dismissed one.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing any open dialog here keeps it from outliving the activity window.
        dismissLoading();
        Logger.info("我onDestory了");

    }

    /**
     * A Handler made without a looper argument is bound to the looper of the thread that
     * constructs the activity. Messages from the share callbacks are handled there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case shareSuccessCode:
                    Logger.info("我在handler这");
                    ToastUtil.showToast(ThirdShareActivity.this, "分享成功了");
                    dismissLoading();
                    break;
                case shareCancelCode:
                    ToastUtil.showToast(ThirdShareActivity.this, "取消分享");
                    dismissLoading();
                    break;
                case shareErrorCode:
                    Bundle data = msg.getData();
                    // The error bundle always carries the error key from onError, so this check
                    // only guards messages that come without data.
                    if (!data.isEmpty()) {
                        Logger.info("error" + data.getString("error"));
                    }
                    dismissLoading();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back closes the activity with the same slide animation as tapping the content area.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        Logger.info("我onBackPressed了");

    }
}
