/*
 * Chat screen built on the EaseUI chat fragment that serves as its own helper: once the base view
 * is set up, it registers itself to receive avatar, bubble, extend-menu and message callbacks.
 * Only the avatar long-press does any work, putting an @-mention of that user into the input box.
 * The other callbacks are empty or return false. The row provider it hands back reports ten custom
 * types but gives every message type 0 and no row view.
 */
package com.norvivel.lingyi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // Registered after super.setUpView() so the base fragment's views already exist before any
        // callback can reach this helper.
        setChatFragmentListener(this);

    }

    @Override
    public void onEnterToChatDetails() {
    }

    @Override
    public void onAvatarClick(String username) {
    }

    @Override
    public void onAvatarLongClick(String username) {
        // A long-press on an avatar inserts an @-mention of that username into the message input.
        inputAtUsername(username);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        // Returning false leaves the bubble click to the base fragment's own handling.
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // False here means no extend-menu item is handled by this helper.
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new EaseCustomChatRowProvider() {
            private static final int ITEM_READ_DOCUMENT = 10;

            @Override
            public int getCustomChatRowTypeCount() {
                return ITEM_READ_DOCUMENT;
            }

            @Override
            public int getCustomChatRowType(EMMessage message) {
                return 0;
            }

            @Override
            public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
                // Returns null for every message, so this provider builds no row view itself.
                return null;
            }
        };
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }
}
