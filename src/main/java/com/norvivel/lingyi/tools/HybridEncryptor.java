/*
 * Decrypts a wrapped key with the RSA public key, stores it in TokenHolder, then encrypts the
 * payload with TripleDesCipher. Returns the Base64 result, or null if any step throws.
 */
package com.norvivel.lingyi.tools;

import android.content.Context;

import com.norvivel.lingyi.base.TokenHolder;

import java.security.PublicKey;

public class HybridEncryptor {
    public static String encryptPayload(String desKey,String plainText,Context context){
        String result = null;

        Logger.info("DesKey的值****");
        try{
            PublicKey publicKey = RsaUtil.loadPublicKey(PublicKeyProvider.getPublicKey(context));
            // 用公钥解出 DES 密钥
            byte[] desKeyBytes = RsaUtil.decrypt(KeyDecoder.decode(desKey), publicKey);
            String plainDesKey = new String(desKeyBytes);
            // This must run before TripleDesCipher.encrypt, which takes no key argument and builds
            // its key from TokenHolder.token.
            TokenHolder.setToken(plainDesKey);

            // 利用解密后的 DESKey 对请求参数进行加密
            result = TripleDesCipher.encrypt(plainText);
            Logger.info("加密后的数据结果"+result);
        }catch (Exception e){
            e.printStackTrace();
            Logger.info("异常了"+e);
        }
        return  result;
    }
}
