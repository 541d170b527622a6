/*
 * Shows a two-tab screen with swipeable pages and a clickable title bar that closes it with a
 * slide-out animation. onCreate first fills the title and fragment lists and looks up the pager
 * views, and only then builds the adapter from those lists. On API 21 and later, the top bar gets
 * an elevation shadow and a divider is hidden.
 */
package com.norvivel.lingyi.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.tools.ActivityHelper;
import com.norvivel.lingyi.ui.adapter.TitledFragmentAdapter;
import com.norvivel.lingyi.ui.fragment.MyPillEarnFrag;
import com.norvivel.lingyi.ui.fragment.MyPillWithdrawFrag;

import java.util.ArrayList;
import java.util.List;

public class AccountMyPillActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab titles, filled in the same order as fragments: one title for each page.
     */
    private List<String> titles = new ArrayList<String>();
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypill_layout);

        // Must run before the adapter is built, because it fills the lists passed to the adapter
        // and assigns viewPager and tabLayout, which would otherwise still be null.
        initViews();
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);

        initTitleBar();
        applyElevation();

    }

    /**
     * Finds the tab and pager views and adds two titles and two fragments, each built with its own
     * string argument.
     */
    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.pill_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.pill_viewpager);

        titles.add("收益记录");
        titles.add("提现记录");

        fragments.add(MyPillEarnFrag.newInstance("earn"));
        fragments.add(MyPillWithdrawFrag.newInstance("withdraw"));
    }

    /**
     * The annotation tells lint that the elevation calls are allowed, since they only run inside
     * the SDK check below.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyElevation() {
        // Below API 21 nothing changes, so older devices keep the divider line and get no shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout topLayout = (LinearLayout) findViewById(R.id.ll_all);
            float z = getResources().getDimension(R.dimen.dis3);
            topLayout.setElevation(z);
            View line = findViewById(R.id.v_pill_line);
            line.setVisibility(View.GONE);
            // BOUNDS makes the shadow follow the layout's rectangular bounds.
            topLayout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }

    }

    /**
     * Sets the title text and makes the title bar close the screen when tapped. The text and the
     * click target are null-checked, so layouts without them are tolerated.
     */
    private void initTitleBar() {
        final LinearLayout titleBarLayout = (LinearLayout) findViewById(R.id.ll_titlebar_ll);
        final TextView titleText = (TextView) findViewById(R.id.titlebar_text);
        LinearLayout hDescriptionLayout = (LinearLayout) findViewById(R.id.titlebar_layout);

        if (titleText != null) {
            titleText.setText("我的账单");
        }

        if (titleBarLayout != null) {
            titleBarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The slide animation is set up first, and then the helper is told the
                    // activity is exiting.
                    exitWithAnimation(titleBarLayout);
                    ActivityHelper.onActivityExit(AccountMyPillActivity.this);
                }
            });
        }
        // Relies on title_bar_view existing in the layout, because its lookup result is used
        // without a null check.
        hideTitleBarView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void hideTitleBarView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

        }
        View v = findViewById(R.id.title_bar_view);
        v.setVisibility(View.GONE);
    }

    private void exitWithAnimation(Object view) {
        finish();
        // This must come right after finish() so the slide transition applies to this exit rather
        // than the default one.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onBackPressed() {
        // The superclass closes the activity, and the following call sets the slide-out transition
        // for that exit.
        super.onBackPressed();
        exitWithAnimation(null);
    }
}
