/*
 * A process-wide wrapper over one private SharedPreferences file. getInstance creates it lazily
 * under a lock from the first context passed, and later contexts are ignored.
 */
package com.norvivel.lingyi.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static PreferenceHelper instance;

    private SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("dandelion_spf", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null)
            instance = new PreferenceHelper(context);
        return instance;
    }

    public PreferenceHelper putLong(String key, long value) {
        // apply writes to disk asynchronously, so the value can be read at once but persisting is
        // not awaited. Returning this allows chained puts.
        preferences.edit().putLong(key, value).apply();
        return this;
    }

    /**
     * defValue is unboxed, so it must not be null.
     */
    public long getLong(String key, Long defValue) {
        return preferences.getLong(key, defValue);
    }

    public PreferenceHelper putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
        return this;
    }

    public Boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
