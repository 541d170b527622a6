/*
 * Holds a code and a message, both null unless set by the two-argument constructor; nothing
 * changes them afterwards.
 */
package com.norvivel.lingyi.model;

public class UserInfoEntity {

    private String code;
    private String msg;

    public UserInfoEntity() {
    }

    public UserInfoEntity(String code, String msg) {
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
