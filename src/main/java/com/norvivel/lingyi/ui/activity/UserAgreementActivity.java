/*
 * Shows the user agreement in the parent web page screen, under its own title.
 */
package com.norvivel.lingyi.ui.activity;

import android.os.Bundle;

/**
 * 用户协议：与第三方推荐页同一个网页界面，链接由 extra "link" 传入
 */
public class UserAgreementActivity extends WebViewAdvActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate so the value is already in place under mLink when the parent
        // starts.
        getIntent().putExtra("mLink", getIntent().getStringExtra("link"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("用户协议");
    }
}
