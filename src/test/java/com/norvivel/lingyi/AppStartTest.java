package com.norvivel.lingyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.norvivel.lingyi.service.DownAPKService;
import com.norvivel.lingyi.tools.PreferenceHelper;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.MainActivity;
import com.norvivel.lingyi.ui.activity.AppGuideActivity;
import com.norvivel.lingyi.ui.activity.NewUserLoginActivity;
import com.norvivel.lingyi.ui.activity.SplashActivity;
import com.norvivel.lingyi.ui.activity.ThirdLoginRegistActivity;
import com.norvivel.lingyi.ui.fragment.AccountFrag;
import com.norvivel.lingyi.ui.fragment.AppGuideFragment1;
import com.norvivel.lingyi.ui.fragment.MainFrag;
import com.norvivel.lingyi.ui.fragment.MineFrag;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTestBase {

    /** Launches the splash, answers its phone-state request as the user would, and lets it run its course. */
    static SplashActivity launch(boolean grant) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        if (asked != null) {
            assertEquals(888, asked.requestCode);
            assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
            if (grant) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            }
            splash.onRequestPermissionsResult(888, asked.requestedPermissions,
                    new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
        return splash;
    }

    static Intent next(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return next;
    }

    static void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchGoesThroughTheGuideAndLaterLaunchesStraightHome() throws Exception {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isFirstIn", true);
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setKey("");
        final SplashActivity splash = launch(true);
        waitFor(() -> UserPreferences.getInstance(splash).getKey() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // the key the server handed out is not written to the log
        String key = UserPreferences.getInstance(splash).getKey();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(key.substring(0, 20)));
        }
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class, next(splash, AppGuideActivity.class))
                .setup().get();
        ViewPager pager = guide.findViewById(R.id.mViewPager);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : guide.getSupportFragmentManager().getFragments()) {
            if (page instanceof AppGuideFragment1) {
                tap(page.getView().findViewById(R.id.imgView));
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(guide, MainActivity.class)).setup().get();

        View mask = main.findViewById(R.id.linearLayout_mask);
        assertTrue(mask.isShown());
        tap(main.findViewById(R.id.imageView_mask3));
        assertFalse(mask.isShown());

        tap(main.findViewById(R.id.main_activity_account));
        assertShownTab(main, 1);
        tap(main.findViewById(R.id.main_activity_mine));
        assertShownTab(main, 2);
        tap(main.findViewById(R.id.main_activity_main));
        assertShownTab(main, 0);

        SplashActivity again = launch(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next(again, MainActivity.class)).setup().get();
        assertFalse(home.findViewById(R.id.linearLayout_mask).isShown());
    }

    @Test
    public void firstLoginShowsTheRedPacketWhichCloses() throws Exception {
        ShareSDK.setAccount("qq-openid-start-1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        NewUserLoginActivity login = Robolectric.buildActivity(NewUserLoginActivity.class).setup().get();
        tap(login.findViewById(R.id.new_QQ_login));
        ThirdLoginRegistActivity bind = Robolectric.buildActivity(ThirdLoginRegistActivity.class,
                waitForNext(login, ThirdLoginRegistActivity.class)).setup().get();
        final String tel = "13800011101";
        ((EditText) bind.findViewById(R.id.et_third_tel)).setText(tel);
        tap(bind.findViewById(R.id.tv_third_send));
        waitFor(() -> server.lastSmsCode(tel) != null);
        ((EditText) bind.findViewById(R.id.et_third_code)).setText(server.lastSmsCode(tel));
        ((EditText) bind.findViewById(R.id.et_third_pwd)).setText("abc12345");
        tap(bind.findViewById(R.id.btn_third_confirm));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForNext(bind, MainActivity.class)).setup().get();
        final View redPacket = main.findViewById(R.id.rl_money_click);
        waitFor(redPacket::isShown);
        tap(main.findViewById(R.id.iv_money_close));
        assertFalse(redPacket.isShown());
        assertEquals("false", UserPreferences.getInstance(main).getFristLogin());
    }

    @After
    public void defaultSignInAccount() {
        ShareSDK.setAccount(null);
    }

    @Test
    public void refusedPhoneStateToastsAndOpensTheSettings() throws Exception {
        SplashActivity splash = launch(false);
        assertEquals("获取手机信息失败,请手动授权获取手机信息操作", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.norvivel.lingyi", settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        pressBack(main);
        assertEquals(main.getString(R.string.click2exit), latestToastText());
        assertFalse(main.isFinishing());
        Thread.sleep(2200);
        pressBack(main);
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
        ActivityManager.RunningServiceInfo download = new ActivityManager.RunningServiceInfo();
        download.service = new ComponentName(main, DownAPKService.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(download));
        home.pause().stop().destroy();
        assertEquals(DownAPKService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CharSequence latestToastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_common_custom_toast)).getText();
    }

    private static Intent waitForNext(Activity from, Class<?> expected) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void assertShownTab(MainActivity main, int index) {
        int[] buttons = {R.id.main_activity_main, R.id.main_activity_account, R.id.main_activity_mine};
        Class<?>[] tabs = {MainFrag.class, AccountFrag.class, MineFrag.class};
        for (int i = 0; i < 3; i++) {
            assertEquals(i == index, main.findViewById(buttons[i]).isSelected());
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (tabs[i].isInstance(f)) {
                    assertEquals(i == index, f.isVisible());
                }
            }
        }
        assertTrue(tabs[index].isInstance(main.currentFragment));
    }
}
