package com.norvivel.lingyi.tools;

import android.os.Build;
import android.util.Base64;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    private static Key buildKey(String seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator keyGen = KeyGenerator.getInstance("DES");
        SecureRandom sr = null;
        if (Build.VERSION.SDK_INT >= 17)
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        else
            sr = SecureRandom.getInstance("SHA1PRNG");
        sr.setSeed(seed.getBytes());
        keyGen.init(64, sr);

        byte[] rawKey = keyGen.generateKey().getEncoded();

        return new SecretKeySpec(rawKey, "DES");
    }

    public static String encrypt(String seed, String clearText) {
        return encrypt(seed, clearText.getBytes());
    }

    public static String encrypt(String seed, byte[] clearData) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");

            IvParameterSpec iv = new IvParameterSpec("01020304".getBytes());

            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, buildKey(seed), iv);

            byte[] encryptData = cipher.doFinal(clearData);

            return Base64.encodeToString(encryptData, Base64.DEFAULT);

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
            IvParameterSpec iv = new IvParameterSpec("01020304".getBytes());
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, buildKey(seed), iv);

            byte[] clearData = cipher.doFinal(encryptData);

            return new String(clearData);
        } catch (Exception e) {
        }
        return null;
    }
}
