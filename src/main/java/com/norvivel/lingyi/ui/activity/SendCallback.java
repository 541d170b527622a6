/*
 * EMCallBack for the result of a chat send. On success it replaces the activity's tvContent text
 * with text followed by ".\n" on the UI thread, and failure and progress are only logged. Both
 * fields have to be set before the client calls back, because onSuccess uses them without a null
 * check.
 */
package com.norvivel.lingyi.ui.activity;

import com.norvivel.lingyi.tools.Logger;
import com.hyphenate.EMCallBack;

 class SendCallback implements EMCallBack {

        /**
         * text is the message shown after a successful send. It is package-private and set by the
         * code that creates the callback.
         */
        String text;
    MineContactServerActivity activity;
    @Override
    public void onSuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setText replaces the whole conversation shown, unlike the received-message
                // listener, which appends.
                activity.tvContent.setText(text + ".\n");
                Logger.info("发送成功");
            }
        });
    }

    @Override
    public void onError(int code, String error) {

        Logger.info("发送失败");
    }

    @Override
    public void onProgress(int progress, String status) {
        Logger.info("进行中");
    }
}
