/*
 * Returns ANDROID_ID. String.valueOf turns a null result into the text null instead of returning
 * null.
 */
package com.norvivel.lingyi.base;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdProvider {
    public static String getDeviceId(Context context) {
        return String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
