/*
 * Robolectric tests that open the home screen, the category picker and the ad page against the
 * server that ServerTestBase sets up, and check paging, error views, tab choice and page loading.
 * Each test starts and ends with cleared preferences, so no login or saved tags carry from one
 * test to the next. The static helpers below wait on the main looper (until, idle) and swap the
 * OkHttpUtils client so that calls fail or a path gets a fixed answer (offline, answer). They also
 * find rows, tabs, tags and texts in the view tree, and they are package-visible so that other
 * tests can use them.
 */
package com.norvivel.lingyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norvivel.lingyi.model.ShareListEntity;
import com.norvivel.lingyi.model.TestData;
import com.norvivel.lingyi.tools.Md5Util;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.tools.flowlayout.TagFlowLayout;
import com.norvivel.lingyi.ui.MainActivity;
import com.norvivel.lingyi.ui.activity.AdvDetialWebActivity;
import com.norvivel.lingyi.ui.activity.ClassifyActivity;
import com.norvivel.lingyi.ui.adapter.CenterListAdapter;
import com.norvivel.lingyi.ui.adapter.CenterPagerAdapter;
import com.norvivel.lingyi.ui.adapter.RecordAllAdapter;
import com.norvivel.lingyi.ui.fragment.CenterListFrag;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3-5: browse ads by category, choose the categories, read an ad. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest extends ServerTestBase {

    /**
     * Running before and after each test means it starts logged out with no saved tags, whatever
     * an earlier test in any class left behind.
     */
    @Before
    @After
    public void loggedOutWithoutTags() {
        prefs().clear();
    }

    @Test
    public void homeListsAdsOfTheFirstTabAndPagesThroughThem() throws Exception {
        MainActivity main = launch(MainActivity.class);
        // With no saved tags, all six categories become tabs.
        assertEquals(Arrays.asList("推荐", "生活", "科技", "美食", "旅游", "理财"), tabs(main));
        XRecyclerView list = list(main);
        // The first page holds 10 ads.
        until(() -> rows(list) == 10);
        // Position 1 is the first data row, because position 0 is the refresh header.
        View newest = row(list, 1);
        assertEquals("走遍古镇，这十种小吃不能错过", text(newest, R.id.tv_content));
        assertEquals("0.3元/次", text(newest, R.id.tv_money));
        assertTrue(text(newest, R.id.tv_numCount).matches("\\d+人"));
        // findViewById returning null means the first row's layout has no img3 view at all, while
        // the third row's layout has one.
        assertNull(newest.findViewById(R.id.img3));
        assertNotNull(row(list, 3).findViewById(R.id.img3));

        list.scrollBy(0, 100000);
        // Scrolling to the bottom loads a second page, which adds 2 ads, so there are 12 rows in
        // all.
        until(() -> rows(list) == 12);
        list.scrollBy(0, 100000);
        idle(1500);
        // A third page comes back empty and the footer turns into the no-more text; the loop keeps
        // scrolling because the footer may only be laid out after a later scroll.
        until(() -> {
            list.scrollBy(0, 100000);
            View footer = list.getChildAt(list.getChildCount() - 1);
            return footer instanceof TextView && ((TextView) footer).getText().toString().equals("没有更多了");
        });
        assertEquals(12, rows(list));

        // Pull to refresh only starts from the top of the list.
        list.scrollToPosition(0);
        idle(100);
        pull(list);
        // The refresh replaces all 12 rows with the first page alone.
        until(() -> rows(list) == 10);
        assertEquals("走遍古镇，这十种小吃不能错过", text(row(list, 1), R.id.tv_content));
    }

    @Test
    public void listFailuresToastOrOfferRetryAndPagingResumes() throws Exception {
        MainActivity main = launch(MainActivity.class);
        XRecyclerView list = list(main);
        until(() -> rows(list) == 10);
        // From here every load-more fails, so a toast appears and the 10 rows stay as they are.
        OkHttpClient online = offline();
        list.scrollBy(0, 100000);
        String netError = main.getString(R.string.toast_pwd_neterror);
        until(() -> netError.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, rows(list));

        OkHttpUtils.initClient(online);
        // Scrolling up and then down again starts a new load-more; reaching 12 rows shows that
        // paging picks up after the failure.
        list.scrollBy(0, -300);
        idle(100);
        list.scrollBy(0, 100000);
        until(() -> rows(list) == 12);

        // A failed refresh shows the retry view. Clicking it after going back online reloads the
        // first page and hides the view.
        offline();
        list.scrollToPosition(0);
        idle(100);
        pull(list);
        View error = visibleText(main.getWindow().getDecorView(), "网络异常,点击重试");
        OkHttpUtils.initClient(online);
        error.performClick();
        until(() -> rows(list) == 10 && error.getVisibility() == View.GONE);

        // an empty answer to the categories shows the error view, on home and in the category screen
        answer("/mo/ex/ad/class", "");
        // The fixed empty answer stays in the client, so both screens opened below get it.
        MainActivity home = launch(MainActivity.class);
        visibleText(home.getWindow().getDecorView(), "网络异常,点击重试");
        ClassifyActivity classify = launch(ClassifyActivity.class);
        visibleText(classify.getWindow().getDecorView(), "网络异常,点击重试");
    }

    @Test
    public void chosenCategoriesBecomeTheTabsAndBackSavesNothing() throws Exception {
        MainActivity main = launch(MainActivity.class);
        tabs(main);
        // The click finishes the home screen and starts the category screen, which is built from
        // that same intent.
        main.findViewById(R.id.rl_img).performClick();
        assertTrue(main.isFinishing());
        Intent intent = started(main, ClassifyActivity.class);
        ClassifyActivity classify = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        TagFlowLayout flow = tags(classify);
        // With no saved tags, every category starts selected.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3, 4, 5)), flow.getSelectedList());
        // Each click toggles the selection, so two clicks restore it.
        flow.getChildAt(1).performClick();
        assertFalse(flow.getChildAt(1).isSelected());
        flow.getChildAt(1).performClick();
        assertTrue(flow.getChildAt(1).isSelected());
        for (int i : new int[]{0, 2, 3}) {
            flow.getChildAt(i).performClick();
        }
        // Positions 0, 2 and 3 are now deselected, which leaves 1, 4 and 5.
        assertEquals(new HashSet<>(Arrays.asList(1, 4, 5)), flow.getSelectedList());

        classify.findViewById(R.id.ll_titlebar_ll).performClick();
        // Selected positions 1, 4 and 5 are saved as tags 2, 5 and 6.
        assertEquals(new HashSet<>(Arrays.asList("2", "5", "6")), prefs().getTag());
        MainActivity chosen = Robolectric.buildActivity(MainActivity.class, started(classify, MainActivity.class))
                .setup().get();
        // The first tab is still there, although its position was deselected.
        assertEquals(Arrays.asList("推荐", "生活", "旅游", "理财"), tabs(chosen));

        ClassifyActivity again = launch(ClassifyActivity.class);
        TagFlowLayout flow2 = tags(again);
        // On reopening, position 0 comes back selected along with the saved 1, 4 and 5.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 4, 5)), flow2.getSelectedList());
        flow2.getChildAt(1).performClick();
        // Back also returns to the home screen, but the toggle made just before it is not saved.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        started(again, MainActivity.class);
        assertEquals(new HashSet<>(Arrays.asList("2", "5", "6")), prefs().getTag());
    }

    @Test
    public void deselectingEveryCategoryKeepsAllTabs() throws Exception {
        ClassifyActivity classify = launch(ClassifyActivity.class);
        TagFlowLayout flow = tags(classify);
        // Clicking every tag deselects all of them.
        for (int i = 0; i < flow.getChildCount(); i++) {
            flow.getChildAt(i).performClick();
        }
        classify.findViewById(R.id.ll_titlebar_ll).performClick();
        // An empty tag set is saved, and the home screen then falls back to all six tabs.
        assertTrue(prefs().getTag().isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(classify, MainActivity.class))
                .setup().get();
        assertEquals(6, tabs(main).size());
    }

    @Test
    public void tappingARowOpensTheAdPageFromTheStandInServer() throws Exception {
        MainActivity main = launch(MainActivity.class);
        XRecyclerView list = list(main);
        until(() -> rows(list) == 10);
        // Row 2 is the second data row. Its aid and the current tab's name are passed to the ad
        // page as extras.
        row(list, 2).performClick();
        Intent intent = started(main, AdvDetialWebActivity.class);
        assertEquals("111", intent.getStringExtra("aid"));
        assertEquals("推荐", intent.getStringExtra("title"));

        AdvDetialWebActivity web = Robolectric.buildActivity(AdvDetialWebActivity.class, intent).setup().get();
        // Lets the page's load and any delayed work run before the checks.
        idle(1000);
        assertEquals("推荐", text(web.getWindow().getDecorView(), R.id.titlebar_text));
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page URL is the ad path for the aid with from=app appended.
        assertEquals("http://app.example/mo/ex/ad/111?from=app", url);
        // http keeps only the part from /mo/ on, so this URL is fetched from the test server.
        String page = http(url, null);
        assertTrue(page.contains("家用路由器怎么放，网速最快"));
        assertTrue(page.contains("demo.mainComment('111')"));
        assertEquals(View.GONE, web.findViewById(R.id.rl_adv_layout).getVisibility());
        assertFalse(web.isFinishing());
    }

    @Test
    public void adPageFollowsLinksAndRetriesAfterALoadError() throws Exception {
        // Without a title extra, the page falls back to a default title.
        AdvDetialWebActivity web = launch(AdvDetialWebActivity.class, "aid", "101");
        assertEquals("详情", text(web.getWindow().getDecorView(), R.id.titlebar_text));
        WebView view = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // A link to an ad on the app's host loads in the same view, with from=app appended.
        client.shouldOverrideUrlLoading(view, "http://app.example/mo/ex/ad/102");
        assertEquals("http://app.example/mo/ex/ad/102?from=app", shadowOf(view).getLastLoadedUrl());
        // A link to any other host goes to the browser through an ACTION_VIEW intent.
        client.shouldOverrideUrlLoading(view, "http://shop.other.example/buy");
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://shop.other.example/buy", browser.getDataString());

        // A load that finishes without error leaves the web view shown.
        client.onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        client.onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.isShown());
        client.onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        // An error reported between start and finish switches the screen to the retry view.
        client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "offline", shadowOf(view).getLastLoadedUrl());
        client.onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        View error = visibleText(web.getWindow().getDecorView(), "网络异常,点击重试");
        // Loading another URL first proves that the retry reloads the failed ad URL, not whatever
        // was loaded last.
        view.loadUrl("about:blank");
        error.performClick();
        assertEquals("http://app.example/mo/ex/ad/102?from=app", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aRecycledRowWithoutImagesShowsNoPictureOfAnotherItem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        List<TestData> ads = gson.fromJson("[{\"aid\":\"101\",\"imgs\":[\"upload/ad/101_1.jpg\"],\"title\":\"a\"},"
                + "{\"aid\":\"120\",\"imgs\":[],\"title\":\"b\"}]", new TypeToken<List<TestData>>() { }.getType());
        CenterListAdapter center = new CenterListAdapter(context, ads);
        RecyclerView.ViewHolder row = center.onCreateViewHolder(new FrameLayout(context), 0);
        // Item 0 has one image and item 1 has none, so the same holder is bound to item 1 without
        // changing the data.
        assertNoStalePicture(center, row, row.itemView.findViewById(R.id.img), () -> { }, 1);

        // The record list is changed by the runnable, so that the picture-less item moves into
        // position 0.
        List<ShareListEntity.ShareListData> records = gson.fromJson("[{\"aid\":\"101\",\"imgs\":[\"upload/ad/101_1.jpg\"]},"
                + "{\"aid\":\"120\",\"imgs\":[]}]", new TypeToken<List<ShareListEntity.ShareListData>>() { }.getType());
        RecordAllAdapter record = new RecordAllAdapter(context, records);
        row = record.onCreateViewHolder(new FrameLayout(context), 0);
        // a refresh brings a record without pictures to the first row
        assertNoStalePicture(record, row, row.itemView.findViewById(R.id.iv_record_img), () -> records.remove(0), 0);
    }

    /** Binds the row at 0 and waits for its picture, then binds it again at then, after the list's change. */
    @SuppressWarnings("unchecked")
    private static void assertNoStalePicture(RecyclerView.Adapter adapter, RecyclerView.ViewHolder row, ImageView img,
                                             Runnable change, int then) throws Exception {
        // The first bind starts an image load for the item that has a picture.
        adapter.onBindViewHolder(row, 0);
        // The check reads Glide's request from the view's tag and waits until that request has
        // completed, so that a late result cannot hide a stale picture.
        until(() -> img.getTag() instanceof com.bumptech.glide.request.Request
                && ((com.bumptech.glide.request.Request) img.getTag()).isComplete());
        change.run();
        // After the second bind, the view has to show the ing placeholder resource, not the
        // picture loaded earlier.
        adapter.onBindViewHolder(row, then);
        idle(100);
        assertEquals(R.drawable.ing, shadowOf(img.getDrawable()).getCreatedFromResId());
    }

    // ------------------------------------------------------------ helpers (also used by CommentShareJobsTest)

    static UserPreferences prefs() {
        return UserPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Registers tel on the stand-in server (once per JVM) and stores what the app's login stores. */
    static void login(String tel) throws Exception {
        // The same MD5 value is sent at registration and stored, so a later login from preferences
        // matches it.
        String pass = Md5Util.md5("pw" + tel);
        // Registration runs only when the register SMS request answers code 200. Otherwise the
        // phone number is taken to be registered already, and only the credentials are stored.
        if (http("/mo/ex/sendSMS", "{\"tel\":\"" + tel + "\",\"type\":\"register\"}").contains("\"code\":\"200\"")) {
            http("/mo/ex/user/register", "{\"userTel\":\"" + tel + "\",\"userPass\":\"" + pass + "\",\"code\":\""
                    + server.lastSmsCode(tel) + "\",\"telMac\":\"test\",\"pInvitationcode\":\"\"}");
        }
        prefs().setUserTel(tel);
        prefs().setUserPass(pass);
    }

    /** Sends data to a path of the stand-in server (GET when data is null), as the app's client would. */
    static String http(String url, String data) throws IOException {
        // Only the text from /mo/ on is appended to the server base, so both full app URLs and
        // bare paths work. A URL without /mo/ makes substring(-1) throw.
        Request.Builder request = new Request.Builder()
                .url(System.getProperty(MyApplication.SERVER_PROPERTY) + url.substring(url.indexOf("/mo/")));
        if (data != null) {
            // The body is sent as a form field named data.
            request.post(new FormBody.Builder().add("data", data).build());
        }
        // try-with-resources closes the response once its body has been read.
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** Every later request of the app fails as with no network; returns the client to restore. */
    static OkHttpClient offline() {
        OkHttpClient online = OkHttpUtils.getInstance().getOkHttpClient();
        // The interceptor throws before any call goes out, so every request fails with an
        // IOException.
        OkHttpUtils.initClient(online.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        // The caller passes this client back to initClient to go online again.
        return online;
    }

    /** The server's answers to calls of this path are replaced by the given body. */
    static void answer(String path, String body) {
        OkHttpClient online = OkHttpUtils.getInstance().getOkHttpClient();
        // The match is on the exact encoded path, with no query, so other paths still reach the
        // server. The replaced client is not restored here.
        OkHttpUtils.initClient(online.newBuilder().addInterceptor(chain -> path.equals(chain.request().url().encodedPath())
                ? new okhttp3.Response.Builder().request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1).code(200)
                        .message("OK").body(okhttp3.ResponseBody.create(null, body)).build()
                : chain.proceed(chain.request())).build());
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    static void until(Callable<Boolean> condition) throws Exception {
        // The 15-second limit is in wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        // A first idle runs posted work before the condition is checked the first time.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round moves the looper clock 50 ms ahead and sleeps 10 ms of real time, so that
            // network threads can post their results.
            idle(50);
            Thread.sleep(10);
        }
    }

    static void idle(long millis) {
        // idleFor moves the looper clock and runs the delayed messages that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens a screen with string extras given as name, value pairs. */
    static <T extends Activity> T launch(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent started(Activity from, Class<?> expected) {
        // getNextStartedActivity takes the intent off the queue, so successive calls check
        // successive starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown view whose text is the given one (the state views of ProgressLayout have no id). */
    static View visibleText(View root, String text) throws Exception {
        List<View> found = new ArrayList<>();
        // The tree is searched again on every round until a shown match appears; the first match
        // in depth-first order is returned.
        until(() -> {
            found.clear();
            collect(root, text, found);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static void collect(View v, String text, List<View> found) {
        // A view that is not visible is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
    }

    /** Data rows of an XRecyclerView (its header and footer rows left out). */
    static int rows(XRecyclerView list) {
        // For example, 12 ads give an item count of 14.
        return list.getAdapter().getItemCount() - 2;
    }

    /** The data row view at an adapter position (0 is the pull-to-refresh header), once loaded and shown. */
    static View row(XRecyclerView list, int position) throws Exception {
        // A position past the loaded rows keeps the wait going until more data arrives. Scrolling
        // to it lays it out, so its holder exists.
        until(() -> {
            if (position > rows(list)) {
                return false;
            }
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags the list down by 700 px and lets go, as a pull to refresh. */
    static void pull(View list) {
        // Six points from y 100 to 800, 10 ms apart, make up a 700-pixel drag, and the release
        // follows at t + 100.
        long t = SystemClock.uptimeMillis();
        float[] ys = {100, 150, 250, 400, 600, 800};
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
    }

    private static List<String> tabs(MainActivity main) throws Exception {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tabs are added after the categories load, so this waits for at least one.
        until(() -> tabs.getTabCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        return names;
    }

    /** The list of the first tab's page. */
    private static XRecyclerView list(MainActivity main) throws Exception {
        // Waiting for the tabs first makes sure the pager's adapter is in place before the cast.
        tabs(main);
        ViewPager pager = main.findViewById(R.id.viewpager);
        CenterListFrag page = (CenterListFrag) ((CenterPagerAdapter) pager.getAdapter()).getItem(0);
        until(() -> page.getView() != null);
        return page.getView().findViewById(R.id.recyclerView);
    }

    private static TagFlowLayout tags(ClassifyActivity classify) throws Exception {
        TagFlowLayout flow = classify.findViewById(R.id.flowLayout);
        // Waits until all six category tags have been added.
        until(() -> flow.getChildCount() == 6);
        return flow;
    }
}
