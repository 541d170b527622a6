/*
 * Accepts any text that is not empty after trimming, and otherwise gives a message asking for the
 * password.
 */
package com.norvivel.lingyi.tools.validations;

import com.cndemoz.avalidations.Validator;

/**
 * 登录密码非空校验
 */
public class PasswordValidator implements Validator {

    @Override
    public boolean isValid(String text) {
        return text.trim().length() > 0;
    }

    @Override
    public String getMessage() {
        return "请输入密码";
    }
}
