// Stand-in for the EaseUI kit of the Hyphenate chat SDK (EaseChatRow).
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Not abstract here and built from a Context alone, unlike EaseUI's EaseChatRow.
 */
public class EaseChatRow extends LinearLayout {
    public EaseChatRow(Context context) {
        super(context);
    }
}
