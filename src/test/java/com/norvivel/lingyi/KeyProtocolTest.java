/*
 * Robolectric tests of the crypto and input rules that the app's server calls depend on. One test
 * wraps a key with a freshly generated RSA private key and checks that RsaUtil unwraps it with the
 * matching public key and throws with any other key. Another fetches the wrapped key from the test
 * server and checks the whole chain: the JSON built by JsonRequestBuilder, HybridEncryptor's
 * encrypted payload that decrypts back to that JSON, logs that do not leak the key, and a login
 * payload. The last test runs the account, password and phone validators on edge inputs.
 */
package com.norvivel.lingyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Base64;

import com.cndemoz.avalidations.Validator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.base.TokenHolder;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.tools.HybridEncryptor;
import com.norvivel.lingyi.tools.KeyDecoder;
import com.norvivel.lingyi.tools.PublicKeyProvider;
import com.norvivel.lingyi.tools.RsaUtil;
import com.norvivel.lingyi.tools.TripleDesCipher;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.tools.validations.AccountValidator;
import com.norvivel.lingyi.tools.validations.PasswordValidator;
import com.norvivel.lingyi.tools.validations.PhoneRule;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The rules the encrypted calls rest on: key unwrap, payload encryption, request JSON, form validators. */
@RunWith(RobolectricTestRunner.class)
public class KeyProtocolTest extends ServerTestBase {

    @Test
    public void publicKeyUnwrapsWhatItsPrivateKeyWrapped() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        String desKey = "test-3des-key-of-26-bytes!";
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The wrap uses the private key, so only the matching public key can undo it, which is the
        // direction RsaUtil.decrypt is used in.
        rsa.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        String wrapped = Base64.encodeToString(rsa.doFinal(desKey.getBytes()), Base64.DEFAULT);

        // loadPublicKey takes the Base64 of the X.509 encoding that getEncoded returns for an RSA
        // public key.
        PublicKey publicKey = RsaUtil.loadPublicKey(Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT));
        assertEquals(desKey, new String(RsaUtil.decrypt(KeyDecoder.decode(wrapped), publicKey)));

        // A key from another pair fails the PKCS1 padding check, and decrypt has to throw
        // GeneralSecurityException instead of returning bytes.
        PublicKey otherKey = gen.generateKeyPair().getPublic();
        try {
            RsaUtil.decrypt(KeyDecoder.decode(wrapped), otherKey);
            fail();
        } catch (GeneralSecurityException expected) {
        }
    }

    @Test
    public void payloadIsEncryptedWithTheServersUnwrappedKey() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("RSA", RsaUtil.loadPublicKey(PublicKeyProvider.getPublicKey(ctx)).getAlgorithm());
        String wrapped = fetchWrappedKey();

        Map<String, String> map = new LinkedHashMap<>();
        // Quotes, a backslash, CJK text and angle brackets have to survive mapToJson's escaping;
        // parsing the JSON back checks this.
        map.put("qqOpenid", "openid=\"a\\b\"");
        map.put("userName", "灵蚁<用户>");
        String json = JsonRequestBuilder.mapToJson(map);
        JsonObject read = JsonParser.parseString(json).getAsJsonObject();
        assertEquals("openid=\"a\\b\"", read.get("qqOpenid").getAsString());
        assertEquals("灵蚁<用户>", read.get("userName").getAsString());

        // The token is cleared first, so the check after the call proves that encryptPayload set
        // it, with at least the 24 bytes of a 3DES key.
        TokenHolder.setToken(null);
        String data = HybridEncryptor.encryptPayload(wrapped, json, ctx);
        assertTrue(TokenHolder.token.length() >= 24);
        assertEquals(json, TripleDesCipher.decrypt(data));
        // No log line may contain the start of the wrapped key.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(wrapped.substring(0, 20)));
        }

        // buildLoginJson reads the wrapped key from preferences, so it has to be stored before the
        // call.
        UserPreferences.getInstance(ctx).setKey(wrapped);
        JsonObject login = JsonParser.parseString(
                TripleDesCipher.decrypt(JsonRequestBuilder.buildLoginJson(ctx, "13800081009", "e10adc39"))).getAsJsonObject();
        assertEquals("13800081009", login.get("userTel").getAsString());
        assertEquals("e10adc39", login.get("userPass").getAsString());
        // The time field is in epoch milliseconds and has to lie within one minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(login.get("time").getAsString())) < 60000);

        // a key not wrapped by the server's private key gives no payload, so no request is sent
        String forged = Base64.encodeToString(new byte[128], Base64.DEFAULT);
        assertNull(HybridEncryptor.encryptPayload(forged, json, ctx));
    }

    @Test
    public void formValidatorsAcceptAndReject() {
        Validator account = new AccountValidator();
        Validator password = new PasswordValidator();
        Validator phone = new PhoneRule();
        assertTrue(account.isValid("zhang"));
        // A blank account, including one of spaces only, is rejected.
        assertFalse(account.isValid(""));
        assertFalse(account.isValid("   "));
        assertTrue(password.isValid("123456"));
        assertFalse(password.isValid(" "));
        assertTrue(phone.isValid("13800138000"));
        // Phone numbers are trimmed before the check. A non-digit or a second digit of 2 makes an
        // 11-digit number invalid.
        assertTrue(phone.isValid(" 15912345678 "));
        assertFalse(phone.isValid("12345"));
        assertFalse(phone.isValid("12800138000"));
        assertFalse(phone.isValid("1380013800a"));
        assertFalse(phone.isValid(""));
    }

    static String fetchWrappedKey() throws Exception {
        // The key is requested by a POST with an empty body.
        Request request = new Request.Builder()
                .url(System.getProperty(MyApplication.SERVER_PROPERTY) + "/mo/ex/key")
                .post(RequestBody.create(null, new byte[0]))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The data field of the NormalEntity answer holds the wrapped key as a string.
            return new Gson().fromJson(response.body().string(), NormalEntity.class).getData().toString();
        }
    }
}
