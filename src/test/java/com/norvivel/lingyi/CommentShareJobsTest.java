package com.norvivel.lingyi;

import static com.norvivel.lingyi.ContentJobsTest.http;
import static com.norvivel.lingyi.ContentJobsTest.launch;
import static com.norvivel.lingyi.ContentJobsTest.login;
import static com.norvivel.lingyi.ContentJobsTest.offline;
import static com.norvivel.lingyi.ContentJobsTest.prefs;
import static com.norvivel.lingyi.ContentJobsTest.row;
import static com.norvivel.lingyi.ContentJobsTest.rows;
import static com.norvivel.lingyi.ContentJobsTest.started;
import static com.norvivel.lingyi.ContentJobsTest.text;
import static com.norvivel.lingyi.ContentJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import cn.sharesdk.framework.ShareSDK;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norvivel.lingyi.ui.activity.AdvDetialWebActivity;
import com.norvivel.lingyi.ui.activity.BackDetialActivity;
import com.norvivel.lingyi.ui.activity.JudgeDetialActivity;
import com.norvivel.lingyi.ui.activity.NewUserLoginActivity;
import com.norvivel.lingyi.ui.activity.ThirdShareActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6-7: share an ad; comment, reply and like. */
@RunWith(RobolectricTestRunner.class)
public class CommentShareJobsTest extends ServerTestBase {
    private static final String TEL = "13800007301";

    @Before
    public void loggedIn() throws Exception {
        prefs().clear();
        login(TEL);
    }

    @After
    public void reset() {
        prefs().clear();
        ShareSDK.setAnswer(ShareSDK.ANSWER_COMPLETE);
    }

    @Test
    public void sharingAnAdToQqIsRecordedAndItsLinkCanBeCopied() throws Exception {
        AdvDetialWebActivity web = launch(AdvDetialWebActivity.class, "aid", "101");
        web.findViewById(R.id.iv_detial_share).performClick();
        Intent intent = started(web, ThirdShareActivity.class);
        assertEquals("101", intent.getStringExtra("aid"));
        ThirdShareActivity share = Robolectric.buildActivity(ThirdShareActivity.class, intent).setup().get();
        until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        GridView grid = share.findViewById(R.id.gridView);

        tap(grid, 0);
        until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        String records = http("/mo/account/share/list", auth() + ",\"type\":\"\",\"page\":\"1\"}");
        assertTrue(records.contains("\"aid\":\"101\""));
        assertEquals("厨房是家里最容易脏的地方。 用小苏打加白醋调成糊状，涂在油污处静置五分钟，再用湿布擦去即可。",
                field(share, "shareContent"));

        tap(grid, 5);
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString()
                .matches("闲来无事,分享一些有趣的东西http://app.shareapp.example/s/\\w{8}"));
        assertEquals("复制成功,可以发给朋友们了", ShadowToast.getTextOfLatestToast());
        ContentJobsTest.idle(1000);
        assertEquals("复制成功,可以发给朋友们了", ShadowToast.getTextOfLatestToast());

