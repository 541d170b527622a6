/*
 * Holds a code and message pair.
 */
package com.norvivel.lingyi.model;

public class UserInfo {

    private String code;
    private String msg;

    /**
     * The empty constructor lets a reflection-based mapper create the object; the other
     * constructor builds one in code.
     */
    public UserInfo() {
    }

    public UserInfo(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
