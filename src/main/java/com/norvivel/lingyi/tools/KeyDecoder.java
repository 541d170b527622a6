/*
 * Decodes a Base64 string with Android's DEFAULT flags into raw bytes.
 */
package com.norvivel.lingyi.tools;

import android.util.Base64;

public class KeyDecoder {
    public static byte[] decode(String key) {
        return Base64.decode(key, Base64.DEFAULT);
    }
}
