/*
 * Response with code, msg and one data object holding count, canSign, tatalMoney and days as
 * strings.
 */
package com.norvivel.lingyi.model;

public class SignCountEntity {

    private String code;
    private String msg;
    private SignCountData data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public SignCountData getData() {
        return data;
    }

    public static class SignCountData {

        private String count;
        private String canSign;
        /**
         * tatalMoney binds to the key with that exact spelling. Renaming the field stops it from
         * being filled.
         */
        private String tatalMoney;
        private String days;

        public String getCount() {
            return count;
        }

        public String getCanSign() {
            return canSign;
        }

        public String getTatalMoney() {
            return tatalMoney;
        }

        public String getDays() {
            return days;
        }
    }
}
