/*
 * Shortcuts for starting an activity by class, with or without one string extra.
 */
package com.norvivel.lingyi.tools;

import android.content.Context;
import android.content.Intent;

public class IntentUtil {
    public static <T> void startActivity(Context context, Class<?> cls) {
        // No flags are added, so the launch behaves exactly as the given context's startActivity
        // does.
        context.startActivity(new Intent(context, cls));
    }

    public static void startActivityWithExtra(Context sourceContext, Class<?> targetClass, String key, String value) {
        Intent intent = new Intent(sourceContext, targetClass);
        intent.putExtra(key, value);
        sourceContext.startActivity(intent);
    }
}
