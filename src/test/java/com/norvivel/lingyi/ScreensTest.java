/*
 * Smoke-tests every activity the manifest declares and saves two screenshots, on a fixed 360 by
 * 640 dp xhdpi screen with native graphics so drawing yields real pixels. The user is logged in
 * first through MiscJobsTest.loginAs. Each activity is then built with extras chosen by class
 * name, and the main looper runs for a while so startup work can fail inside the test. Failures
 * are collected rather than thrown, so one run reports every broken screen. A second test checks
 * that title bars keep each screen's own title.
 */
package com.norvivel.lingyi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvivel.lingyi.ui.MainActivity;
import com.norvivel.lingyi.ui.activity.AccountPillDetialActivity;
import com.norvivel.lingyi.ui.activity.MineSettingActivity;
import com.norvivel.lingyi.ui.activity.UserRegistActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensTest extends ServerTestBase {

    /** Opens every declared activity, logged in, with the extras its callers pass; then two screenshots. */
    @Test
    public void everyScreenOpens() throws Exception {
        MiscJobsTest.loginAs("13800008001");
        // Activities come from the package manager with GET_ACTIVITIES, so a screen added to the
        // manifest is covered without editing this test. A declared name with no class fails in
        // Class.forName and lands in the catch.
        ActivityInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : declared) {
            try {
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), extrasFor(info.name)).setup();
                // Ten rounds of idle plus a 30 ms sleep, about 300 ms in all, give background
                // calls time to post results and let that posted work run while this activity is
                // the one under test.
                for (int i = 0; i < 10; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(30);
                }
            } catch (Throwable t) {
                String at = "";
                // Keeps only the first frame from the app's own package, so the report points at
                // app code rather than framework code.
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.getClassName().startsWith("com.norvivel") && at.isEmpty()) {
                        at = " at " + e;
                    }
                }
                failures.add(info.name + ": " + t + at);
            }
        }
        // Comparing to an empty string puts every failure, one per line, into the assertion
        // message.
        assertEquals("", String.join("\n", failures));

        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each check advances the looper by 50 ms. The list counts as loaded once it has more than
        // three rows, so the screenshot does not show an empty list.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView list = MiscJobsTest.find(main.getWindow().getDecorView(), RecyclerView.class);
            return list != null && list.getChildCount() > 3;
        });
        shot(main, "shot-main-list.png");
        shot(Robolectric.buildActivity(UserRegistActivity.class).setup().get(), "shot-regist-form.png");
    }

    /** Both ways of naming a screen end with its own text on the title bar, not the app's name. */
    @Test
    public void titleBarKeepsTheScreensOwnTitle() {
        assertEquals("账单详情", titleBarText(Robolectric.buildActivity(AccountPillDetialActivity.class).setup().get()));
        assertEquals("设置", titleBarText(Robolectric.buildActivity(MineSettingActivity.class).setup().get()));
    }

    /**
     * Throws NullPointerException if the screen has no titlebar_text view.
     */
    private static String titleBarText(Activity a) {
        return ((TextView) a.findViewById(R.id.titlebar_text)).getText().toString();
    }

    private static Intent extrasFor(String name) {
        Intent i = new Intent();
        // Matches on the simple class name after the last dot. Unlisted activities get an empty
        // intent. MineInfoCenterAllActivity gets its counts inside a Bundle under "bundle", not as
        // top-level extras.
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "AccountWithdrawActivity": return i.putExtra("balance", "50");
            case "AccountWithdrawDetialActivity": return i.putExtra("zid", "1");
            case "AdvDetialWebActivity": return i.putExtra("aid", "101").putExtra("title", "详情");
            case "BackDetialActivity": return i.putExtra("aid", "101").putExtra("cid", "1");
            case "JudgeDetialActivity":
            case "ThirdShareActivity": return i.putExtra("aid", "101");
            case "ForceUpdateActivity": return i.putExtra("content", "修复了已知问题").putExtra("url", "/download/lingyi-1.0.apk");
            case "EaseChatActivity":
            case "TestChatActivity": return i.putExtra("chatType", 1).putExtra("userId", "A1");
            case "ThirdLoginRegistActivity": return i.putExtra("openId", "misc-qq-8001").putExtra("platform", "QQ")
                    .putExtra("name", "小明").putExtra("icon", "http://app.example/img/head.png");
            case "UserAgreementActivity": return i.putExtra("link", "http://app.service.example/app-agreement.html");
            case "WebViewAdvActivity": return i.putExtra("mLink", "http://app.example/page/about.jsp");
            case "MineInfoCenterAllActivity":
                Bundle b = new Bundle();
                b.putString("likeMsg", "1");
                b.putString("commentsMsg", "0");
                b.putString("appMsg", "2");
                return i.putExtra("bundle", b);
            default: return i;
        }
    }

    private static void shot(Activity a, String file) throws Exception {
        // Draws the decor view at its laid-out size into a bitmap and writes a PNG into the
        // relative directory target. That directory must already exist, or FileOutputStream
        // throws. A view not yet laid out has zero size, and createBitmap then throws
        // IllegalArgumentException.
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(new File("target", file))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
