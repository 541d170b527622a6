// Stand-in for the EaseUI kit of the Hyphenate chat SDK (EaseChatMessageList): a pull-to-refresh list of text and
// image messages, sent ones on the right, received ones on the left.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends LinearLayout {
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ListView listView;
    private final MessageAdapter adapter = new MessageAdapter();
    private EaseCustomChatRowProvider customChatRowProvider;

    public EaseChatMessageList(Context context) {
        super(context);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        swipeRefreshLayout.addView(listView);
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * toChatUsername and chatType are ignored in this stub, which shows only the messages passed
     * in; EaseUI's EaseChatMessageList uses them to find and load the conversation itself.
     */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider, List<EMMessage> messages) {
        this.customChatRowProvider = customChatRowProvider;
        refreshSelectLast(messages);
    }

    public void refresh(List<EMMessage> messages) {
        adapter.messages = new ArrayList<>(messages);
        adapter.notifyDataSetChanged();
    }

    public void refreshSelectLast(List<EMMessage> messages) {
        refresh(messages);
        listView.setSelection(messages.size() - 1);
    }

    public void refreshSeekTo(int position, List<EMMessage> messages) {
        refresh(messages);
        listView.setSelection(position);
    }

    public EMMessage getItem(int position) {
        return adapter.getItem(position);
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    private class MessageAdapter extends BaseAdapter {
        List<EMMessage> messages = new ArrayList<>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = messages.get(position);
            if (customChatRowProvider != null && customChatRowProvider.getCustomChatRowType(message) > 0) {
                EaseChatRow row = customChatRowProvider.getCustomChatRow(message, position, this);
                if (row != null) {
                    return row;
                }
            }
            Context context = parent.getContext();
            int dp = (int) context.getResources().getDisplayMetrics().density;
            boolean received = message.direct() == EMMessage.Direct.RECEIVE;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(VERTICAL);
            row.setGravity(received ? Gravity.START : Gravity.END);
            row.setPadding(10 * dp, 5 * dp, 10 * dp, 5 * dp);
            EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
            EaseUser user = received && provider != null && message.getFrom() != null ? provider.getUser(message.getFrom()) : null;
            if (user != null && user.getNick() != null) {
                TextView nickView = new TextView(context);
                nickView.setText(user.getNick());
                nickView.setTextColor(Color.GRAY);
                row.addView(nickView);
            }
            if (message.getBody() instanceof EMImageMessageBody) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(imageView, new LayoutParams(120 * dp, 120 * dp));
                Glide.with(context.getApplicationContext()).load(((EMImageMessageBody) message.getBody()).getLocalUrl()).into(imageView);
            } else if (message.getBody() instanceof EMTextMessageBody) {
                TextView textView = new TextView(context);
                textView.setText(((EMTextMessageBody) message.getBody()).getMessage());
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(received ? Color.WHITE : 0xFFA8E271);
                textView.setPadding(8 * dp, 6 * dp, 8 * dp, 6 * dp);
                row.addView(textView);
            }
            return row;
        }
    }
}
