/*
 * Minimal response with only a code and a message, both strings.
 */
package com.norvivel.lingyi.model;

public class Entity {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
