// Stand-in for the EaseUI kit of the Hyphenate chat SDK (EaseAtMessageHelper).
package com.hyphenate.easeui.model;

import java.util.ArrayList;
import java.util.List;

public class EaseAtMessageHelper {
    private static final EaseAtMessageHelper instance = new EaseAtMessageHelper();
    private final List<String> toAtUserList = new ArrayList<>();

    public static EaseAtMessageHelper get() {
        return instance;
    }

    public void addAtUser(String username) {
        if (!toAtUserList.contains(username)) {
            toAtUserList.add(username);
        }
    }

    public boolean containsAtUsername(String content) {
        for (String username : toAtUserList) {
            if (content.contains("@" + username)) {
                return true;
            }
        }
        return false;
    }
}
