/*
 * Supplies BaseActivity with layout id 0 and empty initViews and initData hooks, adding no
 * behavior of its own.
 */
package com.norvivel.lingyi.ui.activity;

import com.norvivel.lingyi.base.BaseActivity;

public class TestShareActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }
}
