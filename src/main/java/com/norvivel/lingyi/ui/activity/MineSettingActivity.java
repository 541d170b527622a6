/*
 * Settings screen whose rows open feedback, password change or phone login, clear the cache, or
 * log out. Feedback and password change lead to NewUserLoginActivity when nobody is logged in, and
 * every navigation ends with the same slide-in transition.
 */
package com.norvivel.lingyi.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.norvivel.lingyi.MyApplication;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.tools.CacheManager;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;

/**
 * 设置：意见反馈、修改密码、清除缓存、手机号登录、退出登录
 */
public class MineSettingActivity extends BaseActivity implements View.OnClickListener {

    TextView tvCacheSize;
    View btnLogout;
    UserPreferences userSession;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_minesetting_layout;
    }

    @Override
    protected void initViews() {
        setTitle("设置");
        tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
        btnLogout = findViewById(R.id.btn_logout);
        findViewById(R.id.rl_advice).setOnClickListener(this);
        findViewById(R.id.rl_modify_password).setOnClickListener(this);
        findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        findViewById(R.id.rl_phone_login).setOnClickListener(this);
        btnLogout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userSession = UserPreferences.getInstance(this);
        initTitleBarStyle();
    }

    /**
     * Refreshed on each return, so the cache size and the logout button reflect changes made on
     * other screens, such as logging in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tvCacheSize.setText(CacheManager.getCacheSize(this));
        btnLogout.setVisibility(userSession.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_advice:
                // The session is checked at click time, so a logged-out user is sent to login
                // first.
                IntentUtil.startActivity(this, userSession.isLoggedIn() ? AdviceOfferingActivity.class : NewUserLoginActivity.class);
                break;
            case R.id.rl_modify_password:
                IntentUtil.startActivity(this, userSession.isLoggedIn() ? PersonalDataPasswordActivity.class : NewUserLoginActivity.class);
                break;
            // Returns rather than breaks because nothing is opened, so no transition is applied.
            case R.id.rl_clear_cache:
                CacheManager.clearAllCache(this);
                tvCacheSize.setText(CacheManager.getCacheSize(this));
                ToastUtil.showToast(this, "缓存已清除");
                return;
            case R.id.rl_phone_login:
                IntentUtil.startActivity(this, UserLoginActivity.class);
                break;
            // The login screen is started before logout runs, and the transition below still plays
            // on it.
            case R.id.btn_logout:
                IntentUtil.startActivity(this, NewUserLoginActivity.class);
                MyApplication.logout();
                break;
        }
        // Reached by every case except cache clearing, and also by an unmatched id.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }
}
