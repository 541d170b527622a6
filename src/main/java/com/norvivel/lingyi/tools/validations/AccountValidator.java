/*
 * Accepts any text that is not empty after trimming, and reports a fixed message otherwise.
 */
package com.norvivel.lingyi.tools.validations;

import com.cndemoz.avalidations.Validator;

/**
 * 非空校验:账号、支付宝账号和姓名、各密码框共用
 */
public class AccountValidator implements Validator {

    @Override
    public boolean isValid(String text) {
        return text.trim().length() > 0;
    }

    @Override
    public String getMessage() {
        return "输入不能为空";
    }
}
