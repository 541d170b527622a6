/*
 * Response with code, msg and one data object. The object carries share text, image and link
 * fields, two totals and an invitation code.
 */
package com.norvivel.lingyi.model;

public class InviteShareInfoEntity {

    private String code;
    private String msg;
    private InviteShareInfoData data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InviteShareInfoData getData() {
        return data;
    }

    public static class InviteShareInfoData {

        private String shareImg;
        private String shareLink;
        private String shareWord;
        private String shareTitle;
        /**
         * totalMoney and totalPeople are strings, so parse them before any arithmetic.
         */
        private String totalMoney;
        private String totalPeople;
        /**
         * invitationcode is all lower case and binds only to that exact key, while UserInfo1Data
         * reads invitationCode. Renaming either field breaks its binding.
         */
        private String invitationcode;

        public String getShareImg() {
            return shareImg;
        }

        public String getShareLink() {
            return shareLink;
        }

        public String getShareWord() {
            return shareWord;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public String getTotalPeople() {
            return totalPeople;
        }

        public String getInvitationcode() {
            return invitationcode;
        }
    }
}