        ShareSDK.setAnswer(ShareSDK.ANSWER_CANCEL);
        tap(grid, 0);
        until(() -> "取消分享".equals(ShadowToast.getTextOfLatestToast()));
        share.findViewById(R.id.ll_content).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void withoutTheShareAnswerTheLinkCannotBeCopied() throws Exception {
        offline();
        ThirdShareActivity share = launch(ThirdShareActivity.class, "aid", "102");
        String netError = share.getString(R.string.toast_pwd_neterror);
        until(() -> netError.equals(ShadowToast.getTextOfLatestToast()));
        tap(share.findViewById(R.id.gridView), 5);
        assertEquals("无法获取分享链接", ShadowToast.getTextOfLatestToast());
        assertNull(((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
        // nor shared: the platform is not opened without the share's title and link
        tap(share.findViewById(R.id.gridView), 0);
        ContentJobsTest.idle(1000);
        assertEquals("无法获取分享信息,请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentOnAnAdLikeItAndReplyInTheCommentScreens() throws Exception {
        AdvDetialWebActivity web = launch(AdvDetialWebActivity.class, "aid", "107");
        Object page = shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("demo");
        js(page, "mainComment", "107");
        until(() -> web.findViewById(R.id.ll_advweb_bottom).getVisibility() == View.VISIBLE);
        ((EditText) web.findViewById(R.id.et_advweb_input)).setText("拍得真好");
        web.findViewById(R.id.btn_advweb_send).performClick();
        until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));

        Matcher like = Pattern.compile("clickForGoodpoint\\('(\\d+)'").matcher(http("/mo/ex/ad/107?from=app", null));
        assertTrue(like.find());
        String cid = like.group(1);
        js(page, "clickForGoodpoint", cid);
        until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        js(page, "clickForGoodpoint", cid);
        until(() -> "400:(已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));

        web.findViewById(R.id.titlebar_judge_click).performClick();
        JudgeDetialActivity judge = Robolectric.buildActivity(JudgeDetialActivity.class,
                started(web, JudgeDetialActivity.class)).setup().get();
        XRecyclerView comments = judge.findViewById(R.id.recyclerView);
        until(() -> rows(comments) > 0 && "拍得真好".equals(text(row(comments, 1), R.id.tv_judge_content)));
        assertEquals("1", text(row(comments, 1), R.id.tv_judge_num));
        row(comments, 1).performClick();
        send(judge, R.id.ll_judge_bottom, R.id.et_judge_input, R.id.btn_judge_send, "谢谢");
        until(() -> row(comments, 1).findViewById(R.id.judge_back_back) != null);
        assertEquals("等人共1条回复", text(row(comments, 1), R.id.judge_back_back));

        row(comments, 1).findViewById(R.id.rl_back_detial).performClick();
        Intent thread = started(judge, BackDetialActivity.class);
        assertEquals(cid, thread.getStringExtra("cid"));
        BackDetialActivity back = Robolectric.buildActivity(BackDetialActivity.class, thread).setup().get();
        XRecyclerView replies = back.findViewById(R.id.recyclerView);
        until(() -> rows(replies) == 2);
        assertEquals("拍得真好", text(row(replies, 1), R.id.tv_judge_content));
        row(replies, 1).performClick();
        send(back, R.id.ll_back_bottom, R.id.et_back_input, R.id.btn_back_send, "不客气");
        until(() -> rows(replies) == 3);
        assertEquals(200, shadowOf(back).getResultCode());
        assertTrue(shadowOf(back).getResultIntent().getBooleanExtra("change", false));
        row(replies, 3).performClick();
        send(back, R.id.ll_back_bottom, R.id.et_back_input, R.id.btn_back_send, "好的");
        until(() -> rows(replies) == 4);
        assertEquals("回复@用户7301：好的", text(row(replies, 4), R.id.tv_judge_content));

        // empty answers to a reply and a like are shown as network faults
        ContentJobsTest.answer("/mo/comments/add", "");
        ContentJobsTest.answer("/mo/comments/like", "");
        row(replies, 4).performClick();
        send(back, R.id.ll_back_bottom, R.id.et_back_input, R.id.btn_back_send, "好的");
        until(() -> "网络故障TT".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        js(page, "clickForGoodpoint", cid);
        until(() -> "网络故障TT".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLikeAnsweredWithAnEmptyBodyLeavesTheCommentUnliked() throws Exception {
        login("13800007221");
        String cid = http("/mo/comments/add", auth() + ",\"adId\":\"111\",\"type\":\"1\",\"content\":\"放高一点\"}")
                .replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        ContentJobsTest.answer("/mo/comments/like", "");
        JudgeDetialActivity judge = launch(JudgeDetialActivity.class, "aid", "111");
        View comment = row(judge.findViewById(R.id.recyclerView), 1);
        comment.findViewById(R.id.rl_judge_good).performClick();
        until(() -> "网络故障TT".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        assertEquals("", text(comment, R.id.tv_judge_num));
        assertTrue(comment.findViewById(R.id.rl_judge_good).isClickable());

        BackDetialActivity back = launch(BackDetialActivity.class, "aid", "111", "cid", cid);
        XRecyclerView replies = back.findViewById(R.id.recyclerView);
        until(() -> "放高一点".equals(text(row(replies, 1), R.id.tv_judge_content)));
        View parent = row(replies, 1);
        parent.findViewById(R.id.rl_judge_good).performClick();
        until(() -> "网络故障TT".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(parent.findViewById(R.id.rl_judge_good).isClickable());
    }

    @Test
    public void emptyCommentsAreRefusedAndGuestsAreSentToLogin() throws Exception {
        String cid = http("/mo/comments/add", auth() + ",\"adId\":\"109\",\"type\":\"1\",\"content\":\"自驾很方便\"}")
                .replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        AdvDetialWebActivity web = launch(AdvDetialWebActivity.class, "aid", "109");
        Object page = shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("demo");
        js(page, "mainComment", "109");
        send(web, R.id.ll_advweb_bottom, R.id.et_advweb_input, R.id.btn_advweb_send, "");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        JudgeDetialActivity judge = launch(JudgeDetialActivity.class, "aid", "109");
        row(judge.findViewById(R.id.recyclerView), 1).performClick();
        send(judge, R.id.ll_judge_bottom, R.id.et_judge_input, R.id.btn_judge_send, "");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        BackDetialActivity back = launch(BackDetialActivity.class, "aid", "109", "cid", cid);
        row(back.findViewById(R.id.recyclerView), 1).performClick();
        send(back, R.id.ll_back_bottom, R.id.et_back_input, R.id.btn_back_send, "");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        prefs().clear();
        js(page, "mainComment", "109");
        started(toIdle(web), NewUserLoginActivity.class);
        js(page, "clickForGoodpoint", cid);
        started(toIdle(web), NewUserLoginActivity.class);
        web.findViewById(R.id.iv_detial_share).performClick();
        started(web, NewUserLoginActivity.class);
        row(judge.findViewById(R.id.recyclerView), 1).performClick();
        started(judge, NewUserLoginActivity.class);
        row(back.findViewById(R.id.recyclerView), 1).performClick();
        started(back, NewUserLoginActivity.class);
    }

    // ------------------------------------------------------------ helpers

    private static String auth() {
        return "{\"userTel\":\"" + prefs().getUserTel() + "\",\"userPass\":\"" + prefs().getUserPass() + "\"";
    }

    /** Calls a method of the page's JS bridge object as the page's script does. */
    private static void js(Object bridge, String method, String arg) throws Exception {
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
    }

    /** Waits for the input bar, types the text and taps send. */
    private static void send(Activity screen, int bar, int input, int button, String text) throws Exception {
        until(() -> screen.findViewById(bar).getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(input)).setText(text);
        screen.findViewById(button).performClick();
    }

    private static void tap(GridView grid, int position) throws Exception {
        until(() -> grid.getChildCount() == 6);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static <T extends Activity> T toIdle(T activity) {
        ContentJobsTest.idle(200);
        return activity;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
