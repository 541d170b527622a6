// Stand-in for the EaseUI kit of the Hyphenate chat SDK (EaseChatInputMenu): text input, send button, "+" extend menu.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EaseChatInputMenu extends LinearLayout {
    public static final int ITEM_PICTURE = 2;
    private final EditText editText;
    private final LinearLayout extendMenuContainer;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout primaryMenu = new LinearLayout(context);
        Button moreButton = new Button(context);
        moreButton.setText("+");
        editText = new EditText(context);
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        primaryMenu.addView(moreButton);
        primaryMenu.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        primaryMenu.addView(sendButton);
        extendMenuContainer = new LinearLayout(context);
        extendMenuContainer.setVisibility(GONE);
        // Only a picture item exists here; in the real kit the extend menu holds the items the
        // fragment registers, by default camera, picture and location.
        Button pictureButton = new Button(context);
        pictureButton.setText("图片");
        extendMenuContainer.addView(pictureButton);
        addView(primaryMenu);
        addView(extendMenuContainer);

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                extendMenuContainer.setVisibility(extendMenuContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (content.length() > 0 && listener != null) {
                    editText.setText("");
                    listener.onSendMessage(content);
                }
            }
        });
        pictureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideExtendMenuContainer();
                if (listener != null) {
                    listener.onExtendMenuItemClick(ITEM_PICTURE, v);
                }
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void hideExtendMenuContainer() {
        extendMenuContainer.setVisibility(GONE);
    }

    public void insertText(String text) {
        editText.getText().insert(editText.getSelectionStart(), text);
    }

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onExtendMenuItemClick(int itemId, View view);
    }
}
