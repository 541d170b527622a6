/*
 * Shows an ad detail page in a WebView and wraps it with native commenting, liking and ad display.
 * Script in the page calls back through a JavaScript bridge registered as "demo". Bridge methods
 * record the target comment or ad id in static fields, then post work to the main-thread handler
 * or send it a message. The handler opens the input bar, likes a comment, or starts the login and
 * comment-list screens. Sending from the input bar posts a comment whose type and cid come from
 * those fields, and a successful reply reloads the page. A banner ad is hidden while the input bar
 * is open and restored afterwards, and an interstitial ad is shown as soon as it loads.
 */
package com.norvivel.lingyi.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.tools.ActivityHelper;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.InputLayout;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The base class supplies the layout through getLayoutId and the view setup through initViews;
 * initData loads the page and starts the ads, and the rest is callbacks from the WebView, the page
 * script, the ad SDK and the network.
 */
public class AdvDetialWebActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.progressbar)
    ProgressBar mProgressbar;
    @BindView(R.id.progress_layout)
    ProgressLayout mProgressLayout;
    @BindView(R.id.et_advweb_input)
    EditText etInput;

    @BindView(R.id.iv_detial_share)
    ImageView ivShare;
    @BindView(R.id.btn_advweb_send)
    Button btnSend;
    @BindView(R.id.ll_advweb_bottom)
    LinearLayout llAdvWebBottom;
    @BindView(R.id.iv_titlebar_judge)
    ImageView ivJudge;
    @BindView(R.id.titlebar_img)
    ImageView ivEnsure;
    @BindView(R.id.titlebar_judge_click)
    RelativeLayout rlJudgeClick;
    @BindView(R.id.titlebar_img_click)
    RelativeLayout rlClick;
    @BindView(R.id.rl_adv_layout)
    RelativeLayout rlAdvLayout;
    @BindView(R.id.rl_web_layout)
    RelativeLayout rlWebLayout;
    /**
     * Created lazily by submitComment; dismissLoading nulls it, so each submit after a finished
     * one builds a new dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Id of the ad page on screen: it comes from the intent, and AdWebViewClient replaces it when
     * an in-app link is followed. submitComment always sends this value as adId.
     */
    private String aid;
    private GestureDetector gestureDetector;
    AdView adView;
    /**
     * Set once the banner reports a show; restoreAdLayout makes the banner layout visible again
     * only when this is true, so a banner that never loaded stays hidden.
     */
    private boolean adShown = false;
    /**
     * Starts at 1 so that only the first onAdShow makes the banner layout visible; later shows see
     * 2 and leave visibility to restoreAdLayout and toggleKeyboard.
     */
    private int adShowCount = 1;
    // 本次加载是否出错,出错时保留错误页
    private boolean loadFailed;
    private int loadCount = 1;
    private String defaultType = "1";
    /**
     * restoreAdLayout reads this to choose between hiding the banner layout and re-showing it
     * after a delay.
     */
    private Boolean hideAdLayout = false;

    /**
     * Static, so they are shared by every instance of this activity: the bridge writes them from
     * the WebView's script thread, and the handler and submitComment read them on the main thread.
     */
    private static String currentCid;
    private static String currentAid;
    /**
     * "1" for a top-level comment (set from defaultType by mainComment) and "2" for a reply (set
     * by replayComment); submitComment adds cid only when it is not "1". It stays null until one
     * of those bridge calls runs, so one must come before a send.
     */
    private static String commentType;
    /**
     * True while the input bar is closed. showKeyboard passes it to toggleKeyboard, so the same
     * request opens the bar when it is closed and closes it when it is open.
     */
    private Boolean inputHidden;
    UserPreferences userManager;
    private Context context = this;

    InterstitialAd interstitialAd;


    /**
     * Message codes understood by handler; the bridge sends msgReplay, msgMainComment and
     * msgLogin.
     */
    final int msgJudge = 99;
    final int msgBack = 98;
    final int msgMainComment = 97;
    final int msgReplay = 96;
    final int msgLike = 95;
    final int msgLogin = 90;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so UI work requested from bridge threads runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgJudge:
                    Intent intent = new Intent(AdvDetialWebActivity.this, JudgeDetialActivity.class);
                    intent.putExtra("aid", currentAid);
                    startActivity(intent);
                    break;
                case msgBack:
                    Intent intentBack = new Intent(AdvDetialWebActivity.this, BackDetialActivity.class);
                    intentBack.putExtra("cid", currentCid);
                    intentBack.putExtra("aid",currentAid);
                    startActivity(intentBack);
                    break;
                case msgMainComment:
                    showKeyboard();
                    break;
                case msgReplay:
                    showKeyboard();
                    break;
                case msgLike:
                    // A like message from a logged-out user is dropped without feedback.
                    if (userManager.isLoggedIn()) {
                        likeComment(currentCid);
                    }
                    break;
                case msgLogin:
                    IntentUtil.startActivity(AdvDetialWebActivity.this, NewUserLoginActivity.class);
                    AdvDetialWebActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    break;

            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_advdetialweb_layout;
    }


    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("title");
        // Falls back to the default title when the extra is missing or empty.
        if (null != title && !title.equals("")) {
            setTitle(title);
        } else {
            setTitle("详情");
        }
        aid = getIntent().getStringExtra("aid");


        ivEnsure.setVisibility(View.VISIBLE);
        ivJudge.setVisibility(View.VISIBLE);

        initWebView();
        userManager = UserPreferences.getInstance(this);
        // Starts closed, so the first showKeyboard call opens the input bar.
        inputHidden = true;
        // Seeds the shared ad id from the intent so handler paths that read currentAid work before
        // any bridge call.
        currentAid = aid;
        gestureDetector = new GestureDetector(this, new TapGestureListener());
        initAd();
    }
    @Override
    protected void initData() {
        // Without an aid no page is requested at all.
        if (!TextUtils.isEmpty(aid)) {
            Logger.info("我在loadUrl" + aid);
            mWebView.loadUrl("http://app.example/mo/ex/ad/" + aid + "?from=app");
        }

        initTitleBarStyle();
        initShareOutline();

        // Consumes touches only while the input bar is visible, so a confirmed single tap on the
        // page can close the bar. Otherwise it returns false and the WebView scrolls and handles
        // clicks as usual.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (llAdvWebBottom.getVisibility() == View.VISIBLE) {
                    Logger.info("我进入判断中了");
                    Logger.info("return mGesture 的值" + gestureDetector.onTouchEvent(event));
                    return gestureDetector.onTouchEvent(event);
                }
                return false;
            }
        });
        Logger.info("我要开始showAd了");
        // The listener shows the interstitial as soon as it loads, so one appears for each
        // initData call, including a retry from the error page.
        initInterstitialAd();
    }


    /**
     * Builds the banner, adds a small close label at its top right, and places it in rlAdvLayout,
     * which stays hidden until the first onAdShow.
     */
    private void initAd() {
        AdSettings.setKey(new String[]{"baidu", "中国"});
        adView = new AdView(this, "YOUR_BANNER_AD_PLACE_ID");
        adView.setListener(new AdViewListener() {

            @Override
            public void onAdSwitch() {
                Logger.info("onAdSwitch");
            }

            @Override
            public void onAdShow(JSONObject info) {
                Logger.info("onAdShow " + info.toString());
                // Records that a banner has been displayed, for restoreAdLayout.
                adShown = true;
                if (adShowCount == 1) {
                    adShowCount++;
                    rlAdvLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdReady(AdView readyView) {
                Logger.info("onAdReady " + readyView);
            }

            @Override
            public void onAdFailed(String reason) {
                Logger.info("onAdFailed " + reason);

            }

            @Override
            public void onAdClick(JSONObject info) {

            }

            @Override
            public void onAdClose(JSONObject info) {
                Logger.info("onAdClose");
            }

        });

        final TextView close = new TextView(this);
        close.setText("关闭");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        close.setBackgroundColor(getResources().getColor(R.color.text_gray_color));
        close.setTextColor(getResources().getColor(R.color.white));
        close.setPadding(2, 2, 2, 2);
        close.setTextSize(11);
        // Tapping close destroys the banner and empties its layout; nulling adView keeps onDestroy
        // from destroying it a second time. adShown stays true after this.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }
                rlAdvLayout.removeAllViews();
            }
        });
        adView.addView(close, params);
        rlAdvLayout.addView(adView);

    }


    /**
     * There is no caching step: onAdReady calls showAd right away, and a failed load is only
     * logged.
     */
    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_AD_PLACE_ID");
