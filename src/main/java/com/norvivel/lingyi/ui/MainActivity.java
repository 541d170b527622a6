/*
 * Hosts the app's three-tab main screen. The three fragments share one container, and the bottom
 * buttons show one fragment and hide the other two; tabButtons and fragments use the same index
 * order 0, 1, 2. On every resume it either fetches an encryption key from the server or, once a
 * key is stored and the user is logged in, posts encrypted credentials to fetch the user profile.
 * It then decrypts the reply and copies it into UserPreferences, and that reply also decides
 * whether the red-packet banner rlMoney is shown. A one-time mask overlay appears on first launch,
 * back is handled as press-twice-to-exit, and a running DownAPKService is stopped when the
 * activity is destroyed.
 */
package com.norvivel.lingyi.ui;

import android.app.ActivityManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvivel.lingyi.MyApplication;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.model.UserInfo1;
import com.norvivel.lingyi.model.UserInfo1Data;
import com.norvivel.lingyi.service.DownAPKService;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.HybridEncryptor;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.PreferenceHelper;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.TripleDesCipher;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.fragment.AccountFrag;
import com.norvivel.lingyi.ui.fragment.MainFrag;
import com.norvivel.lingyi.ui.fragment.MineFrag;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/***
 * 项目的主页面，用来管理fragment
 *
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.main_activity_main)
    Button btnMain;
    @BindView(R.id.main_activity_account)
    Button btnAccount;
    @BindView(R.id.main_activity_mine)
    Button btnMine;
    @BindView(R.id.main_activity_downbar)
    RadioGroup mainActivityDownbar;
    @BindView(R.id.main_activity_container)
    FrameLayout mainActivityContainer;
    @BindView(R.id.linearLayout_mask)
    RelativeLayout LayoutMask;
    @BindView(R.id.imageView_mask)
    ImageView ImageMask;
    @BindView(R.id.imageView_mask2)
    ImageView ImageMask2;
    @BindView(R.id.imageView_mask3)
    ImageView ImageMask3;
    @BindView(R.id.rl_money_click)
    RelativeLayout rlMoney;
    @BindView(R.id.iv_money_close)
    ImageView ivClose;
    // 0 main 1 account 2 mine
    private static int selectedTabIndex = 0;
    /**
     * Indexed like fragments, so switchTab can select the button and the fragment at the same
     * position with one index.
     */
    private Button[] tabButtons;
    /**
     * True for two seconds after a first back press; only the Timer task in handleBackPress sets
     * it back to false.
     */
    private Boolean exitPending = false;
    UserPreferences sessionManager;
    private Boolean firstLaunch;

    private Fragment mainFragment;
    private Fragment accountFragment;
    private Fragment mineFragment;

    private Fragment[] fragments;
    private FragmentManager fragmentManager;
    /**
     * The fragment currently shown; onClick compares against it so that tapping the visible tab
     * does nothing.
     */
    public Fragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Runs the first-launch mask check, creates the three tab fragments and then calls
     * initFragments, which needs the fragments to exist before it builds its array from them.
     */
    @Override
    protected void initViews() {
        sessionManager = UserPreferences.getInstance(MainActivity.this);

        // 显示点击屏幕
        firstLaunch = PreferenceHelper.getInstance(MainActivity.this).getBoolean(
                "isFirstIn", true);
        // The "isFirstIn" preference defaults to true and is written false right away, so the mask
        // appears only on the very first launch; tapping imageView_mask3 hides it.
        if (firstLaunch) {
            LayoutMask.setVisibility(View.VISIBLE);
            PreferenceHelper.getInstance(MainActivity.this).putBoolean("isFirstIn",
                    false);
        }

        tabButtons = new Button[]{btnMain, btnAccount, btnMine};
        // 注册ui
        mainFragment = new MainFrag();
        accountFragment = new AccountFrag();
        mineFragment = new MineFrag();

        btnMain.setSelected(true);

        initFragments();
    }

    @Override
    protected void initData() {

    }

    /**
     * Fetching user info needs the stored key for encryption, so when no key exists only fetchKey
     * runs. Its reply stores the key but does not request user info, which waits for the next
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 获取key
        if (sessionManager.getKey() == null) {
            fetchKey();
        } else {
            if (sessionManager.isLoggedIn()) {
                fetchUserInfo();
            }
        }
        Logger.info(" 我onResume了");
    }

    /**
     * Any fragments the manager still holds, for example after the activity is recreated, are
     * removed first so the three new instances are not stacked over old copies.
     */
    private void initFragments() {
        fragments = new Fragment[]{mainFragment, accountFragment, mineFragment};
        fragmentManager = getSupportFragmentManager();
        // 清空缓存的fragment
        List<Fragment> list = fragmentManager.getFragments();
        if (null != list) {
            for (Fragment f : list) {
                fragmentManager.beginTransaction().remove(f).commit();
            }
        }
        // All three fragments are added to the same container in one transaction with main shown;
        // a second transaction then hides the other two, leaving only main visible.
        fragmentManager.beginTransaction()
                .add(R.id.main_activity_container, mainFragment).addToBackStack(null)
                .add(R.id.main_activity_container, accountFragment).addToBackStack(null)
                .add(R.id.main_activity_container, mineFragment).addToBackStack(null)
                .show(mainFragment).commit();
        fragmentManager.beginTransaction().hide(accountFragment).hide(mineFragment)
                .commitAllowingStateLoss();
        currentFragment = mainFragment;

        // Restores the static tab index when it is 1 or 2; index 0 already matches the state set
        // up above.
        if (selectedTabIndex != 0) {
            switchTab(selectedTabIndex);
        }

    }

    /**
     * Precondition: tabIndex is 0, 1 or 2. Each fragment gets its own show or hide transaction.
     * For tabIndex 1, main and mine are hidden and their buttons deselected, then account is shown
     * and btnAccount selected.
     */
    public void switchTab(int tabIndex) {
        for (int i = 0; i < tabButtons.length; i++) {
            if (tabIndex == i) {
                currentFragment = fragments[i];
                fragmentManager.beginTransaction().show(fragments[i])
                        .commitAllowingStateLoss();
            } else {
                tabButtons[i].setSelected(false);
                fragmentManager.beginTransaction().hide(fragments[i])
                        .commitAllowingStateLoss();
            }
        }
        tabButtons[tabIndex].setSelected(true);
    }

    @OnClick({R.id.main_activity_main, R.id.main_activity_account,
            R.id.main_activity_mine, R.id.rl_money_click, R.id.iv_money_close,
            R.id.imageView_mask3, R.id.linearLayout_mask})
    public void onClick(View view) {
        // Tab clicks switch only when the tapped tab is not already current. Clicks on
        // rl_money_click and linearLayout_mask also arrive here but match no case, so nothing
        // happens for them.
        switch (view.getId()) {
            case R.id.main_activity_main:
                if (currentFragment != mainFragment) {
                    currentFragment = mainFragment;
                    switchTab(0);
                }
                break;

            case R.id.main_activity_account:
                if (currentFragment != accountFragment) {
                    currentFragment = accountFragment;
                    switchTab(1);
                }
                break;
            case R.id.main_activity_mine:
                if (currentFragment != mineFragment) {
                    currentFragment = mineFragment;
                    switchTab(2);
                }
                break;
            case R.id.imageView_mask3:
                LayoutMask.setVisibility(View.GONE);
                break;
            // Hides the red-packet banner that showRedPacket made visible.
            case R.id.iv_money_close:
                rlMoney.setVisibility(View.GONE);
                break;
        }
    }

    // 双击退出的时间间隔
    private final static int BACK_INTERVAL = 2 * 1000;

    // 点一次先2秒内再点一次退出
    private void handleBackPress() {
        // Example: a back press at 0 s sets exitPending and shows the toast. Another press at 1.5
        // s calls MyApplication.exitApp, while a press at 2.5 s finds the flag already cleared by
        // the timer and starts over with a new toast.
        if (!exitPending) {
            exitPending = true;
            ToastUtil.show(getString(R.string.click2exit));

            // A new Timer is created for each first press; its task only resets the flag after
            // BACK_INTERVAL milliseconds.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            };
            timer.schedule(task, BACK_INTERVAL);
        } else {
            MyApplication.exitApp();
        }
    }

    /**
     * Back presses are routed to handleBackPress; the method returns false for every key code.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                break;
        }
        return false;
    }

    /**
     * Posts to the key endpoint tagged with this activity and parses the body as NormalEntity.
     * Only when its code is "200" is the data's string form stored as the session key that
     * fetchUserInfo encrypts with.
     */
    private void fetchKey() {

        OkHttpUtils.post().url("https://app.example/mo/ex/key").tag(this)
                .build().execute(new DeviceUtils.ResultCallback<NormalEntity>() {


            @Override
            public NormalEntity parseNetworkResponse(Response response) throws IOException {
                return parseEntity(response);
            }


            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                if (call.isCanceled()) {
                    call.cancel();
                }
            }

            @Override
            public void onResponse(NormalEntity entity) {
                saveKey(entity);
            }

            public NormalEntity parseEntity(Response response) throws IOException {
                String body = response.body()
                        .string().trim();
                Logger.info("json的值****");
                return new Gson().fromJson(
                        body, NormalEntity.class);
            }

            public void saveKey(NormalEntity entity) {
                // A null entity or any code other than "200" leaves the stored key unset, so the
                // next onResume calls fetchKey again.
                if (entity != null && "200".equals(entity.getCode())) {
                    sessionManager.setKey(entity.getData().toString());
                }
            }
        });

    }

    /**
     * Sends the stored phone, password and current time in milliseconds as the "data" form
     * parameter, together with method=execute. The map is serialized to JSON and encrypted with
     * the session key by HybridEncryptor first.
     */
    private void fetchUserInfo() {

        // 配置
        HashMap<String, String> params = new HashMap<>();
        params.put("userTel", sessionManager.getUserTel());
        params.put("userPass", sessionManager.getUserPass());
        params.put("time", String.valueOf(System.currentTimeMillis()));
        String paramString = HybridEncryptor.encryptPayload(sessionManager.getKey(),
                JsonRequestBuilder.mapToJson(params), this);
        OkHttpUtils.post().url("https://app.example/mo/user/info").addParams("method", "execute")
                .addParams("data", paramString).build().execute(new DeviceUtils.ResultCallback<UserInfo1>() {

            @Override
            public UserInfo1 parseNetworkResponse(Response response)
                    throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                return parseUserInfo(response);
            }


            @Override
            public void onResponse(UserInfo1 userInfo) {

                handleUserInfo(userInfo);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);


            }

            public UserInfo1 parseUserInfo(Response response)
                    throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                String body = response.body()
                        .string().trim();
                Logger.info("info的值" + body);

                UserInfo1 info = null;
                // The outer reply is read as NormalEntity first, to inspect code, msg and data
                // before deciding whether data needs decrypting.
                NormalEntity entity = new Gson().fromJson(
                        body, NormalEntity.class);

                // 如果data小于5就证明无数据了，不需要解密
                if (entity.getData() == null
                        || entity.getData().toString().length() < 5) {
                    // Example: a data string of length 3 takes this branch, and the whole body is
                    // parsed straight into UserInfo1.
                    info = new Gson().fromJson(body,
                            UserInfo1.class);
                } else {
                    // The decrypted data replaces the encrypted string and the object is rebuilt
                    // as text. For code 200, msg ok and decrypted {...}, the text becomes
                    // {"code":"200","msg":"ok","data":{...}} before being parsed as UserInfo1.
                    String data = "\"data\":"
                            + TripleDesCipher.decrypt(entity.getData().toString()) + "}";
                    String json = "{\"code\":\"" + entity.getCode() + "\",\"msg\":\""
                            + entity.getMsg() + "\"," + data;
                    info = new Gson().fromJson(json, UserInfo1.class);

                }
                return info;
            }

            // Only a "200" reply with non-null data reaches saveUserInfo; any other reply leaves
            // the stored profile as it was.
            public void handleUserInfo(UserInfo1 info) {

                if (info.getCode().equals("200") && info.getData() != null) {
                    saveUserInfo(info);
                }

            }
        });

    }

    /**
     * Shows the banner only when the stored first-login flag is the string "true", then overwrites
     * that flag with the server's value. The banner therefore shows on this call, and later calls
     * depend on what the server returned.
     */
    private void showRedPacket(UserInfo1 info) {
        // 首先是是否登陆过，如果没有第一次登陆，在这里就会显示根据数值显示红包
        Logger.info("getFirstLogin的值" + sessionManager.getFristLogin());
        if (sessionManager.getFristLogin() != null
                && sessionManager.getFristLogin().equals("true")) {
            Logger.info("我显示红包了" + sessionManager.getFristLogin());
            rlMoney.setVisibility(View.VISIBLE);
            sessionManager.setFristLogin(info.getData().getFristLogin());
        } else {
            Logger.info("我没显示红包" + sessionManager.getFristLogin());
            rlMoney.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the profile fields into UserPreferences. The head image path is stored with the
     * server host prefixed, and only when non-empty, so an empty path keeps the previously stored
     * image.
     */
    private void saveUserInfo(UserInfo1 info) {
        UserInfo1Data data = info.getData();
        sessionManager.setUserId(data.getUserId());
        sessionManager.setUserName(data.getUserName());
        if (!TextUtils.isEmpty(data.getHeadImg())) {
            sessionManager.setHeadImg("http://app.example" + data.getHeadImg());
        }
        sessionManager.setAliPay(data.getAliPay());
        sessionManager.setAliPayName(data.getAliPayName());
        sessionManager.setHx(data.getHx());
        Logger.info("firstLogin" + data.getFristLogin());
        Logger.info("firstLogin" + sessionManager.getFristLogin());
        if (sessionManager.isLoggedIn()) {
            showRedPacket(info);
        }

    }

    /**
     * Stops a running DownAPKService whenever this activity is destroyed, before super.onDestroy
     * runs.
     */
    @Override
    protected void onDestroy() {
        Logger.info("mainActivity Destory了");
        if (isDownloadServiceRunning()) {
            Logger.info("我进入到关闭服务了");
            Intent intent = new Intent(MainActivity.this, DownAPKService.class);
            stopService(intent);
        }
        super.onDestroy();
    }

    // 检查下载服务是否在运行
    private boolean isDownloadServiceRunning() {
        // Scans up to 200 running services reported by ActivityManager and matches the fully
        // qualified DownAPKService class name; an empty list or no match returns false.
        ActivityManager activityManager = (ActivityManager) this
                .getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList =
                activityManager.getRunningServices(200);
        if (serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                Logger.info("运行的服务名称"
                        + serviceList.get(i).service.getClassName().toString());
                if (serviceList.get(i).service.getClassName().toString()
                        .equals("com.norvivel.lingyi.service.DownAPKService")) {// 找到我们的那个服务

                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

}
