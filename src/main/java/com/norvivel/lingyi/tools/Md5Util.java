/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters. Returns
 * null if hashing fails, including when src is null.
 */
package com.norvivel.lingyi.tools;

import java.security.MessageDigest;

public class Md5Util {
    /**
     * 利用javax 对字符串进行md5加密
     *
     * @param src
     * @return
     */
    public static String md5(String src) {
        String result = null;

        try {
            // getBytes uses the platform default charset, so non-ASCII input hashes differently
            // across charsets.
            byte[] btInput = src.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();

            int j = 0;
            int n = md.length;
            char[] str = new char[n * 2];

            for (int i = 0; i < n; i++) {
                byte byte0 = md[i];

                // The byte widens to a sign-extended int, yet >>> 4 followed by & 0xf still yields
                // the high nibble. For 0xAB this gives 0xA, then the low nibble 0xB, and the
                // output is "ab".
                str[j++] = HEX_DIGITS[byte0 >>> 4 & 0xf];

                str[j++] = HEX_DIGITS[byte0 & 0xf];
            }

            // 把摘要转换成十六进制的字符串形式
            result = new String(str).toLowerCase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    // 用来将字节转换成16进制表示的字符
    static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

}
