/*
 * Opens a SimpleChatFragment in the same container layout that EaseChatActivity uses. Its
 * arguments are fixed: chatType 1 and userId "A1".
 */
package com.norvivel.lingyi.ui.activity;

import android.os.Bundle;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.ui.fragment.SimpleChatFragment;

public class EaseChatDemoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_easechat_layout;
    }

    @Override
    protected void initViews() {
        SimpleChatFragment simpleChatFragment = new SimpleChatFragment();
        // The arguments are built here rather than taken from the intent, so every launch opens
        // the same conversation.
        Bundle args = new Bundle();
        args.putInt("chatType", 1);
        args.putString("userId", "A1");
        simpleChatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, simpleChatFragment).commit();
    }

    @Override
    protected void initData() {

    }
}
