/*
 * Response with a code and a list of items, each with money, tel, time, headImg and state as
 * strings.
 */
package com.norvivel.lingyi.model;

import java.util.List;

public class InviteListEntity {

    private String code;
    private List<InviteListData> data;

    public String getCode() {
        return code;
    }

    public List<InviteListData> getData() {
        return data;
    }

    public static class InviteListData {

        /**
         * Nothing here checks or formats values; money and state arrive as sent.
         */
        private String money;
        private String tel;
        private String time;
        private String headImg;
        private String state;

        public String getMoney() {
            return money;
        }

        public String getTel() {
            return tel;
        }

        public String getTime() {
            return time;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getState() {
            return state;
        }
    }
}
