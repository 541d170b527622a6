/*
 * Hosts a four-tab message center, with one fragment per tab in a ViewPager that is linked to a
 * TabLayout. initViews builds the tabs, gives each tab a custom view, and shows badges from counts
 * passed in the intent's "bundle" extra. Selecting a tab hides that tab's badge and the soft
 * keyboard. Key events go first to dispatchers that fragments register through addKeyDispatcher,
 * and fall back to default handling only when none of them consumes the event.
 */
package com.norvivel.lingyi.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.adapter.TabPagerAdapter;
import com.norvivel.lingyi.ui.fragment.InfoCenterAnnounceFrag;
import com.norvivel.lingyi.ui.fragment.InfoCenterBackFrag;
import com.norvivel.lingyi.ui.fragment.InfoCenterGoodFrag;
import com.norvivel.lingyi.ui.fragment.InfoCenterJudgeFrag;

import java.util.ArrayList;
import java.util.List;

public class MineInfoCenterAllActivity extends BaseActivity {

    public static boolean needRefresh = false;
    public static boolean needReload = false;
    @BindView(R.id.v_info_line)
    View vLine;
    UserPreferences userManager;
    TabPagerAdapter tabAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Checked in the order they were registered by dispatchKeyEvent; the shown code only ever adds
     * to it.
     */
    private ArrayList<KeyDispatcher> keyDispatchers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mineinfo_all;
    }

    @Override
    protected void initViews() {
        // The four titles and the four fragments are added in matching order, and both lists go to
        // TabPagerAdapter together.
        titles.add("评论");
        titles.add("回复");
        titles.add("点赞");
        titles.add("通知");
        // May be null when the intent has no such extra; showTabBadges checks for this.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        fragments.add(InfoCenterJudgeFrag.newInstance("judge"));
        fragments.add(InfoCenterBackFrag.newInstance("back"));
        fragments.add(InfoCenterGoodFrag.newInstance("good"));
        fragments.add(InfoCenterAnnounceFrag.newInstance("announce"));
        tabLayout = (TabLayout) findViewById(R.id.info_all_tab);
        viewPager = (ViewPager) findViewById(R.id.info_viewpager);
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments, MineInfoCenterAllActivity.this);
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(tabAdapter);
        // Must follow setupWithViewPager, because tabs exist only once the pager adapter has
        // created them.
        setupTabViews();

        setupTitleBar();
        setTitle("消息中心");
        // Must follow setupTabViews, because badges live in the custom views set there; without
        // them getCustomView returns null.
        showTabBadges(bundle);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.info("我在tabSelected中");
                viewPager.setCurrentItem(tab.getPosition());
                View view = tab.getCustomView();
                // Hides the selected tab's badge, so a tab's badge disappears once that tab is
                // visited.
                view.findViewById(R.id.tv_tab_img).setVisibility(View.GONE);
                hideSoftKeyboard(MineInfoCenterAllActivity.this);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Logger.info("我在tabReselected中");

            }
        });
    }

    /**
     * The context must be an Activity, because it is cast to one. The work runs on the UI thread
     * and only acts when some view has focus.
     */
    public void hideSoftKeyboard(final Context context) {
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Also sets the window's soft input state to hidden, so the keyboard stays
                    // closed after the call.
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        });
    }


    @Override
    protected void initData() {
        userManager = UserPreferences.getInstance(this);
    }


    // give every tab its custom view and icon
    private void setupTabViews() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabAdapter.getTabView(i));
                tab.setIcon(R.drawable.logo_service);
            }

        }
    }

    /**
     * Tab 0 never gets a badge; tabs 1, 2 and 3 read the keys commentsMsg, likeMsg and appMsg. Any
     * value other than "0" shows the badge, e.g. likeMsg "5" marks tab 2. A null bundle shows
     * none, and a bundle that is present must carry all three keys.
     */
    private void showTabBadges(Bundle bundle) {
        Logger.info("bundle的值" + bundle);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            if (i == 1) {
                if (bundle != null && !bundle.getString("commentsMsg").equals("0")) {
                    showTabBadge(i);
                }
            }
            if (i == 2) {
                if (bundle != null && !bundle.getString("likeMsg").equals("0")) {
                    showTabBadge(i);
                }
            }
            if (i == 3) {
                if (bundle != null && !bundle.getString("appMsg").equals("0")) {
                    showTabBadge(i);
                }
            }

        }
    }

    /**
     * The tab at this position must have the custom view from setupTabViews, which contains
     * tv_tab_img.
     */
    private void showTabBadge(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        View view = tab.getCustomView();
        TextView imgNum = (TextView) view.findViewById(R.id.tv_tab_img);
        imgNum.setVisibility(View.VISIBLE);
        Logger.info("我进入position =-=== " + position + "了");
    }

    //For Fragment to handleKeyEvent
    public void addKeyDispatcher(KeyDispatcher dispatcher) {
        keyDispatchers.add(dispatcher);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;

        // The first dispatcher that returns true consumes the event, and later ones are not asked.
        for (KeyDispatcher keyDispatcher : keyDispatchers) {
            if (keyDispatcher.dispatchKey(event)) {
                handled = true;
                break;
            }
        }

        if (!handled) handled = super.dispatchKeyEvent(event);

        return handled;
    }

    /**
     * Implementations return true to consume the event and stop further dispatch.
     */
    public interface KeyDispatcher {
        boolean dispatchKey(KeyEvent event);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupTitleBar() {


        // On API 21 and later an elevation shadow on ll_all stands in for the v_info_line
        // separator, so the line is hidden; on older versions the line stays visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.ll_all);
            layout.setElevation(getResources().getDimension(R.dimen.dis3));
            layout.setOutlineProvider(ViewOutlineProvider.BOUNDS);

            vLine.setVisibility(View.GONE);
        }

        // The title_bar_view is hidden on every API level.
        View translucentView = findViewById(R.id.title_bar_view);
        translucentView.setVisibility(View.GONE);
    }

}
