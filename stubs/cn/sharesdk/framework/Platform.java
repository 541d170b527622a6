// Stand-in for ShareSDK (Platform): sign-in gives a stand-in account of the platform ("qq-openid-1" on QQ, or the one
// ShareSDK.setAccount chose), a share gives back what was shared; both answer on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The account argument is ignored in this stub; in ShareSDK it chooses whose details are
     * fetched, and null means the signed-in user.
     */
    public void showUser(String account) {
        if (ShareSDK.answer == ShareSDK.ANSWER_COMPLETE) {
            String userId = ShareSDK.account != null ? ShareSDK.account : name.toLowerCase() + "-openid-1";
            db.putAccount(userId, name + "用户", "", "m");
        }
        HashMap<String, Object> res = new HashMap<>();
        res.put("nickname", db.getUserName());
        answer(ACTION_USER_INFOR, res);
    }

    public void share(ShareParams params) {
        answer(ACTION_SHARE, params.map);
    }

    private void answer(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener listener = this.listener;
        final int answer = ShareSDK.answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (answer == ShareSDK.ANSWER_CANCEL) {
                    listener.onCancel(Platform.this, action);
                } else if (answer == ShareSDK.ANSWER_ERROR) {
                    listener.onError(Platform.this, action, new Throwable(name + "请求失败"));
                } else {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    public static class ShareParams {
        final HashMap<String, Object> map;

        public ShareParams(HashMap<String, Object> map) {
            this.map = map;
        }

        public void setText(String text) {
            map.put("text", text);
        }
    }
}
