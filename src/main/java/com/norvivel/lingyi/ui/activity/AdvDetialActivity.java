/*
 * Ad-detail screen that inflates its layout and sets its title from a string resource; it loads no
 * data.
 */
package com.norvivel.lingyi.ui.activity;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;

/**
 * 广告详情页
 */

public class AdvDetialActivity extends BaseActivity {


    @Override protected int getLayoutId() {
        return R.layout.activity_advdetial_layout;
    }

    @Override protected void initViews() {
        setTitle(getString(R.string.title_adv_detial));

    }

    @Override protected void initData() {

    }
}