// 设置广告监听器
        interstitialAd.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                Log.i("InterstitialAd", "onAdReady");
                // 广告已经缓存成功，可以调用showAd显示广告了
                interstitialAd.showAd(AdvDetialWebActivity.this);
            }

            @Override
            public void onAdPresent() {
                Log.i("InterstitialAd", "onAdPresent");
            }

            @Override
            public void onAdClick(InterstitialAd ad) {
                Log.i("InterstitialAd", "onAdClick");
            }

            @Override
            public void onAdDismissed() {
                Log.i("InterstitialAd", "onAdDismissed");
            }

            @Override
            public void onAdFailed(String reason) {
                Log.i("InterstitialAd", "onAdFailed:" + reason);
                Logger.info("我adFailed了" + reason);
            }
        });
// 加载插屏广告
        interstitialAd.loadAd();
    }

    /**
     * From Lollipop on, the share icon is clipped to an oval sized from its width and height at
     * outline time; older versions lack the outline API and keep the icon's own shape.
     */
    @TargetApi (Build.VERSION_CODES.LOLLIPOP)
    private void initShareOutline() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            };
            ivShare.setOutlineProvider(viewOutlineProvider);
        }
    }


    @Override
    protected void onResume() {
        Logger.info("我在onResume中");
        // Passes this activity to InputLayout each time it returns to the foreground.
        InputLayout.setWebActivity(this);
        super.onResume();
    }

    /**
     * Script is enabled because the page's buttons call the "demo" bridge. Link clicks and
     * downloads are sent out of the WebView by AdWebViewClient and ExternalDownloadListener.
     */
    private void initWebView() {

        mWebView.getSettings().setUseWideViewPort(true);//关键点
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new AdWebViewClient());
        mWebView.setWebChromeClient(new ProgressWebChromeClient());
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDomStorageEnabled(true);//设置适应Htm5
        mWebView.requestFocus();
        mWebView.addJavascriptInterface(new JsBridge(this), "demo");
        mWebView.setDownloadListener(new ExternalDownloadListener());
    }

    /**
     * Both share targets behave the same: logged-in users get the share screen for the current
     * aid, others get the login screen, and the slide animation runs either way.
     */
    @OnClick({R.id.titlebar_judge_click, R.id.titlebar_img_click, R.id.iv_detial_share, R.id.btn_advweb_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_judge_click:
                hideInputBar();
                Intent intent = new Intent(AdvDetialWebActivity.this, JudgeDetialActivity.class);
                intent.putExtra("aid", aid);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.id.titlebar_img_click:
                hideInputBar();
                if (userManager.isLoggedIn()) {
                    Intent shareIntent = new Intent(AdvDetialWebActivity.this, ThirdShareActivity.class);
                    shareIntent.putExtra("aid", aid);
                    startActivity(shareIntent);
                } else
                    startActivity(new Intent(AdvDetialWebActivity.this, NewUserLoginActivity.class));
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.id.iv_detial_share:
                hideInputBar();
                if (userManager.isLoggedIn()) {
                    Intent shareIntent = new Intent(AdvDetialWebActivity.this, ThirdShareActivity.class);
                    shareIntent.putExtra("aid", aid);
                    startActivity(shareIntent);
                } else
                    startActivity(new Intent(AdvDetialWebActivity.this, NewUserLoginActivity.class));
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.id.btn_advweb_send:
                String content = etInput.getText().toString();
                // Empty text only shows a toast, and the send button stays enabled.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(this, "请输入评论内容");
                    break;
                }
                // The button stays disabled until the request's callback or onPause re-enables it,
                // so one comment cannot be sent twice while waiting.
                btnSend.setClickable(false);
                submitComment(content);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                // Runs after the text has been read, because hideInputBar clears the field.
                hideInputBar();
                break;
        }

    }


    /**
     * Opens or closes the bar depending on inputHidden. Replies and top-level comments both arrive
     * here; they differ only in the commentType the bridge set beforehand.
     */
    private void showKeyboard() {
        etInput.setFocusable(true);    //此处是获得焦点，非常关键
        etInput.requestFocus();
        toggleKeyboard(inputHidden);
    }

    /**
     * 弹出或者隐藏键盘
     *
     * @param show 是否显示键盘，true为显示
     */
    private void toggleKeyboard(final boolean show) {
        // The flag is captured when the runnable is posted, not when it runs. toggleSoftInput
        // flips the keyboard rather than forcing it open, so the open branch expects the keyboard
        // to be closed when the bar is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (show) {
                    Logger.info("我进入到键盘显示方法中了" + show);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    llAdvWebBottom.setVisibility(View.VISIBLE);
                    ivShare.setVisibility(View.GONE);
                    rlAdvLayout.setVisibility(View.GONE);
                    inputHidden = false;
                } else {
                    Logger.info("我进入到键盘隐藏方法中了" + show);
                    imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                    llAdvWebBottom.setVisibility(View.GONE);
                    restoreAdLayout();
                    inputHidden = true;
                }
            }
        }, 100);// 需要延迟一下才能弹出软键盘


    }

    /**
     * onSingleTapConfirmed fires only after the double-tap timeout, so a double tap on the page
     * does not close the input bar.
     */
    private class TapGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger.info("我进入onSingleTapUp了");
            ActivityHelper.hideKeyboard(AdvDetialWebActivity.this);
            hideInputBar();
            Logger.info("return 的值" + super.onSingleTapUp(e));
            return super.onSingleTapConfirmed(e);
        }

    }


    /**
     * Back first closes the keyboard and the input bar and consumes the key, so the activity is
     * not finished. Back reaches super only when the bar is gone and the input method is not
     * active for etInput. Both the down and the up event of the key are consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.info("我现在在dispatchKeyEvent中的返回监听1");
        // context is set to this when the field is initialized, so this check always passes.
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive(etInput) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                hideInputBar();
                Logger.info("我现在在dispatchKeyEvent中的返回监听2");
                return true;
            } else {
                if (llAdvWebBottom.getVisibility() == View.VISIBLE && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    Logger.info("我在visible中");
                    imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                    hideInputBar();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Clearing the text drops any unsent draft; the share icon and banner come back through
     * restoreAdLayout.
     */
    public void hideInputBar() {
        llAdvWebBottom.setVisibility(View.GONE);
        etInput.setText("");
        inputHidden = true;
        restoreAdLayout();
    }

    /**
     * 恢复广告
     */
    private void restoreAdLayout() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivShare.setVisibility(View.VISIBLE);
            }
        }, 500);
        if (hideAdLayout) {
            rlAdvLayout.setVisibility(View.GONE);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adShown) {
                        rlAdvLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 200);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adShown) {
                    rlAdvLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 200);
    }


    /**
     * Reuses or creates the blocking loading dialog. The isFinishing check avoids showing a dialog
     * on a window that is closing.
     */
    private void submitComment(String comment) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
            if (!isFinishing())
                loadingDialog.show();
        } else {
            if (!isFinishing())
                loadingDialog.show();
        }

        Logger.info("网络操作中cid的值......." + currentCid);
        Logger.info("网络操作中type的值......." + commentType);
        Logger.info("网络操作中mAid的值......." + aid);
        // The stored login credentials, ad id, type and text are serialized into one JSON "data"
        // form field; cid is added only for replies (type "2").
        Map<String, String> map = new HashMap<>();
        map.put("userTel", userManager.getUserTel());
        map.put("userPass", userManager.getUserPass());
        map.put("adId", aid);
        map.put("type", commentType);
        map.put("content", comment);
        if (!commentType.equals("1")) {
            map.put("cid", currentCid);
        }

        // Tagged with the activity so cancelTag in onDestroy drops requests still in flight.
        OkHttpUtils.post().url("https://app.example/mo/comments/add")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleEntity((NormalEntity) response);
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
                        ToastUtil.showToast(AdvDetialWebActivity.this, "网络故障TT");
                        Logger.info("故障" + e);
                        btnSend.setClickable(true);
                        dismissLoading();
                    }

                    // Reads the body once, trims it and maps it with Gson into NormalEntity;
                    // onResponse then receives that object.
                    public NormalEntity parseEntity(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        return new com.google.gson.Gson().fromJson(json, NormalEntity.class);
                    }

                    // Code "200" shows a success toast and reloads the page so the new comment
                    // appears. Any other code shows "code:(msg)". A 400 whose message says the
                    // comment does not exist also reloads, to drop the stale comment. Both paths
                    // re-enable send and close the dialog.
                    public void handleEntity(NormalEntity entity) {
                        if (entity != null && "200".equals(entity.getCode())) {
                            ToastUtil.showToast(AdvDetialWebActivity.this, "回复成功");
                            mWebView.reload();
                            btnSend.setClickable(true);
                            dismissLoading();
                            return;
                        }
                        ToastUtil.showToast(AdvDetialWebActivity.this, entity == null ? "网络故障TT" : entity.getCode() + ":(" + entity.getMsg());
                        if (entity != null && entity.getCode().equals("400") && entity.getMsg().equals("该评论不存在")) {
                            Logger.info("我进入到评论不存在中");
                            mWebView.reload();
                        }
                        btnSend.setClickable(true);
                        dismissLoading();
                    }
                });
    }


    /**
     * Same request shape as submitComment but with only credentials and cid. There is no loading
     * dialog or button lock, so each tap sends another like, and success reloads the page to show
     * the new count.
     */
    private void likeComment(String cid) {
        Map<String, String> map = new HashMap<>();
        map.put("userTel", userManager.getUserTel());
        map.put("userPass", userManager.getUserPass());
        map.put("cid", cid);
        OkHttpUtils.post().url("https://app.example/mo/comments/like"
        )
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handleEntity((NormalEntity) response);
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
                        ToastUtil.showToast(AdvDetialWebActivity.this, "网络故障TT");
                        Logger.info("故障" + e);
                    }

                    public NormalEntity parseEntity(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        return new com.google.gson.Gson().fromJson(json, NormalEntity.class);
                    }

                    public void handleEntity(NormalEntity entity) {
                        if (entity != null && "200".equals(entity.getCode())) {
                            ToastUtil.showToast(AdvDetialWebActivity.this, "点赞成功");
                            mWebView.reload();
                            return;
                        }
                        ToastUtil.showToast(AdvDetialWebActivity.this, entity == null ? "网络故障TT" : entity.getCode() + ":(" + entity.getMsg());
                        if (entity != null && entity.getCode().equals("400") && entity.getMsg().equals("该评论不存在")) {
                            Logger.info("我进入到评论不存在中");
                            mWebView.reload();
                        }
                    }
                });
    }


    final class JsBridge {
        private Activity activity;

        JsBridge(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void clickForGoodpoint(final String cid) {
            currentCid = cid;
            if (!userManager.isLoggedIn()) {
                Message msg = handler.obtainMessage();
                msg.what = (msgLogin);
                handler.sendMessage(msg);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (llAdvWebBottom.getVisibility() == View.VISIBLE) {
                            hideInputBar();
                        } else {
                            likeComment(currentCid);
                        }
                    }
                });

            }
        }

        @JavascriptInterface
        public void replayComment(final String cid) {
            currentCid = cid;
            commentType = "2";
            if (userManager.isLoggedIn()) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = handler.obtainMessage();
                        msg.what = (msgReplay);
                        handler.sendMessage(msg);
                    }
                }).start();

            } else {
                Message msg = handler.obtainMessage();
                msg.what = (msgLogin);
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void jumpToChildComment(String cid) {
            currentCid = cid;
            Logger.info("cid的值" + cid);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (llAdvWebBottom.getVisibility() == View.VISIBLE) {
                        hideInputBar();
                    } else {
                        Intent intent = new Intent(AdvDetialWebActivity.this, BackDetialActivity.class);
                        intent.putExtra("aid", aid);
                        intent.putExtra("cid", currentCid);
                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                }
            });

        }

        @JavascriptInterface
        public void mainComment(String aid) {
            currentAid = aid;
            commentType = defaultType;
            if (userManager.isLoggedIn()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = handler.obtainMessage();
                        msg.what = (msgMainComment);
                        handler.sendMessage(msg);
                    }
                }).start();
            } else {
                Message msg = handler.obtainMessage();
                msg.what = (msgLogin);
                handler.sendMessage(msg);
            }
        }


        @JavascriptInterface
        public void mainCommentList(String aid) {
            currentAid = aid;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (llAdvWebBottom.getVisibility() == View.VISIBLE) {
                        hideInputBar();
                    } else {
                        Intent intent = new Intent(AdvDetialWebActivity.this, JudgeDetialActivity.class);
                        intent.putExtra("aid", currentAid);
                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                }
            });
        }


    }


    private class AdWebViewClient extends WebViewClient {
        /**
         * Always returns true, so the WebView never follows a link on its own. Links on the app's
         * own host are reloaded in place: the text after the last slash becomes the new aid and
         * "?from=app" is appended. For example, a link ending in "/ad/42" sets aid and currentAid
         * to "42". Any other link is handed to an external app through ACTION_VIEW.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //使用WebView加载显示url
            Logger.info("overrideUrl" + url);
            if (url.contains("http://app.example")) {
                int index = url.lastIndexOf("/");
                String newUrl = null;
                String aid = url.substring(index + 1);
                Logger.info("url截取后的值" + aid);
                AdvDetialWebActivity.this.aid = aid;
                currentAid = AdvDetialWebActivity.this.aid;
                newUrl = url + "?from=app";
                Logger.info(newUrl);
                view.loadUrl(newUrl);
            } else {
                Logger.info("我进入到广告页了");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                AdvDetialWebActivity.this.startActivity(intent);
            }
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.info("pageStarted" + url);
            // Reset at every page start. onPageFinished still fires after an error, and this flag
            // keeps it from replacing the error view with content.
            loadFailed = false;
            mProgressLayout.showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!loadFailed)
                mProgressLayout.showContent();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed = true;
            // Retry runs initData again, which reloads from aid and also re-attaches the touch
            // listener and requests another interstitial.
            mProgressLayout.showError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();
                }
            });
        }
    }
    

    private class ProgressWebChromeClient extends WebChromeClient{
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Reaching 100 hides the bar after one second; any lower value shows it again, so a
            // new load brings it back.
            mProgressbar.setProgress(newProgress);
            if (newProgress == 100) {
                mProgressbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressbar.setVisibility(View.GONE);
                    }
                }, 1000);
            } else {
                mProgressbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * WebView下载监听器
     */
    private class ExternalDownloadListener implements DownloadListener {
        /**
         * The WebView downloads nothing itself: the file URL is opened with ACTION_VIEW in
         * whatever app handles it.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            //使用外部浏览器下载
            Uri uri = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AdvDetialWebActivity.this.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info("我在onDestory");
        // Closes the dialog and cancels this activity's tagged requests before the views go away,
        // so late callbacks do not touch a destroyed window; then the banner is released.
        dismissLoading();
        OkHttpUtils.getInstance().cancelTag(this);
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        rlAdvLayout.removeAllViews();
        super.onDestroy();
    }

   

    @Override
    protected void onPause() {
        Logger.info("我在ononPause ");
        // Re-enables send when the screen is left, even if a comment request is still running.
        btnSend.setClickable(true);
        super.onPause();
    }

    @Override
    protected void onStop() {
        Logger.info("我在ononStop ");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        // Reloads on return from another screen, so comments, replies or likes made there show up.
        mWebView.reload();
        super.onRestart();
    }

    /**
     * Nulling the field makes the next submitComment create a fresh dialog instead of reusing a
     * dismissed one.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
