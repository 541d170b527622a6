/*
 * Response carrying only a code and a message.
 */
package com.norvivel.lingyi.model;

public class SignMoneyEntity {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
