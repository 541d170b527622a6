/*
 * Unit-tests the app's cipher and validation helpers under Robolectric: TripleDesCipher keyed by
 * the token that TokenHolder holds, DesCipher keyed by a seed, Md5Util, and StringValidator's
 * rules for phone numbers and numeric strings.
 */
package com.norvivel.lingyi.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvivel.lingyi.base.TokenHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherTest {

    @Test
    public void tripleDesRoundTripWithTheToken() throws Exception {
        // The token is exactly 24 characters long, the length the next test shows is needed for a
        // key.
        TokenHolder.setToken("0123456789abcdefghijklmn");
        String json = "{\"userTel\":\"13800138000\",\"nickName\":\"灵蚁\"}";
        String enc = TripleDesCipher.encrypt(json);
        assertNotEquals(json, enc);
        assertEquals(json, TripleDesCipher.decrypt(enc));

        // With a different token, decryption must either give other text or fail on its padding;
        // the test passes in both cases.
        TokenHolder.setToken("another-24-byte-token-xx");
        try {
            assertNotEquals(json, TripleDesCipher.decrypt(enc));
        } catch (javax.crypto.BadPaddingException expected) {
            // 换了密钥解不开
        }
    }

    @Test
    public void tokenShorterThan24BytesIsRefused() throws Exception {
        // A 5-character token is too short for a key, so encrypt must throw InvalidKeyException;
        // fail() catches the case where it returns instead.
        TokenHolder.setToken("short");
        try {
            TripleDesCipher.encrypt("x");
            fail();
        } catch (java.security.InvalidKeyException expected) {
        }
    }

    @Test
    public void desRoundTripWithTheSameSeedOnly() {
        String enc = DesCipher.encrypt("seed-1", "我是测试数据");
        assertEquals("我是测试数据", DesCipher.decrypt("seed-1", enc));
        assertNotEquals("我是测试数据", DesCipher.decrypt("seed-2", enc));
        // 同一 seed 再加密一次，密文不同
        assertNotEquals(enc, DesCipher.encrypt("seed-1", "我是测试数据"));
    }

    @Test
    public void md5IsLowercaseHex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.md5("123456"));
        // Even the empty string must hash to exactly 32 lowercase hex digits, so leading zeros are
        // kept.
        assertTrue(Md5Util.md5("").matches("[0-9a-f]{32}"));
    }

    @Test
    public void phoneAndNumberRules() {
        assertTrue(StringValidator.isPhoneNumber("13800138000"));
        assertTrue(StringValidator.isPhoneNumber("17712345678"));
        assertTrue(StringValidator.isPhoneNumber("16612345678"));
        assertTrue(StringValidator.isPhoneNumber("19912345678"));
        // A second digit of 2 is refused, and 10 digits are too few.
        assertEquals(false, StringValidator.isPhoneNumber("12800138000"));
        assertEquals(false, StringValidator.isPhoneNumber("1380013800"));
        // 3 digits are refused but 4 are accepted, so isNumeric demands a minimum length as well
        // as digits only.
        assertEquals(false, StringValidator.isNumeric("123"));
        assertTrue(StringValidator.isNumeric("1234"));
        assertEquals(false, StringValidator.isNumeric("12a4"));
    }
}
