// Stand-in for ShareSDK (share and social sign-in): no outside platform is reached; every call answers with
// ShareSDK.setAnswer's choice (ANSWER_COMPLETE unless a test sets ANSWER_CANCEL or ANSWER_ERROR); a test may also
// choose the account that signs in (setAccount; null = the platform's default account).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    public static final int ANSWER_COMPLETE = 0;
    public static final int ANSWER_CANCEL = 1;
    public static final int ANSWER_ERROR = 2;
    private static final Map<String, Platform> platforms = new HashMap<>();
    static int answer = ANSWER_COMPLETE;
    static String account;

    /**
     * Empty in this stub, whereas ShareSDK's initSDK sets the SDK up for the app.
     */
    public static void initSDK(Context context) {
    }

    public static void initSDK(Context context, String appKey) {
    }

    public static void setAnswer(int answer) {
        ShareSDK.answer = answer;
    }

    public static void setAccount(String userId) {
        ShareSDK.account = userId;
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
