/*
 * Pairs a response code with a nested record of one withdrawal: the amount, state and reason, the
 * account and name it pays to, and the application and release times.
 */
package com.norvivel.lingyi.model;

public class WithdrawDetialEntity {

    private String code;
    private WithdrawDetialData data;

    public String getCode() {
        return code;
    }

    public WithdrawDetialData getData() {
        return data;
    }

    public static class WithdrawDetialData {

        /**
         * The amount and both times are kept as strings, so any number or date parsing is left to
         * whoever reads this object.
         */
        private String money;
        private String state;
        private String reason;
        private String aliAccount;
        private String applicationTime;
        private String aliName;
        private String releaseTime;

        public String getMoney() {
            return money;
        }

        public String getState() {
            return state;
        }

        public String getReason() {
            return reason;
        }

        public String getAliAccount() {
            return aliAccount;
        }

        public String getApplicationTime() {
            return applicationTime;
        }

        public String getAliName() {
            return aliName;
        }

        public String getReleaseTime() {
            return releaseTime;
        }
    }
}
