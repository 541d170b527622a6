/*
 * Shows a three-tab screen with swipeable pages, built from parallel title and fragment lists
 * filled by initViews before the adapter is constructed. initTitleBar sets the title and
 * tap-to-close behaviour. It also applies the API 21+ elevation and always hides title_bar_view.
 * hideLine then hides the divider on API 21+.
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
import com.norvivel.lingyi.ui.adapter.TitledFragmentAdapterAlt;
import com.norvivel.lingyi.ui.fragment.RecordAllFrag;
import com.norvivel.lingyi.ui.fragment.RecordExcuteFrag;
import com.norvivel.lingyi.ui.fragment.RecordFinishedFrag;

import java.util.ArrayList;
import java.util.List;

public class AccountRecordActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Three titles, added in the same order as the three fragments.
     */
    private List<String> titles = new ArrayList<String>();
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_layout);

        // Must run before the adapter is constructed, because the adapter receives these lists and
        // the pager and tab views are assigned here.
        initViews();
        TitledFragmentAdapterAlt adapterAlt = new TitledFragmentAdapterAlt(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapterAlt);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapterAlt);
        initTitleBar();
        hideLine();
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.record_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.record_viewpager);

        titles.add("执行中");
        titles.add("已完成");
        titles.add("全部");

        // The fragments are created with plain constructors and no arguments, unlike the
        // newInstance factories used on the bill screen.
        fragments.add(new RecordExcuteFrag());
        fragments.add(new RecordFinishedFrag());
        fragments.add(new RecordAllFrag());

    }

    private void initTitleBar() {
        final LinearLayout titleBarLayout = (LinearLayout) findViewById(R.id.ll_titlebar_ll);
        final TextView titleText = (TextView) findViewById(R.id.titlebar_text);
        LinearLayout hDescriptionLayout = (LinearLayout) findViewById(R.id.titlebar_layout);

        if (titleText != null) {
            titleText.setText("分享记录");
        }
        // Also hides title_bar_view as a side effect, so the title bar setup depends on this call.
        applyElevation();

        if (titleBarLayout != null) {
            titleBarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sets the slide animation, then notifies the helper about the exit.
                    exitWithAnimation(titleBarLayout);
                    ActivityHelper.onActivityExit(AccountRecordActivity.this);
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyElevation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout topLayout = (LinearLayout) findViewById(R.id.ll_all);
            float z = getResources().getDimension(R.dimen.dis3);
            topLayout.setElevation(z);
            topLayout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
        // This runs on every API level, outside the version check, and needs title_bar_view in the
        // layout because no null check is made.
        View v = findViewById(R.id.title_bar_view);
        v.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void hideLine() {
        // The divider is hidden only where the elevation shadow was applied; older versions keep
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View line = findViewById(R.id.v_record_line);
            line.setVisibility(View.GONE);
        }
    }

    private void exitWithAnimation(Object view) {
        finish();
        // Called right after finish() so the slide-out transition replaces the default exit
        // animation.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the activity, and the call after it sets the slide transition
        // for that exit.
        super.onBackPressed();
        exitWithAnimation(null);
    }
}
