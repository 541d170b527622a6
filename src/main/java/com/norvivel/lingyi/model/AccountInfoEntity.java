/*
 * Response holding a code and a list of items. Every value, including price, click and money, is
 * kept as a string.
 */
package com.norvivel.lingyi.model;

import java.util.List;

/**
 * There are no setters or constructor, so a reflection-based JSON mapper fills the fields. Each
 * field name must match its response key exactly.
 */
public class AccountInfoEntity {

    private String code;
    private List<AccountInfoData> data;

    public String getCode() {
        return code;
    }

    public List<AccountInfoData> getData() {
        return data;
    }

    public static class AccountInfoData {

        private String zid;
        private String aid;
        private String title;
        private String click;
        private String time;
        private String price;
        private String type;
        /**
         * imgs is a single string here, unlike the list in ShareListData. With Gson, a JSON array
         * in this key fails to parse.
         */
        private String imgs;
        private String state;
        private String week;
        private String money;

        public String getZid() {
            return zid;
        }

        public String getAid() {
            return aid;
        }

        public String getTitle() {
            return title;
        }

        public String getClick() {
            return click;
        }

        public String getTime() {
            return time;
        }

        public String getPrice() {
            return price;
        }

        public String getType() {
            return type;
        }

        public String getImgs() {
            return imgs;
        }

        public String getState() {
            return state;
        }

        public String getWeek() {
            return week;
        }

        public String getMoney() {
            return money;
        }
    }
}
