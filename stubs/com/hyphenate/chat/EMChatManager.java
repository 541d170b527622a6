// Stand-in for the Hyphenate chat SDK (EMChatManager): conversations are kept in memory; a message sent to the
// logged-in user is delivered to the message listeners.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, List<EMMessage>> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Empty here; the Hyphenate SDK loads stored conversations from its local database.
     */
    public void loadAllConversations() {
    }

    public boolean deleteConversation(String username, boolean deleteMessages) {
        return conversations.remove(username) != null;
    }

    public List<EMMessage> getMessages(String username) {
        List<EMMessage> messages = conversations.get(username);
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(username, messages);
        }
        return messages;
    }

    public void sendMessage(EMMessage message) {
        // Marked sent at once with no server, unlike the Hyphenate SDK, which sends
        // asynchronously.
        message.setStatus(EMMessage.Status.SUCCESS);
        boolean toMe = message.getTo() != null && message.getTo().equals(EMClient.getInstance().getCurrentUser())
                && message.getChatType() == EMMessage.ChatType.Chat;
        if (!toMe) {
            getMessages(message.getTo()).add(message);
            return;
        }
        message.setDirection(EMMessage.Direct.RECEIVE);
        getMessages(message.getFrom()).add(message);
        for (EMMessageListener listener : new ArrayList<>(listeners)) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
    }
}
