/*
 * Trims the text, then lets StringValidator.isPhoneNumber decide whether it is a valid phone
 * number.
 */
package com.norvivel.lingyi.tools.validations;

import com.cndemoz.avalidations.Validator;
import com.norvivel.lingyi.tools.StringValidator;

/**
 * 手机号格式校验
 */
public class PhoneRule implements Validator {

    @Override
    public boolean isValid(String text) {
        return StringValidator.isPhoneNumber(text.trim());
    }

    @Override
    public String getMessage() {
        return "请输入正确的手机号";
    }
}
