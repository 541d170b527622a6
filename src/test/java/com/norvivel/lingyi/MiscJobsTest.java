/*
 * Drives the app's "mine" tab screens and the support chat end to end under Robolectric, against
 * the server that ServerTestBase provides. Each test logs in through loginAs, which goes through
 * the real register and login screens. It then reaches a screen by tapping a view and building the
 * activity from the intent that the tap recorded. Work posted by clicks runs only when the main
 * looper is idled, so the helpers idle after each click, and results of background calls are
 * awaited with waitFor before asserting. ScreensTest reuses loginAs and find.
 */
package com.norvivel.lingyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.MainActivity;
import com.norvivel.lingyi.ui.activity.AdviceOfferingActivity;
import com.norvivel.lingyi.ui.activity.MineAboutEarnActivity;
import com.norvivel.lingyi.ui.activity.MineSettingActivity;
import com.norvivel.lingyi.ui.activity.NewUserLoginActivity;
import com.norvivel.lingyi.ui.activity.PersonalDataPasswordActivity;
import com.norvivel.lingyi.ui.activity.TestChatActivity;
import com.norvivel.lingyi.ui.activity.UserAgreementActivity;
import com.norvivel.lingyi.ui.activity.UserLoginActivity;
import com.norvivel.lingyi.ui.activity.UserRegistActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest extends ServerTestBase {

    /**
     * Builds MainActivity through create, start and resume, then clicks the mine tab. It idles the
     * main looper so the tab switch has run before the caller taps anything on that tab.
     */
    private static MainActivity openMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_activity_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Clicks the view and runs what the click posted. It returns the next activity start recorded
     * for a, or null if there is none. Each recorded start is handed out only once, so callers
     * that ignore the result still drain that start before a later check.
     */
    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void chatWithSupport() throws Exception {
        final UserPreferences prefs = loginAs("13800001901");
        MainActivity main = openMineTab();
        // The contact row needs the user's chat account, so wait until prefs.getHx() is set before
        // tapping it.
        waitFor(() -> prefs.getHx() != null);
        Intent toChat = tap(main, R.id.contact_layout);
        assertEquals(TestChatActivity.class.getName(), toChat.getComponent().getClassName());
        final View chat = Robolectric.buildActivity(TestChatActivity.class, toChat).setup().get().findViewById(R.id.container);
        // The welcome text appears only after the chat has loaded, so wait for it before checking
        // the other label.
        waitFor(() -> findText(chat, "您好，我是客服小蚁，有什么可以帮您？") != null);
        assertNotNull(findText(chat, "小秘书"));

        // A send must show up twice: as a row in the list, and later in the server's copy of the
        // chat, quoted as a JSON string.
        find(chat, EditText.class).setText("hello");
        findText(chat, "发送").performClick();
        waitFor(() -> findText(chat, "hello") != null);
        waitFor(() -> serverChat(prefs).contains("\"hello\""));

        // Clearing asks for confirmation on the latest alert dialog. Success is shown by the
        // toast, after which the list must be empty and the server must no longer hold the
        // message.
        findText(chat, "清空").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "消息删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, find(chat, ListView.class).getAdapter().getCount());
        assertFalse(serverChat(prefs).contains("hello"));
    }

    @Test
    public void chatPullsEachOlderPageOnceAndKeepsItsPlace() throws Exception {
        // Forty server messages, s1 to s40, are posted first. By the assertions below, the first
        // page holds s31 to s40 and each pull adds the next ten older ones.
        String tel = "13921000008";
        UserPreferences prefs = loginAs(tel);
        for (int i = 1; i <= 40; i++) {
            MineJobsTest.post("/mo/user/chat/add", "userTel", tel, "userPass", prefs.getUserPass(), "chatsType", "1",
                    "chatsContent", "s" + i);
        }
        // Opens the chat directly with the extras it needs, skipping the mine tab.
        Intent toChat = new Intent().putExtra("chatType", 1).putExtra("userId", "A1");
        View chat = Robolectric.buildActivity(TestChatActivity.class, toChat).setup().get().findViewById(R.id.container);
        ListView messages = find(chat, ListView.class);
        waitFor(() -> messages.getAdapter().getCount() == 10);
        // Ten local sends make the list 20 rows long, so its length no longer matches the number
        // of server messages loaded. Waiting for runningCalls() to reach zero keeps the sends from
        // overlapping.
        for (int i = 1; i <= 10; i++) {
            find(chat, EditText.class).setText("a" + i);
            findText(chat, "发送").performClick();
            waitFor(() -> runningCalls() == 0);
        }

        // First pull: 20 + 10 = 30 rows. After layout, the top visible row is s30, the newest of
        // the page just added, so the list did not jump to its first row.
        pullAtTop(messages);
        waitFor(() -> messages.getAdapter().getCount() == 30);
        layOut(messages);
        assertEquals("s30", shown(messages, messages.getFirstVisiblePosition()));

        // Second pull adds s11 to s20. Row 0 becomes s11 and the total is exactly 40, so no page
        // was added twice or skipped.
        pullAtTop(messages);
        waitFor(() -> messages.getAdapter().getCount() > 30);
        assertEquals("s11", shown(messages, 0));
        assertEquals(40, messages.getAdapter().getCount());
    }

    /** Scrolls the chat to its first message and pulls it down, as a user asking for older messages does. */
    private static void pullAtTop(ListView messages) throws Exception {
        // Idle first so pending adapter updates are applied before row 0 is selected.
        shadowOf(Looper.getMainLooper()).idle();
        messages.setSelection(0);
        layOut(messages);
        // Requires the list's direct parent to be the SwipeRefreshLayout; otherwise the cast
        // throws ClassCastException.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) messages.getParent();
        // The listener the activity installed is reachable only through the private mListener
        // field, and calling onRefresh on it replaces the drag gesture. If that field is absent,
        // getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
    }

    private static String shown(ListView messages, int position) {
        // Returns the text of the message at that position; throws ClassCastException if that row
        // is not a text message.
        return ((EMTextMessageBody) ((EMMessage) messages.getAdapter().getItem(position)).getBody()).getMessage();
    }

    @Test
    public void chatPictureUploadsOrToastsWhenMissing() throws Exception {
        final UserPreferences prefs = loginAs("13800001902");
        Intent toChat = new Intent().putExtra("chatType", 1).putExtra("userId", "A1");
        TestChatActivity activity = Robolectric.buildActivity(TestChatActivity.class, toChat).setup().get();
        final View chat = activity.findViewById(R.id.container);
        waitFor(() -> find(chat, ListView.class).getAdapter().getCount() > 0);
        File cache = RuntimeEnvironment.getApplication().getCacheDir();

        // Writes a real 40 by 30 PNG into the app cache so the picker result points at a readable
        // image.
        File photo = new File(cache, "photo.png");
        try (FileOutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        pickPicture(activity, chat, photo);
        // An upload shows as an ImageView row in the list and as an /upload/chat/ path in the
        // server's chat.
        waitFor(() -> find(find(chat, ListView.class), ImageView.class) != null);
        waitFor(() -> serverChat(prefs).contains("/upload/chat/"));

        // A Uri to a file that was never written must not upload; it must show the
        // cant_find_pictures toast instead.
        pickPicture(activity, chat, new File(cache, "none.jpg"));
        assertEquals(activity.getString(R.string.cant_find_pictures), ShadowToast.getTextOfLatestToast());
    }

    /** "+" → 图片 in the chat input, then the picker answers with this file. */
    private static void pickPicture(Activity activity, View chat, File file) {
        findText(chat, "+").performClick();
        findText(chat, "图片").performClick();
        // The picture entry starts a picker for a result. Take that request, check it is a
        // GET_CONTENT pick, and answer it with RESULT_OK and the file's Uri.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idle so the activity's result handling runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The support chat as the server holds it (first page), asked with the user's stored credentials. */
    private static String serverChat(UserPreferences prefs) throws Exception {
        // Same form the app sends: one data field holding JSON with the number, the password and
        // page 1, so checks see only the first page.
        String data = "{\"userTel\":\"" + prefs.getUserTel() + "\",\"userPass\":\"" + prefs.getUserPass() + "\",\"page\":\"1\"}";
        Request request = new Request.Builder().url("http://chat-server.example/mo/user/chat/list")
                .post(new FormBody.Builder().add("data", data).build()).build();
        // Uses the app's own OkHttp client so the request goes where the app's requests go. The
        // call is synchronous, and try-with-resources closes the response after the body is read.
        try (Response answer = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            return answer.body().string();
        }
    }

    @Test
    public void phoneTheHotline() throws Exception {
        loginAs("13800002001");
        MainActivity main = openMineTab();
        // The hotline row opens a confirm dialog, not an activity; cancel must close it without
        // starting anything.
        tap(main, R.id.advertisment_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_white_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(main, R.id.advertisment_layout);
        // Confirm starts ACTION_DIAL, which opens the dialer with the number filled in rather than
        // placing the call.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_white_confirm).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-6688", dial.getDataString());
    }

    @Test
    public void readAbout() throws Exception {
        Intent toAbout = tap(openMineTab(), R.id.about_layout);
        assertEquals(MineAboutEarnActivity.class.getName(), toAbout.getComponent().getClassName());
        MineAboutEarnActivity about = Robolectric.buildActivity(MineAboutEarnActivity.class, toAbout).setup().get();
        assertEquals(about.getString(R.string.about_app), text(about, R.id.titlebar_text));
        // Robolectric's WebView loads nothing and only records the last URL, so the check is on
        // the URL's path.
        String url = shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/page/about.jsp"));
        WebView view = about.findViewById(R.id.webView);
        // The page callbacks are driven by hand because no real load happens; the view must still
        // be shown once the page has finished.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertTrue(view.isShown());
        // WebView 不经过 OkHttp：用应用自己的客户端（带服务器设置）取同一地址，确认替身服务器有这一页
        try (Response page = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("关于我们"));
        }
    }

    @Test
    public void settingsRowsAndLogout() throws Exception {
        final UserPreferences prefs = loginAs("13800002201");
        Intent toSetting = tap(openMineTab(), R.id.setting_layout);
        assertEquals(MineSettingActivity.class.getName(), toSetting.getComponent().getClassName());
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
        // Writes 2048 bytes so the size row has something to show in KB before clearing.
        try (FileOutputStream o = new FileOutputStream(cached)) {
            o.write(new byte[2048]);
        }
        MineSettingActivity setting = Robolectric.buildActivity(MineSettingActivity.class, toSetting).setup().get();
        assertTrue(text(setting, R.id.tv_cache_size).endsWith("KB"));
        // Clearing deletes the file, shows a toast, and resets the size row to its zero text.
        tap(setting, R.id.rl_clear_cache);
        assertFalse(cached.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0Byte", text(setting, R.id.tv_cache_size));

        // Each row is checked only by the activity it starts; tap drains each start, so the next
        // assertion sees its own.
        assertEquals(AdviceOfferingActivity.class.getName(), tap(setting, R.id.rl_advice).getComponent().getClassName());
        assertEquals(PersonalDataPasswordActivity.class.getName(), tap(setting, R.id.rl_modify_password).getComponent().getClassName());
        assertEquals(UserLoginActivity.class.getName(), tap(setting, R.id.rl_phone_login).getComponent().getClassName());
        // Logout starts the new login screen, clears the stored login and finishes the settings
        // screen.
        Intent toLogin = tap(setting, R.id.btn_logout);
        assertEquals(NewUserLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertFalse(prefs.isLoggedIn());
        assertTrue(setting.isFinishing());

        // 登录页的用户协议：在网页界面里打开传入的链接
        NewUserLoginActivity login = Robolectric.buildActivity(NewUserLoginActivity.class, toLogin).setup().get();
        Intent toAgreement = tap(login, R.id.tv_newlogin_agreement);
        assertEquals(UserAgreementActivity.class.getName(), toAgreement.getComponent().getClassName());
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, toAgreement).setup().get();
        assertEquals("用户协议", text(agreement, R.id.titlebar_text));
        // The agreement screen must load exactly the link extra it was given.
        assertEquals(toAgreement.getStringExtra("link"),
                shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void feedbackNeedsText() throws Exception {
        AdviceOfferingActivity advice = Robolectric.buildActivity(AdviceOfferingActivity.class).setup().get();
        // With no text, submitting only shows a toast and the screen stays open; with text it
        // thanks the user and finishes.
        tap(advice, R.id.titlebar_ensure);
        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
        assertFalse(advice.isFinishing());
        text(advice, R.id.et_advice_text, "希望多些文章");
        tap(advice, R.id.titlebar_ensure);
        assertEquals("感谢您的建议,我们会努力做得更好", ShadowToast.getTextOfLatestToast());
        assertTrue(advice.isFinishing());
    }

    /** Registers tel (password "123456") through the register screen and logs in through the phone login screen. */
    static UserPreferences loginAs(String tel) throws Exception {
        // Grants READ_PHONE_STATE so app code that checks for it during setup is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        // MainActivity obtains the key on start. Build one and wait for the key once; later calls
        // skip this while prefs.getKey() is set.
        if (prefs.getKey() == null) {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> prefs.getKey() != null);
        }
        UserRegistActivity regist = Robolectric.buildActivity(UserRegistActivity.class).setup().get();
        text(regist, R.id.et_regist_tel, tel);
        // Request a code, then read the one the server generated for this number and type it in.
        regist.findViewById(R.id.tv_send_code).performClick();
        waitFor(() -> server.lastSmsCode(tel) != null);
        text(regist, R.id.et_regist_code, server.lastSmsCode(tel));
        text(regist, R.id.et_regist_password, "123456");
        regist.findViewById(R.id.btn_regist_regist).performClick();
        waitFor(() -> regist.isFinishing());
        // Registration finishes the form and starts the login screen. That screen is built from
        // the same intent and its button is pressed without typing anything, so login uses only
        // what the screen gets from the intent or from prefs.
        Intent toLogin = shadowOf(regist).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        // Login counts as done once prefs holds this number.
        waitFor(() -> tel.equals(prefs.getUserTel()));
        // it opens home 400 ms later: let it now, or that start may come after (and hide) a later one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Checking the home start also drains it, so later getNextStartedActivity calls see only
        // newer starts.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return prefs;
    }

    /**
     * Sets the text of the TextView or EditText with that id; throws ClassCastException if that
     * view is not a TextView.
     */
    static void text(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, pre-order search: the root itself first, then each child in index order.
     * Returns the first view of the type, or null if none matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The first view under root showing exactly this text (the chat stand-in builds its views without ids). */
    static TextView findText(View root, String s) {
        // Same search as find, but matching getText().toString() exactly, so text differing in
        // spaces or case is not found; returns null when nothing matches.
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = findText(((ViewGroup) root).getChildAt(i), s);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
