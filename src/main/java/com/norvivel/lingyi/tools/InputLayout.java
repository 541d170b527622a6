/*
 * A LinearLayout that checks key events before the input method sees them. While the input method
 * reports itself active, Back is forwarded to the activity registered through the static
 * setWebActivity. setWebActivity must be called before a Back press reaches this layout.
 */
package com.norvivel.lingyi.tools;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

public class InputLayout extends LinearLayout {

    /**
     * One field shared by every instance; the last activity passed to setWebActivity receives
     * forwarded Back events.
     */
    private static Activity webActivity;

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputLayout(Context context) {
        super(context);
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void setWebActivity(Activity activity) {
        webActivity = activity;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        Logger.info("我在EditTextUtils中");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isShow = imm.isActive();
        boolean keyCodeBack = false;
        // Returning true consumes Back before the input method gets it; other keys go through the
        // normal dispatchKeyEvent path and its result is returned.
        if (isShow && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            webActivity.dispatchKeyEvent(event);
            Logger.info("我在keycodeBack中");
            keyCodeBack = true;
        } else {
            keyCodeBack = super.dispatchKeyEvent(event);
        }
        return keyCodeBack;
    }
}
