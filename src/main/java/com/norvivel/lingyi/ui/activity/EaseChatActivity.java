/*
 * Hosts a ChatFragment in R.id.container and passes it the launching intent's extras unchanged as
 * its arguments. The running instance is published in a static field from initFragment until
 * onDestroy. The userId extra is read only to store and log it.
 */
package com.norvivel.lingyi.ui.activity;

import android.os.Bundle;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.ui.fragment.ChatFragment;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;

public class EaseChatActivity extends EaseBaseActivity {

    /**
     * Non-null only between initFragment and onDestroy, so readers must check for null.
     */
    public static EaseChatActivity instance = null;
    EaseChatFragment chatFragment;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easechat_layout);
        initFragment();
        initData();
    }

    protected void initFragment() {
        chatFragment = new ChatFragment();
        // pass parameters to chat fragment
        instance = this;
        // The intent must carry extras: getExtras() returns null otherwise, and this call throws.
        userId = getIntent().getExtras().getString("userId");
        Logger.info("userId" + userId);
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
