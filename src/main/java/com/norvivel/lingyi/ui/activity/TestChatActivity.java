/*
 * Hosts a chat fragment and logs why the chat connection dropped. onCreate adds a ChatFragment2,
 * built from the launching intent's extras, into R.id.container and registers a ConnectionListener
 * with EMClient. onDestroy removes that listener and clears the static instance. On disconnect the
 * listener moves to the UI thread and logs one message chosen by error code and network state.
 */
package com.norvivel.lingyi.ui.activity;

import android.os.Bundle;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.ui.fragment.ChatFragment2;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.util.NetUtils;

public class TestChatActivity extends EaseBaseActivity {
    /**
     * Points at the live activity between initFragment and onDestroy, and is null otherwise.
     */
    public static TestChatActivity instance;
    String userId;
    EaseChatFragment chatFragment;
    private ConnectionListener connectionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easechat_layout);
        initFragment();
        initConnectionListener();
    }

    protected void initFragment() {

        chatFragment = new ChatFragment2();
        instance = this;
        // Requires the intent to carry extras, since a null from getExtras() throws here; a
        // missing "userId" only logs null.
        userId = getIntent().getExtras().getString("userId");
        Logger.info("userId" + userId);
        // The fragment receives the same extras, including userId.
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    protected void initConnectionListener() {
        //注册一个连接监听
        connectionListener = new ConnectionListener();
        // The inner listener holds a reference to this activity, so it must be removed in
        // onDestroy to keep EMClient from retaining it.
        EMClient.getInstance().addConnectionListener(connectionListener);
    }


    /**
     * 连接监听listener
     */
    private class ConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 207: account removed, 206: logged in on another device
                    if (error == 207) {
                        Logger.info("显示帐号已经被移除");
                    } else if (error == 206) {
                        Logger.info("显示帐号在其他设备登录");
                    } else {
                        // For any other code, network availability decides between the
                        // server-unreachable message and the no-network message.
                        if (NetUtils.hasNetwork(TestChatActivity.this)) {
                            Logger.info("连接不到聊天服务器");
                        } else {
                            Logger.info("当前网络不可用，请检查网络设置");
                        }
                    }
                }

            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().removeConnectionListener(connectionListener);
        instance = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the exit animation applies to the finishing activity.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
