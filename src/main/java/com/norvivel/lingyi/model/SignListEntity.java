/*
 * Response with code, msg and a list of entries, each a signTime and a money string. A missing
 * data key leaves the list null.
 */
package com.norvivel.lingyi.model;

import java.util.List;

public class SignListEntity {

    private String code;
    private String msg;
    private List<SignListData> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<SignListData> getData() {
        return data;
    }

    public static class SignListData {

        private String signTime;
        private String money;

        public String getSignTime() {
            return signTime;
        }

        public String getMoney() {
            return money;
        }
    }
}
