// Stand-in for ShareSDK (PlatformDb): the signed-in account of one platform.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;
    private String userGender;

    void putAccount(String userId, String userName, String userIcon, String userGender) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.userGender = userGender;
    }

    public String exportData() {
        Map<String, String> data = new HashMap<>();
        data.put("userID", userId);
        data.put("nickname", userName);
        data.put("icon", userIcon);
        data.put("gender", userGender);
        return new JSONObject(data).toString();
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }
}
