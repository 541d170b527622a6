/*
 * A Toast whose view is an inflated layout, centered on screen and shown for the short duration.
 * setMessage puts the text into that layout's TextView.
 */
package com.norvivel.lingyi.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivel.lingyi.R;

public class CustomToast extends Toast {

    private TextView messageView;

    public CustomToast(Context context) {
        super(context);
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(LENGTH_SHORT);

        View view = LayoutInflater.from(context).inflate(R.layout.panel_custom_toast, null);
        // messageView is kept so that setMessage can change the text of the same view on later
        // shows.
        messageView = view.findViewById(R.id.tv_common_custom_toast);
        setView(view);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
