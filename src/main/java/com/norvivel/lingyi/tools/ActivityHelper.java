/*
 * Static helpers for an activity: hiding the soft keyboard, removing the activity from the
 * application's activity list on exit, and showing a short loading toast that leaves the page
 * usable.
 */
package com.norvivel.lingyi.tools;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.norvivel.lingyi.MyApplication;

public class ActivityHelper {

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token covers the whole window, so this works whichever view holds
        // focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 页面退出后从应用的页面列表中移除
     */
    public static void onActivityExit(Activity activity) {
        MyApplication.removeActivity(activity);
    }

    /**
     * 提示正在加载,不挡住页面
     */
    public static void showLoading(Activity activity) {
        ToastUtil.showToast(activity, "加载中...");
    }
}
