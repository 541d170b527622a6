/*
 * Two toast paths. show uses the CustomToast built once in init. showToast reuses a single plain
 * Toast and updates its text instead of creating a new one per call.
 */
package com.norvivel.lingyi.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Context appContext;
    private static CustomToast customToast;

    private static Toast toast = null;

    public static void init(Context context) {
        appContext = context;
        customToast = new CustomToast(context);
    }

    public static void show(CharSequence msg) {
        // init must have run first, because until then customToast is null.
        customToast.setMessage(msg);
        customToast.show();
    }

    /**
     * 复用同一个吐司显示文本
     *
     * @param context context
     * @param text    吐司内容
     */
    public static void showToast(Context context, String text) {
        if (toast == null) {
            // The context from the first call is kept for the life of the process.
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
