/*
 * Response with a code and a list of items. Each item holds two name and text pairs, username with
 * content and replyName with replyContent, plus adTitle, adId and adImg.
 */
package com.norvivel.lingyi.model;

import java.util.List;

public class InfoCenterBackEntity {

    private String code;
    private List<InfoCenterBackData> data;

    public String getCode() {
        return code;
    }

    public List<InfoCenterBackData> getData() {
        return data;
    }

    public static class InfoCenterBackData {

        /**
         * Field names must equal the response keys. A missing key makes its getter return null.
         */
        private String replyName;
        private String time;
        private String replyContent;
        /**
         * Unlike BackJudgeEntity and DirectJudgeEntity there are no setters, so like and canLike
         * cannot change after parsing.
         */
        private String like;
        private String adTitle;
        private String canLike;
        private String adId;
        /**
         * Each item has two image strings, replyUserImg and adImg.
         */
        private String replyUserImg;
        private String adImg;
        private String username;
        private String content;
        private String cid;

        public String getReplyName() {
            return replyName;
        }

        public String getTime() {
            return time;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public String getLike() {
            return like;
        }

        public String getAdTitle() {
            return adTitle;
        }

        public String getCanLike() {
            return canLike;
        }

        public String getAdId() {
            return adId;
        }

        public String getReplyUserImg() {
            return replyUserImg;
        }

        public String getAdImg() {
            return adImg;
        }

        public String getUsername() {
            return username;
        }

        public String getContent() {
            return content;
        }

        public String getCid() {
            return cid;
        }
    }
}
