/*
 * Response with a code and a list of items. Each item has type, time, title, click, clickMoney,
 * money, aid and a list of image strings.
 */
package com.norvivel.lingyi.model;

import java.util.List;

public class ShareListEntity {

    private String code;
    private List<ShareListData> data;

    public String getCode() {
        return code;
    }

    public List<ShareListData> getData() {
        return data;
    }

    public static class ShareListData {

        private String type;
        private String time;
        private String title;
        /**
         * click and clickMoney are both strings, so any arithmetic on them needs parsing first.
         */
        private String click;
        private String clickMoney;
        private String money;
        /**
         * imgs must be a JSON array in the response. With Gson, a plain string in this key fails
         * the whole parse.
         */
        private List<String> imgs;
        private String aid;

        public String getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getClick() {
            return click;
        }

        public String getClickMoney() {
            return clickMoney;
        }

        public String getMoney() {
            return money;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public String getAid() {
            return aid;
        }
    }
}
