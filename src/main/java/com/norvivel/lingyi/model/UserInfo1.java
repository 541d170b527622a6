/*
 * Response with code, msg and one UserInfo1Data object, which is null if data is absent.
 */
package com.norvivel.lingyi.model;

public class UserInfo1 {

    private String code;
    private String msg;
    private UserInfo1Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfo1Data getData() {
        return data;
    }
}
