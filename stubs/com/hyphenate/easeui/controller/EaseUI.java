// Stand-in for the EaseUI kit of the Hyphenate chat SDK (EaseUI).
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();
    private final EaseNotifier notifier = new EaseNotifier();
    private EaseUserProfileProvider userProvider;

    public static EaseUI getInstance() {
        return instance;
    }

    /**
     * options is ignored here, whereas the real EaseUI hands it on to the chat client's
     * initialization.
     */
    public boolean init(Context context, EMOptions options) {
        notifier.init(context.getApplicationContext());
        return true;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }
}
