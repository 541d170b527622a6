/*
 * Holds the shared helpers for reaching the test server and driving screens, along with tests for
 * profile editing, the sign-in calendar and daily sign-in. post sends key-value pairs as one JSON
 * "data" form field over OkHttp to the URL in the MyApplication.SERVER_PROPERTY system property.
 * register, serverUser and registerAndLogin build on post, and registerAndLogin leaves the app
 * logged in through its own login screen. Tests then open the mine tab with openMineTab and follow
 * started intents with follow. Toasts are checked through lastToast and waitForToast, and server
 * state through serverUser.
 */
package com.norvivel.lingyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvivel.lingyi.model.UserInfo1;
import com.norvivel.lingyi.tools.Md5Util;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.MainActivity;
import com.norvivel.lingyi.ui.activity.PersonalDataActivity;
import com.norvivel.lingyi.ui.activity.PersonalDataAlipayActivity;
import com.norvivel.lingyi.ui.activity.PersonalDataNameActivity;
import com.norvivel.lingyi.ui.activity.PersonalDataPasswordActivity;
import com.norvivel.lingyi.ui.activity.PersonalDataTeleNxActivity;
import com.norvivel.lingyi.ui.activity.SignEverydayActivity;
import com.norvivel.lingyi.ui.activity.UserLoginActivity;
import com.norvivel.lingyi.ui.adapter.SignDateAdapter;
import com.norvivel.lingyi.ui.fragment.MineFrag;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 (edit profile) and 16 (daily sign-in), from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends ServerTestBase {

    // ------------------------------------------------------------ helpers (also used by MessageInviteJobsTest)

    /** Posts data=json to the stand-in server as the app would, and returns the answer's JSON. */
    static JsonObject post(String path, String... keyValues) throws Exception {
        // The arguments are read as alternating keys and values. For example, "userTel", t,
        // "userPass", h becomes {"userTel":t,"userPass":h}. A repeated key keeps its last value,
        // and an odd count throws on the missing value.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        FormBody.Builder form = new FormBody.Builder().add("data", new Gson().toJson(map));
        // Only the info path gets an extra method=execute field beside data.
        if (path.equals("/mo/user/info")) {
            form.add("method", "execute");
        }
        Request request = new Request.Builder().url(System.getProperty(MyApplication.SERVER_PROPERTY) + path)
                .post(form.build()).build();
        // The call runs synchronously on the test thread, and the whole body is read as a string
        // before it is parsed.
        String body = new OkHttpClient().newCall(request).execute().body().string();
        return new Gson().fromJson(body, JsonObject.class);
    }

    /** Registers tel on the server (optionally with an inviter's code). */
    static void register(String tel, String pass, String inviteCode) throws Exception {
        // Requests a register SMS first, so the server has a code for tel. The register call then
        // uses that code and must answer 200. An empty inviteCode registers without an inviter.
        post("/mo/ex/sendSMS", "tel", tel, "type", "register");
        assertEquals("200", post("/mo/ex/user/register", "userTel", tel, "userPass", Md5Util.md5(pass),
                "code", server.lastSmsCode(tel), "pInvitationcode", inviteCode).get("code").getAsString());
    }

    /** The user as the server holds it now. */
    static JsonObject serverUser(String tel, String pass) throws Exception {
        // Returns the data object of the info answer, which is how tests read back fields the app
        // changed.
        return post("/mo/user/info", "userTel", tel, "userPass", Md5Util.md5(pass)).getAsJsonObject("data");
    }

    /** Registers tel and logs in through the app's own login screen; returns the app's session. */
    static UserPreferences registerAndLogin(String tel, String pass) throws Exception {
        register(tel, pass, "");
        final UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Clears any earlier session, so the login screen runs a real login into the shared
        // preferences.
        prefs.clear();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_account)).setText(tel);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(pass);
        click(login, R.id.btn_login);
        // isLoggedIn turns true once the login answer has been stored, before the delayed start of
        // home.
        waitFor(() -> prefs.isLoggedIn());
        // it opens home 400 ms later: let it now, or that start may come after (and hide) a later one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Consumes the home Intent, so a later follow sees only starts made after this point.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return prefs;
    }

    /** Opens the home screen on its mine tab. */
    static MainActivity openMineTab() {
        // Taps the mine tab and idles, so the mine page is shown and has begun loading before the
        // caller waits on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_activity_mine);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // Consumes the latest start and fails if there is none or it targets another class. The
        // started activity then goes through full setup.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** The text of the last toast, whether a plain one or ToastUtil's own-view one. */
    static String lastToast() {
        // Null when no toast has been shown since the last reset.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // A toast without its own view, or whose view lacks tv_common_custom_toast, falls back to
        // ShadowToast's plain text.
        TextView own = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tv_common_custom_toast);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(lastToast()));
        // Resetting after the match keeps a later waitForToast from matching this same toast
        // again.
        ShadowToast.reset();
    }

    /** Taps a view and lets the main thread run (the click handlers ignore a second tap until then). */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the view as text at the moment of the call. Callers that need a loaded value poll it
     * inside waitFor.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // ------------------------------------------------------------ job 15

    @Test
    public void editProfileNicknameAlipayAndAvatar() throws Exception {
        final String tel = "13977150001";
        registerAndLogin(tel, "pw1501");
        final MainActivity main = openMineTab();
        waitFor(() -> text(main, R.id.tv_username).equals("用户0001"));
        // The mine page shows the bound phone with its middle four digits masked.
        assertEquals("绑定手机号:139****0001", text(main, R.id.tv_tel));

        click(main, R.id.img_edit);
        ActivityController<PersonalDataActivity> profileController = follow(main, PersonalDataActivity.class);
        final PersonalDataActivity profile = profileController.get();
        waitFor(() -> text(profile, R.id.tv_person_name).equals("用户0001"));

        // nickname: empty is refused, "Tom" is saved and shown back on the profile
        click(profile, R.id.rl_nameInfo);
        Activity name = follow(profile, PersonalDataNameActivity.class).get();
        // Confirming an empty nickname is refused with a toast and sends nothing.
        click(name, R.id.titlebar_ensure);
        assertEquals(name.getString(R.string.toast_userid_change), lastToast());
        type(name, R.id.et_nameinfo_setting, "Tom");
        click(name, R.id.titlebar_ensure);
        waitForToast(name.getString(R.string.toast_modify_success));
        // After saving, the name screen finishes and starts the profile screen again, not just
        // returning to it.
        assertTrue(name.isFinishing());
        Intent back = shadowOf(name).getNextStartedActivity();
        assertEquals(PersonalDataActivity.class.getName(), back.getComponent().getClassName());
        // Delivers that Intent to the existing profile through newIntent, as the system would for
        // an activity already running, and the profile then shows the new name.
        profileController.pause().newIntent(back).resume();
        waitFor(() -> text(profile, R.id.tv_person_name).equals("Tom"));
        assertEquals("Tom", serverUser(tel, "pw1501").get("userName").getAsString());

        // Alipay account
        click(profile, R.id.rl_modifyAlipay);
        Activity alipay = follow(profile, PersonalDataAlipayActivity.class).get();
        type(alipay, R.id.et_alipay_account, "tom@example.com");
        type(alipay, R.id.et_alipay_name, "汤姆");
        click(alipay, R.id.btn_alipay_modify);
        waitForToast(alipay.getString(R.string.toast_pwd_success));
        assertEquals("tom@example.com", serverUser(tel, "pw1501").get("aliPay").getAsString());

        // avatar: the picker answers with the picture's Uri only; the compressed picture is uploaded
        click(profile, R.id.rl_head_change);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(profile.getCacheDir(), "picked.png");
        // Writes a real 64x48 PNG into the cache directory, so the screen has a file to decode and
        // compress behind the Uri.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The picker's result carries only the file Uri, which is what the profile screen has to
        // read the picture from.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForToast("头像修改成功");
        // The server stores the uploaded picture under /upload/head/.
        assertTrue(serverUser(tel, "pw1501").get("headImg").getAsString().startsWith("/upload/head/"));
    }

    @Test
    public void changePhoneThenPassword() throws Exception {
        final String tel = "13977150002";
        final String newTel = "13977150003";
        final UserPreferences prefs = registerAndLogin(tel, "pw1502");
        PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();

        // phone: a malformed number, a wrong code, then the code the server sent
        click(profile, R.id.rl_modify_tell);
        Activity phone = follow(profile, PersonalDataTeleNxActivity.class).get();
        type(phone, R.id.et_new_tel, "12345");
        // A malformed number is refused before any SMS is sent.
        click(phone, R.id.tv_send_code);
        assertEquals(phone.getString(R.string.toast_tele_formerror), lastToast());
        type(phone, R.id.et_new_tel, newTel);
        click(phone, R.id.tv_send_code);
        waitForToast(phone.getString(R.string.toast_verify_success));
        // Picks a code certain to differ from the one the server sent: 111111 if the real one is
        // 000000, otherwise 000000.
        type(phone, R.id.et_new_code, "000000".equals(server.lastSmsCode(newTel)) ? "111111" : "000000");
        click(phone, R.id.btn_new_complete);
        waitForToast("验证码错误或已过期):400");
        type(phone, R.id.et_new_code, server.lastSmsCode(newTel));
        click(phone, R.id.btn_new_complete);
        waitForToast(phone.getString(R.string.toast_modify_success));
        assertEquals(newTel, prefs.getUserTel());
        // The server keeps the account under the new tel with the same password, and reports the
        // tel in its ut field.
        assertEquals(newTel, serverUser(newTel, "pw1502").get("ut").getAsString());

        // password: new and confirmation differ, a wrong old one, then a good change logs out to the login screen
        click(profile, R.id.rl_modifyPassword);
        Activity password = follow(profile, PersonalDataPasswordActivity.class).get();
        type(password, R.id.et_old_pwd, "pw1502");
        type(password, R.id.et_new_pwd, "pw1503");
        type(password, R.id.et_confirm_pwd, "pw1504");
        // The mismatch between new and confirmation is caught before the old password is checked.
        click(password, R.id.titlebar_ensure);
        assertEquals(password.getString(R.string.toast_pwd_different), lastToast());
        type(password, R.id.et_confirm_pwd, "pw1503");
        type(password, R.id.et_old_pwd, "pw9999");
        click(password, R.id.titlebar_ensure);
        assertEquals("原密码错误", lastToast());
        type(password, R.id.et_old_pwd, "pw1502");
        click(password, R.id.titlebar_ensure);
        waitForToast("密码修改成功,请重新登录");
        // The login screen is started 500 ms after the success toast, so the clock is moved on
        // before the start is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(password).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        // A password change ends the session and finishes the password screen.
        assertFalse(prefs.isLoggedIn());
        assertTrue(password.isFinishing());
        // The new password is accepted for the new tel.
        assertEquals("200", post("/mo/user/info", "userTel", newTel, "userPass", Md5Util.md5("pw1503"))
                .get("code").getAsString());
    }

    // ------------------------------------------------------------ job 16

    @Test
    public void userInfoOfAnAccountWithoutAvatar() throws Exception {
        MainActivity home = openMineTab();
        MineFrag mine = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Keeps the last MineFrag in the manager's list. It stays null if the home screen
            // holds none.
            mine = f instanceof MineFrag ? (MineFrag) f : mine;
        }
        UserInfo1 info = new Gson().fromJson("{\"code\":\"200\",\"msg\":\"获取成功\",\"data\":{\"userId\":\"21\","
                + "\"userName\":\"用户0003\",\"userTel\":\"13921000003\",\"headImg\":\"\"}}", UserInfo1.class);
        // Calls the private saveUserInfo through reflection with an answer whose headImg is an
        // empty string.
        Method answer = MineFrag.class.getDeclaredMethod("saveUserInfo", UserInfo1.class);
        answer.setAccessible(true);
        answer.invoke(mine, info);
        // For this answer the tel line shows the full number.
        assertEquals("绑定手机号:13921000003", text(home, R.id.tv_tel));
    }

    @Test
    public void chatLoginAnsweringAfterHomeClosedOpensNothing() throws Exception {
        UserPreferences prefs = registerAndLogin("13921000004", "pw2104");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        click(home.get(), R.id.main_activity_mine);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until the chat id has been stored, so the contact tap goes down its chat-login
        // path.
        waitFor(() -> prefs.getHx() != null);
        home.get().findViewById(R.id.contact_layout).performClick();
        // Destroys home right after the tap. A chat-login answer that arrives afterwards must not
        // start any activity.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void theSignCalendarMarksTheSignedDayWhateverCellsTheGridAsksFor() throws Exception {
        String[] attendance = new String[28];
        Arrays.fill(attendance, "0");
        // One entry per day of the month, with only the 10th marked as signed, so index 9 holds
        // day 10.
        attendance[9] = "1";
        // February 2026 starts on a Sunday: the 10th is cell 9
        SignDateAdapter adapter = new SignDateAdapter(RuntimeEnvironment.getApplication(), 2026, 2, 0, attendance);
        GridView grid = new GridView(RuntimeEnvironment.getApplication());
        adapter.getView(0, null, grid); // the grid measures with cell 0, then lays out all cells
        View tenth = null;
        View ninth = null;
        // Every cell is built from scratch, so each one's marker comes only from its own position.
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            tenth = i == 9 ? cell : tenth;
            ninth = i == 8 ? cell : ninth;
        }
        assertEquals(View.VISIBLE, tenth.findViewById(R.id.iv_bg).getVisibility());
        assertEquals(View.INVISIBLE, ninth.findViewById(R.id.iv_bg).getVisibility());

        // the 10th's cell scrolled out and handed to the 11th
        View eleventh = adapter.getView(10, tenth, grid);
        assertEquals("11", ContentJobsTest.text(eleventh, R.id.tv_item_date));
        assertEquals(View.INVISIBLE, eleventh.findViewById(R.id.iv_bg).getVisibility());
    }

    @Test
    public void signInOncePerDay() throws Exception {
        registerAndLogin("13977160001", "pw1601");
        final MainActivity main = openMineTab();
        // The gift icon shows once the mine page has loaded the user's data.
        waitFor(() -> main.findViewById(R.id.iv_test_gift).getVisibility() == View.VISIBLE);
        click(main, R.id.sign_layout);
        final Activity sign = follow(main, SignEverydayActivity.class).get();
        waitFor(() -> text(sign, R.id.tv_sign_days).equals("本月已累计签到0天"));

        // without the server's key nothing is sent
        UserPreferences prefs = UserPreferences.getInstance(sign);
        String key = prefs.getKey();
        // With an empty key the sign request is not sent, and a network-fault toast is shown. The
        // real key is restored afterwards.
        prefs.setKey("");
        click(sign, R.id.tv_sign_now);
        assertEquals("网络故障,请检查网络,稍后再试", lastToast());
        prefs.setKey(key);

        click(sign, R.id.tv_sign_now);
        waitFor(() -> text(sign, R.id.tv_sign_days).equals("本月已累计签到1天"));
        // After signing in, the sign button is hidden and the reward line is shown in its place.
        assertEquals(View.GONE, sign.findViewById(R.id.tv_sign_now).getVisibility());
        assertEquals("今日签到获得0.1元,明天再来哦", text(sign, R.id.tv_sign_after));

        // a second sign-in the same day: the server's refusal is shown
        click(sign, R.id.tv_sign_now);
        // Signing in a second time the same day gets the server's 400 refusal, shown with the code
        // first.
        waitForToast("400:(今天已经签到过了");
        // From here on the sign path answers with an empty body, which the screen reports as a
        // network fault.
        ContentJobsTest.answer("/mo/user/sign", "");
        click(sign, R.id.tv_sign_now);
        waitForToast("网络故障TT");

        // history: this month's calendar with today marked
        click(sign, R.id.iv_sign_history);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog history = ShadowDialog.getLatestDialog();
        assertTrue(history.isShowing());
        Calendar now = Calendar.getInstance();
        // Searches the dialog's decor view for the calendar grid, which is not reachable through a
        // known id here.
        GridView grid = findGrid(history.getWindow().getDecorView());
        assertNotNull(grid);
        // Works out the weekday cell of the 1st in a Sunday-first grid. If today is the 10th and a
        // Tuesday (3), then (3 - 10 % 7 + 7) % 7 = 0, so the 1st is in cell 0 and today is in cell
        // 9.
        int first = (now.get(Calendar.DAY_OF_WEEK) - now.get(Calendar.DAY_OF_MONTH) % 7 + 7) % 7;
        View today = grid.getChildAt(first + now.get(Calendar.DAY_OF_MONTH) - 1);
        assertNotNull(today);
        assertEquals(View.VISIBLE, today.findViewById(R.id.iv_bg).getVisibility());
    }

    /**
     * A depth-first search that returns the first GridView found, or null when the tree has none.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }
}
