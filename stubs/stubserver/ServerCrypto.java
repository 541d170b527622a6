// Stand-in for the app's backend server (the /mo/ API): its half of the key protocol.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ServerCrypto {
    private final SecretKey desKey;
    private final String wrappedKey;

    public ServerCrypto(String privateKeyPem, String desKeyText) throws Exception {
        String b64 = privateKeyPem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, privateKey);
        byte[] keyBytes = desKeyText.getBytes(StandardCharsets.US_ASCII);
        wrappedKey = Base64.getEncoder().encodeToString(rsa.doFinal(keyBytes));
        desKey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes));
    }

    /** The 3DES key, RSA-encrypted with the private key, Base64: the answer of /mo/ex/key. */
    public String wrappedKey() {
        return wrappedKey;
    }

    public String decrypt(String base64) throws Exception {
        byte[] in = Base64.getMimeDecoder().decode(base64.replaceAll("\\s", ""));
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
    }

    public String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(mode, desKey, new IvParameterSpec("01234567".getBytes(StandardCharsets.US_ASCII)));
        return c;
    }
}
