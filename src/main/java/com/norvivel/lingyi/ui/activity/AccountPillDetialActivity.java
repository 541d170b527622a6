/*
 * Bill-detail screen whose layout and title come from BaseActivity's hooks; it loads no data.
 */
package com.norvivel.lingyi.ui.activity;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;

public class AccountPillDetialActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pilldetial_layout;
    }

    @Override
    protected void initViews() {
        setTitleBarText("账单详情");
    }

    @Override
    protected void initData() {

    }
}
