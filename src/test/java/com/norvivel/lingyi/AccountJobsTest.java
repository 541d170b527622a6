/*
 * Drives the account screens under Robolectric against a server whose address comes from a system
 * property. Helpers register users, earn money by opening shared ad links and withdraw, all
 * through HTTP calls to the same paths. logIn then stores the user in UserPreferences, so each
 * screen starts signed in. Each test opens an activity, lets the main looper and real time run
 * until a condition holds, and checks the shown text and the next started Intent. withdrawnUser is
 * built once and reused, so the tests that share it only read its records.
 */
package com.norvivel.lingyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvivel.lingyi.tools.Md5Util;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.MainActivity;
import com.norvivel.lingyi.ui.activity.AccountMyPillActivity;
import com.norvivel.lingyi.ui.activity.AccountRecordActivity;
import com.norvivel.lingyi.ui.activity.AccountWithdrawActivity;
import com.norvivel.lingyi.ui.activity.AccountWithdrawDetialActivity;
import com.norvivel.lingyi.ui.activity.AccountWithdrawProgressActivity;
import com.norvivel.lingyi.ui.activity.AdvDetialWebActivity;
import com.norvivel.lingyi.ui.activity.NewUserLoginActivity;
import com.norvivel.lingyi.ui.activity.PersonalDataAlipayActivity;
import com.norvivel.lingyi.ui.fragment.AccountFrag;
import com.norvivel.lingyi.ui.fragment.MyPillEarnFrag;
import com.norvivel.lingyi.ui.fragment.MyPillWithdrawFrag;
import com.norvivel.lingyi.ui.fragment.RecordAllFrag;
import com.norvivel.lingyi.ui.fragment.RecordExcuteFrag;
import com.norvivel.lingyi.ui.fragment.RecordFinishedFrag;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-14: balance and account activity, withdrawal, bills, share records. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTestBase {
    /**
     * One shared client; its blocking execute calls run on the test thread, not on the main
     * looper.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Makes each newUser phone number distinct: 0 gives 13900110000, and the next call gives
     * 13900110001.
     */
    private static int nextTel = 0;
    /** A user who shared ad 105, got 33 clicks and withdrew 20 of the 20.8 earned: {tel, md5 pass}. */
    private static String[] withdrawn;

    // ---------------------------------------------------------------- job 11

    @Test
    public void accountTabShowsBalanceAndActivity() throws Exception {
        String[] u = withdrawnUser();
        logIn(u);
        // setup() runs create, start, resume and visible, so the fragments are attached before the
        // tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_activity_account));
        View frag = fragment(main, AccountFrag.class).getView();
        TextView money = frag.findViewById(R.id.tv_money);
        RecyclerView list = frag.findViewById(R.id.recyclerView);
        // The expected 0.8 is the fresh user's 1.0 plus 33 × 0.6 earned, minus the 20 withdrawn;
        // those 20 are also what shows as frozen.
        settle(() -> "0.8".equals(money.getText().toString()) && list.getAdapter().getItemCount() > 3);
        assertEquals("( 冻结金额:  \u00A520.0 )", text(frag, R.id.tv_account_frozen));

        // Position 0 is the refresh header, so row 1 is the newest entry, the pending withdrawal,
        // and row 2 is an ad.
        View record = row(list, 1);
        assertEquals("—20.0", text(record, R.id.tv_record_earn));
        assertEquals("审核中", text(record, R.id.tv_record_state));
        click(record);
        // getNextStartedActivity takes the Intent off the queue, so each click is checked right
        // after it and later calls see only later starts.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountWithdrawDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getStringExtra("zid"));

        View ad = row(list, 2);
        assertTrue(text(ad, R.id.tv_adv_price).endsWith("元/次"));
        click(ad);
        Intent adv = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvDetialWebActivity.class.getName(), adv.getComponent().getClassName());
        assertNotNull(adv.getStringExtra("aid"));

        click(frag.findViewById(R.id.tv_get_money));
        Intent withdraw = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountWithdrawActivity.class.getName(), withdraw.getComponent().getClassName());
        // The balance travels to the withdraw screen as a string extra, which that screen shows in
        // its amount hint.
        assertEquals("0.8", withdraw.getStringExtra("balance"));
    }

    @Test
    public void accountTabLoggedOutShowsZeroAndWithdrawAsksForLogin() throws Exception {
        // Clearing the preferences leaves no stored user, so the tab shows the logged-out state.
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_activity_account));
        // Even an always-true condition runs one round, idling 100 ms of fake time so posted work
        // can run.
        settle(() -> true);
        View frag = fragment(main, AccountFrag.class).getView();
        assertEquals("0.0", text(frag, R.id.tv_money));
        assertEquals(View.GONE, frag.findViewById(R.id.recyclerView).getVisibility());
        // Without a user, the withdraw button opens the login screen instead of the withdraw
        // screen.
        click(frag.findViewById(R.id.tv_get_money));
        assertEquals(NewUserLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- job 12

    @Test
    public void withdrawToAlipay() throws Exception {
        String[] u = newUser();
        // 38 clicks on ad 108 bring a fresh user to the 20.0 that the hint checks, exactly the
        // minimum of 20 the screen accepts.
        earn(u, "108", 38);
        logIn(u);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AccountWithdrawActivity.class)
                .putExtra("balance", queryBalance(u).get("balance").getAsString());
        ActivityController<AccountWithdrawActivity> c = Robolectric.buildActivity(AccountWithdrawActivity.class, start).setup();
        AccountWithdrawActivity w = c.get();
        assertEquals("可用余额:20.0元", ((EditText) w.findViewById(R.id.et_withdraw_money)).getHint().toString());
        // Confirm stays disabled until a verification code is typed, as the check after typing it
        // shows.
        assertFalse(w.findViewById(R.id.btn_withdraw_confirm).isEnabled());

        click(w.findViewById(R.id.rl_bind_alipay));
        Intent bind = shadowOf(w).getNextStartedActivity();
        assertEquals(PersonalDataAlipayActivity.class.getName(), bind.getComponent().getClassName());
        // Robolectric records started activities but does not launch them, so the bind screen is
        // built by hand from the recorded Intent.
        PersonalDataAlipayActivity alipay = Robolectric.buildActivity(PersonalDataAlipayActivity.class, bind).setup().get();
        type(alipay, R.id.et_alipay_account, "pay" + u[0] + "@example.com");
        type(alipay, R.id.et_alipay_name, "王小明");
        click(alipay.findViewById(R.id.btn_alipay_modify));
        // Saving finishes the bind screen, which marks the end of the save request.
        settle(alipay::isFinishing);
        // Pausing and resuming makes the withdraw screen read the stored account again; the test
        // expects the name shown with its first character masked.
        c.pause().resume();
        assertEquals("pay" + u[0] + "@example.com(*小明)", text(w, R.id.tv_alipay_account));

        type(w, R.id.et_withdraw_money, "20");
        click(w.findViewById(R.id.tv_withdraw_send));
        TextView send = w.findViewById(R.id.tv_withdraw_send);
        // Sending counts as done once the button shows a seconds countdown and the server has
        // recorded a code for this phone.
        settle(() -> send.getText().toString().endsWith("秒") && server.lastSmsCode(u[0]) != null);
        assertEquals(w.getString(R.string.toast_verify_success), ShadowToast.getTextOfLatestToast());

        View confirm = w.findViewById(R.id.btn_withdraw_confirm);
        // Types the very code the server just produced for this phone.
        type(w, R.id.et_withdraw_verify, server.lastSmsCode(u[0]));
        assertTrue(confirm.isEnabled());
        click(confirm);
        settle(w::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AccountWithdrawProgressActivity.class.getName(),
                shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        c.destroy();
        // A withdrawal of 20 moves the whole balance to frozenMoney: 20.0 becomes 0.0, with 20.0
        // frozen.
        JsonObject after = queryBalance(u);
        assertEquals("0.0", after.get("balance").getAsString());
        assertEquals("20.0", after.get("frozenMoney").getAsString());
    }

    @Test
    public void withdrawInputRules() throws Exception {
        String[] u = newUser();
        logIn(u);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AccountWithdrawActivity.class)
                .putExtra("balance", queryBalance(u).get("balance").getAsString());
        ActivityController<AccountWithdrawActivity> c = Robolectric.buildActivity(AccountWithdrawActivity.class, start).setup();
        AccountWithdrawActivity w = c.get();
        View send = w.findViewById(R.id.tv_withdraw_send);
        // Registration already sent one code; keeping it lets the test prove later that no
        // rejected input sent another.
        String registerCode = server.lastSmsCode(u[0]);

        type(w, R.id.et_withdraw_money, "0.5");
        click(send);
        // With no payout account bound, an amount is refused before any amount rule runs.
        assertEquals("请绑定支付宝账户", ShadowToast.getTextOfLatestToast());

        // Binds an account on the server and in UserPreferences, then resumes the screen so it
        // picks up the stored account.
        post("/mo/user/update", null, "userTel", u[0], "userPass", u[1], "alipayAccount", "a" + u[0], "alipayName", "李四");
        UserPreferences prefs = UserPreferences.getInstance(w);
        prefs.setAliPay("a" + u[0]);
        prefs.setAliPayName("李四");
        c.pause().resume();

        // Each pair is an input and the toast it must raise. The order shows the checks: empty or
        // "." first, then more than two decimals, then more than the 1.0 balance (5), then less
        // than the minimum of 20 (0.5).
        String[][] cases = {
                {"", "请输入要提现的金额"},
                {".", "请输入要提现的金额"},
                {"0.123", "取现小数不得大于两位数,请重新输入"},
                {"5", "余额不足,请重新输入"},
                {"0.5", "提现金额不能小于20,请努力赚钱吧!"},
        };
        for (String[] k : cases) {
            type(w, R.id.et_withdraw_money, k[0]);
            click(send);
            // The input doubles as the assertion message, so a failure names its case.
            assertEquals(k[0], k[1], ShadowToast.getTextOfLatestToast());
        }
        // An unchanged last code proves that no case reached the server's SMS sending.
        assertEquals(registerCode, server.lastSmsCode(u[0]));

        // Confirm checks the amount itself as well, with a shorter minimum message than the send
        // button.
        type(w, R.id.et_withdraw_verify, "123456");
        type(w, R.id.et_withdraw_money, ".");
        click(w.findViewById(R.id.btn_withdraw_confirm));
        assertEquals("请输入要提现的金额", ShadowToast.getTextOfLatestToast());
        type(w, R.id.et_withdraw_money, "10");
        click(w.findViewById(R.id.btn_withdraw_confirm));
        assertEquals("提现金额不能小于20", ShadowToast.getTextOfLatestToast());

        // 20 passes the local rules but exceeds the 1.0 balance, so the server refuses: the toast
        // ends with code 400, the screen stays open and the balance is unchanged.
        type(w, R.id.et_withdraw_money, "20");
        click(w.findViewById(R.id.btn_withdraw_confirm));
        settle(() -> ShadowToast.getTextOfLatestToast().endsWith("):400"));
        assertFalse(w.isFinishing());
        assertEquals("1.0", queryBalance(u).get("balance").getAsString());
    }

    // ---------------------------------------------------------------- job 13

    @Test
    public void billsListEarningsAndWithdrawals() throws Exception {
        String[] u = withdrawnUser();
        logIn(u);
        AccountMyPillActivity bills = Robolectric.buildActivity(AccountMyPillActivity.class).setup().get();
        ViewPager pager = bills.findViewById(R.id.pill_viewpager);
        RecyclerView earn = page(bills, MyPillEarnFrag.class).findViewById(R.id.recyclerView);
        // The earnings tab fills from the server; row 1 is a single 0.6 share payout.
        settle(() -> earn.getAdapter().getItemCount() > 2);
        assertEquals("+0.6元", text(row(earn, 1), R.id.tv_earn_earn));
        assertEquals("分享收益", text(row(earn, 1), R.id.tv_earn_title));

        // Moves to the withdrawals tab; page() then waits until its fragment has a view.
        pager.setCurrentItem(1);
        RecyclerView out = page(bills, MyPillWithdrawFrag.class).findViewById(R.id.recyclerView);
        settle(() -> out.getAdapter().getItemCount() > 2);
        View w = row(out, 1);
        assertEquals("-20.0元", text(w, R.id.tv_earn_earn));
        assertEquals("审核中", text(w, R.id.tv_earn_title));
        click(w);
        Intent detail = shadowOf(bills).getNextStartedActivity();
        assertEquals(AccountWithdrawDetialActivity.class.getName(), detail.getComponent().getClassName());

        // Building the detail screen from the Intent the row produced shows that its zid extra is
        // enough to load the record.
        AccountWithdrawDetialActivity d = Robolectric.buildActivity(AccountWithdrawDetialActivity.class, detail).setup().get();
        settle(() -> text(d, R.id.tv_withdraw_state).length() > 0);
        assertEquals("审核中", text(d, R.id.tv_withdraw_state));
        assertEquals("—20.0", text(d, R.id.tv_detial_money));
        // Account and masked name come from the update withdrawnUser made before withdrawing.
        assertEquals("w" + u[0], text(d, R.id.tv_withdraw_account));
        assertEquals("(*五)", text(d, R.id.tv_Account_name));
    }

    // ---------------------------------------------------------------- job 14

    @Test
    public void shareRecordsListSharesWithEarnings() throws Exception {
        String[] u = withdrawnUser();
        logIn(u);
        AccountRecordActivity records = Robolectric.buildActivity(AccountRecordActivity.class).setup().get();
        ViewPager pager = records.findViewById(R.id.record_viewpager);
        RecyclerView running = page(records, RecordExcuteFrag.class).findViewById(R.id.recyclerView);
        settle(() -> running.getAdapter().getItemCount() > 2);
        View r = row(running, 1);
        assertEquals("进行中", text(r, R.id.tv_record_title));
        // 33 clicks at 0.6 each give the 19.8 shown as earned for the share.
        assertEquals("33人", text(r, R.id.tv_record_number));
        assertEquals("0.6元/次", text(r, R.id.tv_record_price));
        assertEquals("19.8", text(r, R.id.tv_record_count));

        View finished = page(records, RecordFinishedFrag.class);
        // This user has no finished share, and the finished tab then hides its list.
        settle(() -> finished.findViewById(R.id.recyclerView).getVisibility() == View.GONE);

        // Tab 2 lists all records; its row leads back to ad 105, the ad withdrawnUser shared.
        pager.setCurrentItem(2);
        RecyclerView all = page(records, RecordAllFrag.class).findViewById(R.id.recyclerView);
        settle(() -> all.getAdapter().getItemCount() > 2);
        click(row(all, 1));
        Intent adv = shadowOf(records).getNextStartedActivity();
        assertEquals(AdvDetialWebActivity.class.getName(), adv.getComponent().getClassName());
        assertEquals("105", adv.getStringExtra("aid"));
    }

    @Test
    public void refusedAnswersShowTheErrorView() throws Exception {
        String[] u = newUser();
        logIn(u);
        // Z999999 matches no withdrawal, so the server refuses; the screen raises a network-error
        // toast and keeps the state text hidden.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), AccountWithdrawDetialActivity.class)
                .putExtra("zid", "Z999999");
        AccountWithdrawDetialActivity d = Robolectric.buildActivity(AccountWithdrawDetialActivity.class, unknown).setup().get();
        settle(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.findViewById(R.id.tv_withdraw_state).isShown());

        // A stored password that no longer matches the server gets the share-list request refused,
        // and the list ends up hidden.
        UserPreferences.getInstance(d).setUserPass(Md5Util.md5("changed elsewhere"));
        AccountRecordActivity records = Robolectric.buildActivity(AccountRecordActivity.class).setup().get();
        View running = page(records, RecordExcuteFrag.class);
        settle(() -> running.findViewById(R.id.recyclerView).getVisibility() == View.GONE);
    }

    @Test
    public void leavingTheBillsWhileMoreLoadsAndFails() throws Exception {
        logIn(withdrawnUser());
        ActivityController<AccountMyPillActivity> bills = Robolectric.buildActivity(AccountMyPillActivity.class).setup();
        RecyclerView earn = page(bills.get(), MyPillEarnFrag.class).findViewById(R.id.recyclerView);
        RecyclerView out = page(bills.get(), MyPillWithdrawFrag.class).findViewById(R.id.recyclerView);
        settle(() -> earn.getAdapter().getItemCount() > 2 && out.getAdapter().getItemCount() > 2);

        // holdThenFail returns a latch that is released only after the activity is destroyed, so
        // both load-more calls finish after their screens are gone. The test needs only that both
        // calls end and that idling the looper throws nothing.
        CountDownLatch network = holdThenFail();
        scrollToEnd(earn);
        ((ViewPager) bills.get().findViewById(R.id.pill_viewpager)).setCurrentItem(1);
        scrollToEnd(out);
        // Both lists have sent their next-page request, which is now held.
        settle(() -> runningCalls() == 2);
        bills.pause().stop().destroy();
        network.countDown();
        settle(() -> runningCalls() == 0);
    }

    @Test
    public void shareRecordsOnAnEmptyAnswerShowTheErrorView() throws Exception {
        logIn(withdrawnUser());
        AccountRecordActivity records = Robolectric.buildActivity(AccountRecordActivity.class).setup().get();
        XRecyclerView current = page(records, RecordExcuteFrag.class).findViewById(R.id.recyclerView);
        XRecyclerView finished = page(records, RecordFinishedFrag.class).findViewById(R.id.recyclerView);
        // Both tabs have loaded; the finished tab's list is hidden because this user has no
        // finished share.
        settle(() -> current.getAdapter().getItemCount() > 2 && finished.getVisibility() == View.GONE);

        // From here the share-list path answers with an empty body, which both tabs must treat as
        // an error.
        ContentJobsTest.answer("/mo/account/share/list", "");
        scrollToEnd(current);
        settle(() -> runningCalls() == 0);
        // Runs the callbacks of the failed load-more before the refreshes start.
        shadowOf(Looper.getMainLooper()).idle();
        current.setRefreshing(true);
        finished.setRefreshing(true);
        // Each tab must show the retry text, looked up by its text inside the list's parent view.
        settle(() -> MiscJobsTest.findText((View) current.getParent(), "网络异常,点击重试").getVisibility() == View.VISIBLE
                && MiscJobsTest.findText((View) finished.getParent(), "网络异常,点击重试").getVisibility() == View.VISIBLE);
    }

    // ---------------------------------------------------------------- helpers

    /** Lays the list out with every row on screen and scrolls: the list asks for its next page. */
    private static void scrollToEnd(RecyclerView list) throws Exception {
        layOut(list);
        list.onScrolled(0, 10);
        // The first idle handles the scroll, the real sleep gives background threads time to send
        // the request, and the longer idle lets delayed posts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Registers a new user through the server's API; returns {tel, md5 pass}. */
    private static String[] newUser() throws Exception {
        String tel = String.format("1390011%04d", nextTel++);
        // Registration needs an SMS code, so one is requested first and read back from the server.
        post("/mo/ex/sendSMS", null, "tel", tel, "type", "register");
        // The password is the MD5 of "pw" plus the phone, and that hash is what later requests
        // send as userPass.
        String pass = Md5Util.md5("pw" + tel);
        JsonObject r = post("/mo/ex/user/register", null, "userTel", tel, "userPass", pass,
                "code", server.lastSmsCode(tel), "telMac", "test");
        // The response JSON is the failure message, so a refused registration shows the server's
        // reason.
        assertEquals(r.toString(), "200", r.get("code").getAsString());
        return new String[] {tel, pass};
    }

    /** Stores what UserLoginActivity's phone login stores, from the server's own login answer. */
    private static void logIn(String[] u) throws Exception {
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Cleared first so nothing from an earlier user stays behind.
        prefs.clear();
        prefs.setKey(post("/mo/ex/key", null).get("data").getAsString());
        // Only this call sends a method field, "login"; every other post passes null.
        JsonObject info = post("/mo/user/info", "login", "userTel", u[0], "userPass", u[1]).getAsJsonObject("data");
        prefs.setUserTel(u[0]);
        prefs.setUserPass(u[1]);
        prefs.setAvat(u[0]);
        prefs.setFristLogin(info.get("fristLogin").getAsString());
        prefs.setServiceTel(info.get("serviceTel").getAsString());
        prefs.setInvitationCode(info.get("invitationCode").getAsString());
    }

    /** Shares an ad, confirms the share and opens the shared link {@code clicks} times. */
    private static void earn(String[] u, String aid, int clicks) throws Exception {
        // The server returns the share link as a path, which is joined to base() when clicked.
        String link = post("/mo/ad/share", null, "userTel", u[0], "userPass", u[1], "aid", aid)
                .getAsJsonObject("data").get("link").getAsString();
        post("/mo/ad/share/confirm", null, "userTel", u[0], "userPass", u[1], "link", link);
        for (int i = 0; i < clicks; i++) {
            // Each click is a plain GET of the link, and try-with-resources closes the response so
            // the client can reuse its connections.
            try (Response r = HTTP.newCall(new Request.Builder().url(base() + link).build()).execute()) {
                assertEquals(200, r.code());
            }
        }
    }

    private static String[] withdrawnUser() throws Exception {
        // Cached in a static field, so within one loaded class the registration, 33 clicks and
        // withdrawal happen only once.
        if (withdrawn == null) {
            String[] u = newUser();
            earn(u, "105", 33);
            post("/mo/user/update", null, "userTel", u[0], "userPass", u[1], "alipayAccount", "w" + u[0], "alipayName", "张五");
            // Requests a fresh SMS code for the cash-out below.
            post("/mo/ex/sendSMS", null, "tel", u[0], "userPass", u[1]);
            // Withdraws 20 of the 20.8 balance, leaving the 0.8 and the 20 frozen that the account
            // tests expect.
            JsonObject r = post("/mo/account/cashOut", null, "userTel", u[0], "userPass", u[1], "type", "cash",
                    "money", "20", "code", server.lastSmsCode(u[0]));
            assertEquals(r.toString(), "200", r.get("code").getAsString());
            withdrawn = u;
        }
        return withdrawn;
    }

    private static JsonObject queryBalance(String[] u) throws Exception {
        // The same cashOut path with type "query" returns balance and frozenMoney without
        // withdrawing anything.
        return post("/mo/account/cashOut", null, "userTel", u[0], "userPass", u[1], "type", "query").getAsJsonObject("data");
    }

    private static String base() {
        // If the property is unset, the URL starts with "null" and building the request throws.
        return System.getProperty(MyApplication.SERVER_PROPERTY);
    }

    private static JsonObject post(String path, String method, String... kv) throws Exception {
        // LinkedHashMap keeps the pairs in call order in the JSON; kv must have even length, since
        // an odd count throws at kv[i + 1].
        Map<String, String> data = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            data.put(kv[i], kv[i + 1]);
        }
        // All pairs travel as one form field, "data", holding JSON, plus an optional "method"
        // field.
        FormBody.Builder form = new FormBody.Builder().add("data", new Gson().toJson(data));
        if (method != null) {
            form.add("method", method);
        }
        Request req = new Request.Builder().url(base() + path).post(form.build()).build();
        try (Response r = HTTP.newCall(req).execute()) {
            // Every answer must be a JSON object; an empty or non-object body makes
            // getAsJsonObject throw.
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Like waitFor, but lets the fake clock run too, so the screens' postDelayed loads fire. */
    private static void settle(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 seconds of real time; the condition is only tested after each round of
        // idling, so it always runs at least once.
        long end = System.currentTimeMillis() + 15000;
        do {
            // Each round advances fake time by 100 ms and sleeps 20 ms of real time, so background
            // threads can deliver their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            assertTrue("timed out", System.currentTimeMillis() < end);
        } while (!condition.call());
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Failing with the class name shows which fragment was missing.
        throw new AssertionError(type.getName());
    }

    /** Clicks and lets the main looper run, so butterknife's click debouncing is reset before the next click. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the fragment of that class is added and has its view. */
    private static View page(FragmentActivity a, Class<? extends Fragment> type) throws Exception {
        settle(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        return fragment(a, type).getView();
    }

    /** The laid-out row at the list position (position 0 is the pull-to-refresh header). */
    private static View row(RecyclerView list, int position) {
        // Measuring to 480 × 4000 px gives the list a layout with view holders for its first
        // positions; without it findViewHolderForAdapterPosition would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // The position must be laid out by then, or the null holder throws here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
