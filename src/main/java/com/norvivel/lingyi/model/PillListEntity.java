/*
 * Response with a code and a list of items holding money, type, state, time, week and zid, all as
 * strings.
 */
package com.norvivel.lingyi.model;

import java.util.List;

public class PillListEntity {

    private String code;
    private List<PillListData> data;

    public String getCode() {
        return code;
    }

    public List<PillListData> getData() {
        return data;
    }

    public static class PillListData {

        /**
         * Shares money, type, state, time, week and zid with AccountInfoData but none of its other
         * fields. The two classes are unrelated types.
         */
        private String money;
        private String type;
        private String state;
        private String time;
        private String week;
        private String zid;

        public String getMoney() {
            return money;
        }

        public String getType() {
            return type;
        }

        public String getState() {
            return state;
        }

        public String getTime() {
            return time;
        }

        public String getWeek() {
            return week;
        }

        public String getZid() {
            return zid;
        }
    }
}
