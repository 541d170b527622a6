/*
 * Drives the login, social sign-in and phone registration screens under Robolectric against the
 * test server, then checks toasts, the session stored in UserPreferences and which activity each
 * screen starts next. Each test builds its screens with Robolectric.buildActivity and taps and
 * types through the click and type helpers. It then lets main-looper work and network answers
 * finish through waitForStart or waitFor before asserting. ShareSDK's answer and account are
 * class-wide settings, so the @After method puts them back for the next test. When one screen
 * starts another, the started Intent is taken from its shadow and passed to buildActivity, which
 * is how the system would follow it.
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
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.norvivel.lingyi.tools.Md5Util;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.tools.validations.PhoneRule;
import com.norvivel.lingyi.ui.MainActivity;
import com.norvivel.lingyi.ui.activity.MineSettingActivity;
import com.norvivel.lingyi.ui.activity.NewUserLoginActivity;
import com.norvivel.lingyi.ui.activity.ThirdLoginRegistActivity;
import com.norvivel.lingyi.ui.activity.UserLoginActivity;
import com.norvivel.lingyi.ui.activity.UserModifyPasswordActivity;
import com.norvivel.lingyi.ui.activity.UserRegistActivity;
import com.norvivel.lingyi.ui.fragment.LoginFrag;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-10: social login, binding a phone on first social login, phone register / login / password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends ServerTestBase {
    /**
     * Set again before every test: the Robolectric application that all of the test's screens run
     * under.
     */
    private Application app;
    /**
     * The same UserPreferences instance the screens read and write, so an assertion on it checks
     * what a flow actually stored, such as the key, tel, hashed password, user id and chat id.
     */
    private UserPreferences prefs;

    @Before
    public void freshDevice() throws Exception {
        // Taken fresh for each test, so these fields never carry state from an earlier test's
        // application.
        app = RuntimeEnvironment.getApplication();
        prefs = UserPreferences.getInstance(app);
        // Grants READ_PHONE_STATE before any screen is built, so screens that check that
        // permission find it already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void resetShareSdk() {
        // ShareSDK's answer and account are static. A test that switches to cancel or error, or
        // that sets an account, would otherwise leak that into the next test. Complete with no
        // account is the state put back after every test.
        ShareSDK.setAnswer(ShareSDK.ANSWER_COMPLETE);
        ShareSDK.setAccount(null);
    }

    @Test
    public void qqLoginOfUnknownAccountAsksToBindAPhone() throws Exception {
        // The social login reports this openId. The server has no account for it, so the screen
        // has to send the user on to the bind-phone screen.
        ShareSDK.setAccount("qq-openid-login8");
        NewUserLoginActivity login = Robolectric.buildActivity(NewUserLoginActivity.class).setup().get();
        // No key is stored before the tap and one is stored after it, so the social login fetches
        // the key itself on the way to the next screen.
        assertNull(prefs.getKey());
        click(login, R.id.new_QQ_login);
        // waitForStart keeps running the main looper until the login screen asks for another
        // activity, because the server answer and any delayed start come in asynchronously.
        Intent next = waitForStart(login);
        assertNotNull(prefs.getKey());
        assertEquals("您是第一次登陆,需要完善个人信息", ShadowToast.getTextOfLatestToast());
        assertEquals(ThirdLoginRegistActivity.class.getName(), next.getComponent().getClassName());
        // The extras carry the social identity to the bind screen: openId, platform and a default
        // name. For this account the icon is an empty string, not null.
        assertEquals("qq-openid-login8", next.getStringExtra("openId"));
        assertEquals("QQ", next.getStringExtra("platform"));
        assertEquals("QQ用户", next.getStringExtra("name"));
        assertEquals("", next.getStringExtra("icon"));
        // A dialog is shown while the login runs, and it must be dismissed by the time the next
        // screen is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginRefusalsWithoutDataAreShown() throws Exception {
        // Every /mo/user/info request now gets the 404 refusal with no data field. The social path
        // still ends on the bind screen, while the phone path has to show the message.
        ContentJobsTest.answer("/mo/user/info", "{\"code\":\"404\",\"msg\":\"该账号未注册\"}");
        ShareSDK.setAccount("qq-openid-login10");
        NewUserLoginActivity social = Robolectric.buildActivity(NewUserLoginActivity.class).setup().get();
        click(social, R.id.new_QQ_login);
        assertEquals(ThirdLoginRegistActivity.class.getName(), waitForStart(social).getComponent().getClassName());

        UserLoginActivity phone = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(phone, R.id.et_login_account, "13800081010");
        type(phone, R.id.et_login_password, "pass10");
        click(phone, R.id.btn_login);
        // The phone login screen builds its toast from the answer's msg, then "):" and then the
        // code, so the 404 answer above gives the exact text being waited for.
        waitFor(() -> "该账号未注册):404".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingTheLoginWhileItFails() throws Exception {
        // A bare FragmentActivity hosts LoginFrag, so the fragment can be torn down with its host
        // while its calls are still running.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        LoginFrag login = new LoginFrag();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, login).commitNow();
        // This latch is counted down only after the host is destroyed. The calls started by the
        // two buttons are therefore still in flight when the screen goes away.
        CountDownLatch network = holdThenFail();
        ((EditText) login.getView().findViewById(R.id.et_login_account)).setText("13921000002");
        ((EditText) login.getView().findViewById(R.id.et_login_password)).setText("pw2102");
        // Taps the phone login button and then the social login button, idling after each one so
        // that each click handler runs and starts its call.
        for (int id : new int[]{R.id.btn_login, R.id.QQ_login}) {
            login.getView().findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both calls have to be running before teardown; otherwise the test would not cover a
        // screen that disappears mid-request.
        ContentJobsTest.until(() -> runningCalls() == 2);
        host.pause().stop().destroy();
        network.countDown();
        // Lets the held calls go on and waits until both have finished with the host already gone.
        ContentJobsTest.until(() -> runningCalls() == 0);
    }

    @Test
    public void bindPhoneOnFirstQqLoginThenQqLoginOpensHome() throws Exception {
        final String tel = "13800081001";
        // Stores a key up front, because this test opens the bind screen directly instead of
        // reaching it through the social login that fetches one.
        prefs.setKey(KeyProtocolTest.fetchWrappedKey());
        // These are the same extras the social login passed for an unknown account in the first
        // test.
        Intent intent = new Intent(app, ThirdLoginRegistActivity.class).putExtra("openId", "qq-openid-bind9")
                .putExtra("platform", "QQ").putExtra("name", "QQ用户").putExtra("icon", "");
        ActivityController<ThirdLoginRegistActivity> bindScreen =
                Robolectric.buildActivity(ThirdLoginRegistActivity.class, intent).setup();
        ThirdLoginRegistActivity bind = bindScreen.get();
        type(bind, R.id.et_third_tel, tel);
        click(bind, R.id.tv_third_send);
        // The SMS request is asynchronous. The server only has a code for tel after the success
        // toast, so the code is read after this wait.
        waitFor(() -> app.getString(R.string.toast_verify_success).equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.et_third_code, server.lastSmsCode(tel));
        type(bind, R.id.et_third_pwd, "pass9x");
        click(bind, R.id.btn_third_confirm);
        Intent home = waitForStart(bind);
        // Destroys the bind screen before the session is checked, so nothing it still holds can
        // write to prefs afterwards.
        bindScreen.destroy();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(tel, prefs.getUserTel());
        // The stored password is the MD5 of the plain text, not the plain text itself.
        assertEquals(Md5Util.md5("pass9x"), prefs.getUserPass());
        String userId = prefs.getUserId();
        assertNotNull(userId);
        assertNotNull(prefs.getHx());

        // Clears the session and logs in again with the same openId. The account is now bound, so
        // the screen has to go straight to home and restore the same tel, password hash and user
        // id.
        prefs.clear();
        ShareSDK.setAccount("qq-openid-bind9");
        NewUserLoginActivity login = Robolectric.buildActivity(NewUserLoginActivity.class).setup().get();
        click(login, R.id.new_QQ_login);
        home = waitForStart(login);
        assertEquals(app.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(tel, prefs.getUserTel());
        assertEquals(Md5Util.md5("pass9x"), prefs.getUserPass());
        assertEquals(userId, prefs.getUserId());
        assertNotNull(prefs.getHx());
        // After the social login, the session's first-login flag is stored as the string "true".
        assertEquals("true", prefs.getFristLogin());
    }

    @Test
    public void socialLoginStopsWithoutAgreementOrAuthorisation() throws Exception {
        prefs.setKey(KeyProtocolTest.fetchWrappedKey());
        NewUserLoginActivity login = Robolectric.buildActivity(NewUserLoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_newlogin_check)).setChecked(false);
        click(login, R.id.new_QQ_login);
        assertEquals("请阅读用户协议并确认", ShadowToast.getTextOfLatestToast());
        // Resets the toast record so the second assertion cannot pass on the toast left by the
        // first tap.
        ShadowToast.reset();
        click(login, R.id.new_wechat_login);
        assertEquals("请阅读用户协议并确认", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((CheckBox) login.findViewById(R.id.cb_newlogin_check)).setChecked(true);
        // With the box ticked, a cancelled authorisation and a failed one each show the dialog and
        // then dismiss it.
        ShareSDK.setAnswer(ShareSDK.ANSWER_CANCEL);
        click(login, R.id.new_QQ_login);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShareSDK.setAnswer(ShareSDK.ANSWER_ERROR);
        click(login, R.id.new_wechat_login);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The sleep and the idle give any late callback from the cancelled or failed authorisation
        // time to post. Nothing may be started and no tel may be stored afterwards.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs.getUserTel());
    }

    @Test
    public void bindPhoneChecksThePhoneNumber() throws Exception {
        prefs.setKey(KeyProtocolTest.fetchWrappedKey());
        Intent intent = new Intent(app, ThirdLoginRegistActivity.class).putExtra("openId", "qq-openid-check9")
                .putExtra("platform", "QQ").putExtra("name", "QQ用户").putExtra("icon", "");
        ThirdLoginRegistActivity bind = Robolectric.buildActivity(ThirdLoginRegistActivity.class, intent).setup().get();
        click(bind, R.id.tv_third_send);
        // An empty phone field is refused before any SMS is requested.
        assertEquals(app.getString(R.string.toast_verify_needtel), ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_third_tel, "12345");
        click(bind, R.id.tv_third_send);
        // "12345" fails PhoneRule; its message is shown and the server records no code for that
        // number.
        assertEquals(new PhoneRule().getMessage(), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode("12345"));
        type(bind, R.id.et_third_tel, "1380008abcd");
        type(bind, R.id.et_third_code, "123456");
        type(bind, R.id.et_third_pwd, "pass9x");
        click(bind, R.id.btn_third_confirm);
        // On confirm, a number containing letters is refused through the custom-view toast. That
        // is why its text is read with customToastText and not from ShadowToast's plain text.
        assertEquals(app.getString(R.string.toast_tele_formerror), customToastText());
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void phoneRegisterLoginAndPasswordReset() throws Exception {
        final String tel = "13800081002";
        prefs.setKey(KeyProtocolTest.fetchWrappedKey());
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        click(settings, R.id.rl_phone_login);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, started(settings)).setup().get();
        // The login button starts disabled while the account and password fields are still empty.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());

        click(login, R.id.tv_tel_regeist);
        ActivityController<UserRegistActivity> registScreen =
                Robolectric.buildActivity(UserRegistActivity.class, started(login)).setup();
        UserRegistActivity regist = registScreen.get();
        type(regist, R.id.et_regist_tel, tel);
        // Sends the registration SMS. The code is read from the server only after the success
        // toast shows that the request was handled.
        click(regist, R.id.tv_send_code);
        waitFor(() -> app.getString(R.string.toast_verify_success).equals(ShadowToast.getTextOfLatestToast()));
        type(regist, R.id.et_regist_code, server.lastSmsCode(tel));
        type(regist, R.id.et_regist_password, "pass10");
        // The register button follows the fields and the agreement box: it is enabled once all
        // fields are filled and the box is ticked, disabled when the box is unticked, and enabled
        // again when it is ticked.
        assertTrue(regist.findViewById(R.id.btn_regist_regist).isEnabled());
        ((CheckBox) regist.findViewById(R.id.cb_regist_check)).setChecked(false);
        assertFalse(regist.findViewById(R.id.btn_regist_regist).isEnabled());
        ((CheckBox) regist.findViewById(R.id.cb_regist_check)).setChecked(true);
        click(regist, R.id.btn_regist_regist);
        Intent toLogin = waitForStart(regist);
        registScreen.destroy();
        assertEquals(app.getString(R.string.toast_regist_success), ShadowToast.getTextOfLatestToast());

        UserLoginActivity login2 = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
        // Registration passes the new tel and plain password to the login screen it starts, which
        // fills both fields in.
        assertEquals(tel, text(login2, R.id.et_login_account));
        assertEquals("pass10", text(login2, R.id.et_login_password));
        EditText password = login2.findViewById(R.id.et_login_password);
        // Each tap on the eye layout toggles the password field between visible-password and
        // password input types. Two taps bring it back to hidden.
        click(login2, R.id.ll_iv_layout);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(login2, R.id.ll_iv_layout);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        click(login2, R.id.btn_login);
        Intent home = waitForStart(login2);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(app.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(tel, prefs.getUserTel());
        assertEquals(Md5Util.md5("pass10"), prefs.getUserPass());

        // Uses the first login screen, which is still alive, for the forgot-password link.
        click(login, R.id.tv_forget_pwd);
        ActivityController<UserModifyPasswordActivity> resetScreen =
                Robolectric.buildActivity(UserModifyPasswordActivity.class, started(login)).setup();
        UserModifyPasswordActivity reset = resetScreen.get();
        type(reset, R.id.et_find_tel, tel);
        // Clears the record of the verify toast from registration, so the wait below only matches
        // the one from this reset request.
        ShadowToast.reset();
        click(reset, R.id.tv_find_code);
        waitFor(() -> app.getString(R.string.toast_verify_success).equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.et_find_code, server.lastSmsCode(tel));
        type(reset, R.id.et_find_pwd, "newpass10");
        type(reset, R.id.et_find_pwdAgain, "newpass10");
        click(reset, R.id.btn_findback_pwd);
        // A successful reset starts the login screen again, and that screen is built from the
        // returned Intent.
        toLogin = waitForStart(reset);
        resetScreen.destroy();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity.class.getName(), toLogin.getComponent().getClassName());

        UserLoginActivity login3 = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
        type(login3, R.id.et_login_account, tel);
        type(login3, R.id.et_login_password, "pass10");
        click(login3, R.id.btn_login);
        // After the reset, the old password "pass10" is refused with the server's 401 text, and no
        // home screen is started.
        waitFor(() -> "账号或密码错误):401".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login3).getNextStartedActivity());
    }

    @Test
    public void phoneFormsRejectBadNumberAndMismatchedPasswords() throws Exception {
        prefs.setKey(KeyProtocolTest.fetchWrappedKey());
        UserRegistActivity regist = Robolectric.buildActivity(UserRegistActivity.class).setup().get();
        type(regist, R.id.et_regist_tel, "12345");
        type(regist, R.id.et_regist_code, "123456");
        type(regist, R.id.et_regist_password, "pass10");
        click(regist, R.id.btn_regist_regist);
        // A bad number on the register screen is refused through the custom-view toast, before any
        // server call.
        assertEquals(app.getString(R.string.toast_tele_formerror), customToastText());

        UserModifyPasswordActivity reset = Robolectric.buildActivity(UserModifyPasswordActivity.class).setup().get();
        type(reset, R.id.et_find_tel, "13800081003");
        type(reset, R.id.et_find_code, "123456");
        type(reset, R.id.et_find_pwd, "newpass10");
        type(reset, R.id.et_find_pwdAgain, "newpass11");
        click(reset, R.id.btn_findback_pwd);
        // Differing new and repeated passwords are refused with a plain toast. Neither screen
        // starts another activity.
        assertEquals(app.getString(R.string.toast_pwd_different), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(regist).getNextStartedActivity());
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    /**
     * Idling after the tap lets the click handler and anything it posts to the main thread run
     * before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText runs the field's text watchers, which is how the button enabling checked in the
     * register test gets updated.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the Intent off the shadow's queue, so a later read sees only newer starts. It fails
     * the test if the activity started nothing.
     */
    private static Intent started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Lets network answers and the screens' short delays run until the activity starts another one. */
    private static Intent waitForStart(final Activity activity) throws Exception {
        // Each poll moves the main looper clock 100 ms, so a start posted with a delay comes due.
        // Peeking leaves the Intent queued until it is found.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A toast built with its own view keeps its text in tv_common_custom_toast. This throws if the
     * latest toast has no such view.
     */
    private static String customToastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_common_custom_toast))
                .getText().toString();
    }
}
