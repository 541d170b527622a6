/*
 * Base Activity that fixes the setup order for every screen. It registers with MyApplication,
 * inflates the layout, wires the title bar back button, binds views with ButterKnife, then calls
 * initViews and initData. The Activity title is mirrored into the title bar text view. onDestroy
 * unregisters the screen, so MyApplication's list holds only live screens.
 */
package com.norvivel.lingyi.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.norvivel.lingyi.MyApplication;
import com.norvivel.lingyi.R;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.addActivity(this);
        // A zero id skips inflation and the back button. getLayoutId is called twice, so it must
        // return the same value each time.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            View back = findViewById(R.id.ll_titlebar_ll);
            if (back != null) {
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        // Replaces the default exit animation for this finish.
                        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                    }
                });
            }
        }
        // Runs after setContentView so ButterKnife finds the inflated views. initViews always runs
        // before initData.
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Layouts without titlebar_text simply skip this.
        TextView titleText = (TextView) findViewById(R.id.titlebar_text);
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    // 标题栏文字即界面标题，onCreate 之后的 onTitleChanged 不会再覆盖它
    protected void setTitleBarText(String text) {
        // Routing through setTitle stores the text as the Activity title, so any later
        // onTitleChanged call writes the same text again.
        setTitle(text);
    }

    //标题栏阴影
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initTitleBarStyle() {
        // Below Lollipop nothing changes, so title_bar_view stays visible. Call this after
        // setContentView, since it uses findViewById.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View titleBar = findViewById(R.id.titlebar_layout);
            View titleBarView = findViewById(R.id.title_bar_view);
            if (titleBar != null) {
                titleBar.setElevation(getResources().getDimension(R.dimen.dis3));
                titleBar.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            }
            if (titleBarView != null) {
                titleBarView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.removeActivity(this);
    }
}
