/*
 * Triple-DES in CBC mode with PKCS5 padding, keyed from TokenHolder.token. encrypt turns UTF-8
 * text into Base64 ciphertext and decrypt reverses it. Both use the same key derivation and the
 * same fixed IV, so a round trip works only while the token is unchanged. Failures are thrown to
 * the caller, not caught.
 */
package com.norvivel.lingyi.tools;

import android.util.Base64;

import com.norvivel.lingyi.base.TokenHolder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDesCipher {

    public static String encrypt(String plainText)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // DESedeKeySpec needs at least 24 key bytes and uses the first 24. A shorter token throws
        // InvalidKeyException. The token's bytes come from the platform default charset.
        DESedeKeySpec key = new DESedeKeySpec(TokenHolder.token.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance("desede")
                .generateSecret(key);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // The IV is the same 8 bytes on every call, and decrypt must repeat it exactly.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey,
                new IvParameterSpec("01234567".getBytes()));
        // Padding rounds up to whole 8-byte blocks. 10 UTF-8 bytes give 16 bytes of ciphertext,
        // and exactly 8 bytes also give 16.
        byte[] encryptData = cipher.doFinal(plainText.getBytes("utf-8"));

        return Base64.encodeToString(encryptData, Base64.DEFAULT);


    }

    public static String decrypt(String cipherText)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        DESedeKeySpec key = new DESedeKeySpec(TokenHolder.token.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance("desede")
                .generateSecret(key);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey,
                new IvParameterSpec("01234567".getBytes()));
        // Base64.decode throws IllegalArgumentException on malformed input. Because that exception
        // is unchecked, it reaches the caller.
        byte[] clearByte = cipher.doFinal(Base64.decode(cipherText,
                Base64.DEFAULT));
        return new String(clearByte, "utf-8");

    }
}
