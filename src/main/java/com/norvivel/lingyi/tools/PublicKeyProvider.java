/*
 * Builds the public key string that HybridEncryptor passes to RsaUtil.loadPublicKey. It joins a
 * fixed Base64 prefix, then the device id, then a string resource, in that order.
 */
package com.norvivel.lingyi.tools;

import android.content.Context;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.DeviceIdProvider;

public class PublicKeyProvider {
    public static String getPublicKey(Context context) {
        String deviceId = DeviceIdProvider.getDeviceId(context);
        String keyClue = context.getString(R.string.for_god_sick_gbk);
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCQCQL+IniQxMq5VGlK+RUxQqqWOA4R20076vEl\n" + deviceId + keyClue;
    }
}
