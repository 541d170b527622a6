/*
 * Validates digit-only strings and checks mobile numbers against REGEX_MOBILE.
 */
package com.norvivel.lingyi.tools;

import java.util.regex.Pattern;

public class StringValidator {

    /**
     * 正则表达式：验证手机号
     */
    public static final String REGEX_MOBILE = "^1(3[0-9]|4[57]|5[012356789]|6[2567]|8[0-9]|7[0-7]|9[0-35-9])\\d{8}$";

    /**
     * 验证字符串是否全是数字，长度必须大于3，否则返回false
     * @param str
     * @return
     */
    public static boolean isNumeric(String str){
        if(str == null || str.length() <= 3){
            return false;
        }

        for (int i = 0; i < str.length(); i++){
            char c = str.charAt(i);
            // Only ASCII 0 to 9 pass. "1234" is true, "123" fails the length check, and "12a4"
            // fails here.
            if (c < '0' || c > '9'){
                return false;
            }
        }
        return true;
    }

    /**
     * 验证是否是有效的手机号码
     * @param phone
     * @return
     */
    public static boolean isPhoneNumber(String phone){
        // The pattern is anchored with ^ and $, so find matches only the whole string. For
        // example, 13812345678 passes as 1, then 38, then eight digits.
        return Pattern.compile(REGEX_MOBILE).matcher(phone).find();
    }

}
