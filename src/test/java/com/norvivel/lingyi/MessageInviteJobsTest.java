/*
 * Tests the message centre's four tabs and the invite screens against the test server. Data is
 * seeded through MineJobsTest's post and register helpers, and the tests then read what the
 * screens show. The lists fill only after delayed posts, so waitDelayed moves the main looper
 * clock on while it polls. row and reply scan only the RecyclerView's attached children for a
 * matching text. MineInfoCenterAllActivity's static needRefresh and needReload flags outlive any
 * single activity, so the centre tests set both to false before building screens. Server state is
 * checked afterwards by posting straight to the server's query paths.
 */
package com.norvivel.lingyi;

import static com.norvivel.lingyi.MineJobsTest.click;
import static com.norvivel.lingyi.MineJobsTest.follow;
import static com.norvivel.lingyi.MineJobsTest.lastToast;
import static com.norvivel.lingyi.MineJobsTest.openMineTab;
import static com.norvivel.lingyi.MineJobsTest.post;
import static com.norvivel.lingyi.MineJobsTest.register;
import static com.norvivel.lingyi.MineJobsTest.registerAndLogin;
import static com.norvivel.lingyi.MineJobsTest.text;
import static com.norvivel.lingyi.MineJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.gson.Gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.norvivel.lingyi.model.InfoCenterJudgeEntity;
import com.norvivel.lingyi.tools.Md5Util;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.MainActivity;
import com.norvivel.lingyi.ui.activity.AdvDetialWebActivity;
import com.norvivel.lingyi.ui.activity.InviteCheckActivity;
import com.norvivel.lingyi.ui.activity.InviteCodeActivity;
import com.norvivel.lingyi.ui.activity.MineInfoCenterAllActivity;
import com.norvivel.lingyi.ui.adapter.InfoCenterJudgeAdapter;
import com.norvivel.lingyi.ui.fragment.InfoCenterAnnounceFrag;
import com.norvivel.lingyi.ui.fragment.InfoCenterBackFrag;
import com.norvivel.lingyi.ui.fragment.InfoCenterGoodFrag;
import com.norvivel.lingyi.ui.fragment.InfoCenterJudgeFrag;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 17 (message centre) and 18 (invite friends), from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MessageInviteJobsTest extends ServerTestBase {

    /** Like waitFor, but lets the app's delayed posts (the lists load 500 ms after a refresh starts) come due. */
    private static void waitDelayed(Callable<Boolean> condition) throws Exception {
        // The 15-second deadline fails the test through assertTrue. Each pass moves the looper
        // clock 100 ms and sleeps 20 ms of real time, so background threads can deliver server
        // answers. A 500 ms refresh delay therefore comes due after five passes.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * The array starts with the author's tel and MD5 password, followed by the caller's pairs,
     * because post reads it as alternating keys and values. The returned data string is the new
     * comment's id, later used as a reply's cid.
     */
    private static String comment(String tel, String pass, String... fields) throws Exception {
        String[] all = new String[fields.length + 4];
        all[0] = "userTel";
        all[1] = tel;
        all[2] = "userPass";
        all[3] = Md5Util.md5(pass);
        System.arraycopy(fields, 0, all, 4, fields.length);
        return post("/mo/comments/add", all).get("data").getAsString();
    }

    /**
     * Returns the first fragment of the type in the manager. It throws if the pager has not
     * created that page, since pages far from the current one may not exist.
     */
    private static <T extends Fragment> T page(MineInfoCenterAllActivity centre, Class<T> type) {
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not created");
    }

    /** The row (adapter position 1.. after the list's pull header) whose text view shows the given text. */
    private static View row(Fragment page, int textId, String shown) {
        // Only attached children are scanned, and a substring match is enough. Null means the text
        // is not on screen yet, which lets the result serve as a waitDelayed condition.
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(textId);
            if (t != null && t.getText().toString().contains(shown)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    // ------------------------------------------------------------ job 17

    @Test
    public void messageCentreDeleteReplyLikesAndNotices() throws Exception {
        // These static flags keep their value between tests, so both are set to false before the
        // centre is opened.
        MineInfoCenterAllActivity.needRefresh = false;
        MineInfoCenterAllActivity.needReload = false;
        final String me = "13977170001";
        final String other = "13977170002";
        register(other, "pw1702", "");
        registerAndLogin(me, "pw1701");
        String kept = comment(me, "pw1701", "type", "1", "adId", "101", "content", "厨房确实难打扫");
        comment(me, "pw1701", "type", "1", "adId", "102", "content", "这条要删掉");
        // The other user replies to the kept comment and likes it, which gives the reply and like
        // tabs something to show.
        comment(other, "pw1702", "type", "2", "cid", kept, "content", "同意你的看法");
        post("/mo/comments/like", "userTel", other, "userPass", Md5Util.md5("pw1702"), "cid", kept);

        final MainActivity main = openMineTab();
        // The unread dot on the mine tab must appear before the centre is opened.
        waitFor(() -> main.findViewById(R.id.iv_info_red).getVisibility() == View.VISIBLE);
        click(main, R.id.centerinfo_layout);
        final MineInfoCenterAllActivity centre = follow(main, MineInfoCenterAllActivity.class).get();
        TabLayout tabs = (TabLayout) centre.findViewById(R.id.info_all_tab);
        // Tabs 1 and 2, replies and likes, show their unread badge.
        assertEquals(View.VISIBLE, tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_img).getVisibility());
        assertEquals(View.VISIBLE, tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_tab_img).getVisibility());

        // 评论: long-press an own comment, confirm, it is gone here and on the server
        final InfoCenterJudgeFrag judge = page(centre, InfoCenterJudgeFrag.class);
        waitDelayed(() -> row(judge, R.id.tv_judge_content, "这条要删掉") != null);
        assertNotNull(row(judge, R.id.tv_judge_content, "厨房确实难打扫"));
        // A long press opens the delete confirmation, and the dialog's confirm view sends the
        // delete.
        row(judge, R.id.tv_judge_content, "这条要删掉").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_delete_confirm).performClick();
        waitForToast("删除成功");
        waitDelayed(() -> row(judge, R.id.tv_judge_content, "这条要删掉") == null);
        JsonArray mine = post("/mo/user/comments", "userTel", me, "userPass", Md5Util.md5("pw1701")).getAsJsonArray("data");
        // Two comments were posted and one was deleted, so the server must list exactly one.
        assertEquals(1, mine.size());

        // 回复: tap the other user's reply, an empty answer is refused, then the answer reaches the server
        tabs.getTabAt(1).select();
        final InfoCenterBackFrag back = page(centre, InfoCenterBackFrag.class);
        waitDelayed(() -> row(back, R.id.tv_judge_content, "同意你的看法") != null);
        row(back, R.id.tv_judge_content, "同意你的看法").performClick();
        waitDelayed(() -> back.getView().findViewById(R.id.ll_back_bottom).getVisibility() == View.VISIBLE);
        // Sending with the input still empty is refused locally. The idle then runs the handler's
        // follow-up work before the answer is typed.
        back.getView().findViewById(R.id.btn_back_send).performClick();
        assertEquals("请输入评论内容", lastToast());
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) back.getView().findViewById(R.id.et_back_input)).setText("谢谢支持");
        back.getView().findViewById(R.id.btn_back_send).performClick();
        waitForToast("回复成功");
        boolean answered = false;
        // A match needs the answer and the reply it answers to appear on the same entry in the
        // other user's reply list.
        for (JsonElement r : post("/mo/user/replys", "userTel", other, "userPass", Md5Util.md5("pw1702"))
                .getAsJsonArray("data")) {
            answered |= r.getAsJsonObject().get("replyContent").getAsString().equals("谢谢支持")
                    && r.getAsJsonObject().get("content").getAsString().equals("同意你的看法");
        }
        assertTrue(answered);

        // 点赞 and 通知
        tabs.getTabAt(2).select();
        final InfoCenterGoodFrag good = page(centre, InfoCenterGoodFrag.class);
        // The like row shows the liker by name.
        waitDelayed(() -> row(good, R.id.tv_judge_name, "用户0002") != null);
        tabs.getTabAt(3).select();
        final InfoCenterAnnounceFrag notices = page(centre, InfoCenterAnnounceFrag.class);
        // The notices tab loads its own list, and the test waits for a system entry to show up.
        waitDelayed(() -> row(notices, R.id.tv_infocenter_sys, "欢迎使用") != null);
    }

    // ------------------------------------------------------------ job 18

    @Test
    public void repliesTabAfterTheCentreIsRecreated() throws Exception {
        // These are the same static flags as in the first test, set to false for the same reason.
        MineInfoCenterAllActivity.needRefresh = false;
        MineInfoCenterAllActivity.needReload = false;
        register("13921000006", "pw2106", "");
        registerAndLogin("13921000005", "pw2105");
        String cid = comment("13921000005", "pw2105", "type", "1", "adId", "103", "content", "说得好");
        comment("13921000006", "pw2106", "type", "2", "cid", cid, "content", "我也这么想");
        ActivityController<MineInfoCenterAllActivity> centre = Robolectric.buildActivity(MineInfoCenterAllActivity.class).setup();
        // Going to tab 3 at once, without a slide, means the replies page at index 1 is never
        // created, and the assertion checks that.
        tab(centre.get(), 3);
        assertTrue(centre.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof InfoCenterBackFrag));
        // After recreation the replies tab is selected, so its page is created fresh in the new
        // activity.
        centre.recreate();
        tab(centre.get(), 1);
        // page throws until the fragment exists, and the view check waits until it has been laid
        // out.
        waitDelayed(() -> page(centre.get(), InfoCenterBackFrag.class).getView() != null);
        InfoCenterBackFrag back = page(centre.get(), InfoCenterBackFrag.class);
        waitDelayed(() -> reply(back, "我也这么想") != null);
        // Tapping the ad area of a reply opens the ad detail for the ad the original comment was
        // on.
        reply(back, "我也这么想").findViewById(R.id.ll_adv_item).performClick();
        Intent adv = shadowOf(centre.get()).getNextStartedActivity();
        assertEquals(AdvDetialWebActivity.class.getName(), adv.getComponent().getClassName());
        assertEquals("103", adv.getStringExtra("aid"));
    }

    /** Goes to the page at once (no frames are drawn here to end a slide), so the pager drops the far pages. */
    private static void tab(MineInfoCenterAllActivity centre, int index) {
        ((ViewPager) centre.findViewById(R.id.info_viewpager)).setCurrentItem(index, false);
        ((TabLayout) centre.findViewById(R.id.info_all_tab)).getTabAt(index).select();
        // Idling lets the pager and the tab listeners finish before the caller reads fragments.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike row, this needs an exact match, and it runs the list through layOut before reading
     * its children.
     */
    private static View reply(Fragment back, String text) {
        RecyclerView list = back.getView().findViewById(R.id.recyclerView);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_judge_content);
            if (t != null && t.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aReplyWithContentButNoReplyNameIsShown() throws Exception {
        ContentJobsTest.login("13800007222");
        MineInfoCenterAllActivity centre = Robolectric.buildActivity(MineInfoCenterAllActivity.class).setup().get();
        // Builds one judge entry with replyContent set but without a reply name field, parsed by
        // Gson the same way the app parses server data.
        List<InfoCenterJudgeEntity.InfoCenterJudgeData> entries = new Gson().fromJson("[{\"username\":\"用户7222\","
                        + "\"content\":\"好文\",\"like\":\"0\",\"replyContent\":\"谢谢\",\"adId\":\"101\"}]",
                new TypeToken<List<InfoCenterJudgeEntity.InfoCenterJudgeData>>() { }.getType());
        InfoCenterJudgeAdapter adapter = new InfoCenterJudgeAdapter(centre, "评论", entries);
        // The adapter is driven by hand: a holder is created for entry 0's view type and then
        // bound, with no list drawn.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(centre), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        // With no reply name, tv_back_name must show the reply content.
        assertEquals("谢谢", ContentJobsTest.text(row.itemView, R.id.tv_back_name));
    }

    @Test
    public void inviteCodeCopyShareAndProfit() throws Exception {
        // The second user registers with the first user's invitation code, which gives the invite
        // screen one invitee.
        UserPreferences prefs = registerAndLogin("13977180001", "pw1801");
        final String code = prefs.getInvitationCode();
        register("13977180002", "pw1802", code);

        MainActivity main = openMineTab();
        click(main, R.id.invite_layout);
        final Activity invite = follow(main, InviteCodeActivity.class).get();
        // The count comes from the server, so the test waits for 1. The total of 1.0 matches the
        // +1.0 shown per invitee.
        waitFor(() -> text(invite, R.id.tv_invite_number).equals("1"));
        assertEquals("1.0", text(invite, R.id.tv_invite_all));
        assertEquals(code, text(invite, R.id.tv_invite_code));

        click(invite, R.id.btn_invite_copy);
        assertEquals("复制成功,可以发给朋友们了", lastToast());
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the code itself on the system clipboard.
        assertEquals(code, clipboard.getText().toString());

        click(invite, R.id.btn_invite_invite);
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sheet.isShowing());
        // The share sheet is an AlertDialog list whose first item is QQ.
        assertEquals("QQ", shadowOf(sheet).getItems()[0].toString());

        click(invite, R.id.rl_invite_check);
        final Activity check = follow(invite, InviteCheckActivity.class).get();
        // Finds the row that shows +1.0 and then requires it to carry the invitee's masked number.
        waitDelayed(() -> {
            RecyclerView list = (RecyclerView) check.findViewById(R.id.recyclerView);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView money = (TextView) list.getChildAt(i).findViewById(R.id.tv_invite_money);
                if (money != null && money.getText().toString().equals("+1.0")) {
                    return ((TextView) list.getChildAt(i).findViewById(R.id.tv_invite_num)).getText()
                            .toString().equals("139****0002");
                }
            }
            return false;
        });
    }

    @Test
    public void inviteScreenWhenTheServerRefuses() throws Exception {
        // Logs in and then changes the password on the server. The session's stored hash is stale,
        // so the invite screen's request is refused.
        registerAndLogin("13977180003", "pw1803");
        // the password was changed elsewhere: the stored one no longer works
        post("/mo/user/update", "userTel", "13977180003", "userPass", Md5Util.md5("pw1803"),
                "oldPass", Md5Util.md5("pw1803"), "newPass", Md5Util.md5("pw1804"));
        Activity invite = org.robolectric.Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        // On this screen the refusal toast puts the code before the message.
        waitForToast("401:(账号或密码错误");
        click(invite, R.id.btn_invite_invite);
        // Without the server's answer there is nothing to share, so the share button only shows a
        // toast.
        assertEquals("无法获取分享信息,请检查网络", lastToast());
    }
}
