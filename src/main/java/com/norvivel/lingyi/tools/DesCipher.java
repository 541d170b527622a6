/*
 * Password-based DES encryption of strings. Each encrypt call draws a fresh random salt and IV,
 * derives the key from the seed with buildKey, and puts the salt and IV in front of the ciphertext
 * before Base64 encoding. decrypt reads them back from the same positions to rebuild the key and
 * IV. Both directions return null on any failure.
 */
package com.norvivel.lingyi.tools;

import android.util.Base64;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    private static Key buildKey(String seed, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // 由 seed 经 PBKDF2 派生 DES 密钥，salt 每次加密随机生成
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // 10000 PBKDF2 rounds with a 64-bit length yield exactly 8 bytes, the DES key size.
        byte[] rawKey = factory.generateSecret(new PBEKeySpec(seed.toCharArray(), salt, 10000, 64)).getEncoded();

        return new SecretKeySpec(rawKey, "DES");
    }

    public static String encrypt(String seed, String clearText) {
        return encrypt(seed, clearText.getBytes());
    }

    public static String encrypt(String seed, byte[] clearData) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");

            // 密文前依次是 8 字节 salt 和 8 字节随机 IV
            byte[] saltAndIv = new byte[16];
            // Bytes 0 to 7 become the salt and bytes 8 to 15 the IV.
            new SecureRandom().nextBytes(saltAndIv);
            IvParameterSpec iv = new IvParameterSpec(saltAndIv, 8, 8);

            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, buildKey(seed, Arrays.copyOf(saltAndIv, 8)), iv);

            byte[] encryptData = cipher.doFinal(clearData);

            // The layout is salt (8 bytes), then IV (8 bytes), then ciphertext. A 5-byte input
            // pads to one 8-byte block, giving 24 bytes before Base64.
            byte[] out = Arrays.copyOf(saltAndIv, 16 + encryptData.length);
            System.arraycopy(encryptData, 0, out, 16, encryptData.length);
            return Base64.encodeToString(out, Base64.DEFAULT);

        } catch (Exception e) {

        }
        return null;
    }

    public static String decrypt(String seed, String encryptText) {
        return decrypt(seed, Base64.decode(encryptText, Base64.DEFAULT));
    }


    public static String decrypt(String seed, byte[] encryptData) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Input shorter than 16 bytes cannot hold the salt and IV. The exception is caught and
            // null is returned.
            IvParameterSpec iv = new IvParameterSpec(encryptData, 8, 8);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, buildKey(seed, Arrays.copyOf(encryptData, 8)), iv);

            byte[] clearData = cipher.doFinal(encryptData, 16, encryptData.length - 16);

            // Decoding uses the platform default charset, which matches getBytes() in
            // encrypt(String, String).
            return new String(clearData);
        } catch (Exception e) {
        }
        return null;
    }
}
