/*
 * Loads an RSA public key from Base64-encoded X.509 bytes and uses it to undo data the server
 * encrypted with its private key.
 */
package com.norvivel.lingyi.tools;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {
    public static PublicKey loadPublicKey(String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    // 服务端用私钥加密，这里用公钥解密
    public static byte[] decrypt(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // PKCS1 padding in ECB mode handles a single block, so data must fit in one key-length
        // block; a padding mismatch throws.
        return cipher.doFinal(data);
    }
}
