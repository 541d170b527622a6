/*
 * A support chat screen. Typed text is posted to the server over HTTP, and text messages pushed by
 * the Hyphenate client (EMClient) are appended to one TextView. The message and connection
 * listeners are registered in onResume and removed in onPause, so only the visible screen receives
 * them. onDestroy removes the message listener again and logs out of the chat client. Sending and
 * receiving are separate paths: a posted message only produces a toast and is never written into
 * tvContent.
 */
package com.norvivel.lingyi.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.UserPreferences;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.NetUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineContactServerActivity extends BaseActivity {
    @BindView(R.id.iv_talk_face)
    ImageView ivFace;
    @BindView(R.id.iv_talk_video)
    ImageView ivVideo;
    @BindView(R.id.et_talk_edit)
    EditText etMessage;
    @BindView(R.id.bt_talk_send)
    Button btSend;
    @BindView(R.id.tv_talk_content)
    TextView tvContent;
    /**
     * A new listener is created on each onResume. This field holds the latest one so that onPause
     * and onDestroy remove the same instance that was added.
     */
    EMMessageListener messageListener;
    /**
     * Works the same way as messageListener: it is replaced on each resume and removed on pause.
     */
    private ConnectionListener connectionListener;
    /**
     * session is assigned in initData, and sendMessage reads the credentials from it.
     */
    private UserPreferences session;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_layout;
    }

    @Override
    protected void initViews() {
        setTitle("天天赚官方客服");
    }

    @Override
    protected void initData() {
        session = UserPreferences.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onPause removes the previous listeners, each resume/pause pair leaves at most
        // one message listener and one connection listener registered.
        registerMessageListener();
        // 监听连接状态改变
        connectionListener = new ConnectionListener();
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().removeConnectionListener(connectionListener);
    }

    @OnClick({R.id.bt_talk_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_talk_send:
                // The text is sent exactly as typed, and an empty field still causes a request.
                sendMessage(etMessage.getText().toString());
                break;
            default:
                break;
        }
    }

    private void sendMessage(String message) {
        Map<String, String> data = new HashMap<>();
        data.put("userTel", session.getUserTel());
        data.put("userPass", session.getUserPass());
        data.put("chatsType", "1");
        data.put("chatsContent", message);

        // The request has the same shape as the account list request: a credentials map, turned
        // into JSON and posted as the form field "data".
        OkHttpUtils.post()
                .url("https://app.server.example/mo/user/chat/add")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(data))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((NormalEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseNormalEntity(response);
                    }

                    public NormalEntity parseNormalEntity(Response response) throws IOException {
                        // Gson returns null for an empty body, for example "" after the trim, and
                        // handleResponse below handles that null.
                        String json = response.body().string().trim();
                        Gson gson = new Gson();
                        return gson.fromJson(json, NormalEntity.class);
                    }

                    public void handleResponse(NormalEntity entity) {
                        // The null check together with "200".equals keeps a missing entity or a
                        // null code from throwing; both cases fall to the else branch.
                        if (entity != null && "200".equals(entity.getCode())) {
                            Toast.makeText(getApplicationContext(), "获得返回值成功", Toast.LENGTH_SHORT).show();
                            Logger.info("发送信息成功");
                        } else {
                            // For example, a reply with code "500" shows the toast "返回码:500", and
                            // a null entity shows "返回码:null".
                            Toast.makeText(getApplicationContext(), "返回码:" + (entity != null ? entity.getCode() : null), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                        // Every error, cancellation included, ends in the same "wrong" toast.
                        Toast.makeText(getApplicationContext(), "wrong", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 注册消息
     */
    private void registerMessageListener() {
        // 注册消息监听
        messageListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // Each message is posted to the UI thread as its own Runnable, because tvContent
                // can only be changed on that thread. The loop variable is final so the Runnable
                // can capture it.
                for (final EMMessage message : messages) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (message.getBody() instanceof EMTextMessageBody) {
                                // Text is appended, never replaced: content "A" plus a message "B"
                                // becomes "A.\nB". Bodies that are not text are only logged.
                                tvContent.setText(tvContent.getText() + ".\n" + ((EMTextMessageBody) message.getBody()).getMessage());
                            }
                            Logger.info("接收到消息");
                        }
                    });
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                Logger.info("收到透传消息");
                // 收到透传消息
            }

            @Override
            public void onMessageReadAckReceived(List<EMMessage> messages) {
                Logger.info("收到已读回执");
                // 收到已读回执
            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
                Logger.info("收到已送达回执");
                // 收到已送达回执
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                Logger.info("消息状态变动");
                // 消息状态变动
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        Logger.info("消息监听注册成功");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        // Logout is asynchronous, and its success or failure is only logged.
        logoutChat();
    }

    /**
     * 环信退出登录
     */
    private void logoutChat() {
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                Logger.info("环信退出成功");
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                Logger.info("环信退出失败,,,,,," + code + "....." + message);
            }
        });
    }

    private class ConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
            Logger.info("已经连接环信服务器");
        }

        // 当前连接断开的话，会调onDisconnect方法
        @Override
        public void onDisconnected(final int errorCode) {
            // The callback may arrive off the UI thread, so the branch runs on the UI thread.
            // Codes other than 207 and 206 are told apart only by whether the device has any
            // network.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 显示帐号已经被移除
                    if (errorCode == 207) {
                        Logger.info("显示帐号已经被移除");
                    } else if (errorCode == 206) {
                        // 显示帐号在其他设备登录
                        Logger.info("显示帐号在其他设备登录");
                    } else {
                        if (NetUtils.hasNetwork(MineContactServerActivity.this)) {
                            Logger.info("连接不到聊天服务器");
                        } else {
                            Logger.info("当前网络不可用，请检查网络设置");
                        }
                    }
                }
            });
        }
    }
}
