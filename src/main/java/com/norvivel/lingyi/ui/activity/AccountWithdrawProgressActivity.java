/*
 * Withdrawal-progress screen that only inflates its layout, sets the title and styles the title
 * bar.
 */
package com.norvivel.lingyi.ui.activity;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;

public class AccountWithdrawProgressActivity extends BaseActivity {


    @Override protected int getLayoutId() {
        return R.layout.activity_withdrawprogress_layout;
    }

    @Override protected void initViews() {
        setTitle("提现进度");
    }

    @Override protected void initData() {
        initTitleBarStyle();
    }
}
