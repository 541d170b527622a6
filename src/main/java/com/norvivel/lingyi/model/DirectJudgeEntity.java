/*
 * Response with a code and a list of DirectJudgeDate items. Each item holds user, text, like and
 * reply values as strings.
 */
package com.norvivel.lingyi.model;

import java.util.List;

public class DirectJudgeEntity {

    private String code;
    private List<DirectJudgeDate> data;

    public String getCode() {
        return code;
    }

    public List<DirectJudgeDate> getData() {
        return data;
    }

    public static class DirectJudgeDate {

        /**
         * replyImg is held separately from headimg; both are plain strings.
         */
        private String replyImg;
        private String username;
        private String time;
        private String content;
        private String like;
        private String canLike;
        private String cid;
        private String headimg;
        /**
         * countReply is text, so parse it before comparing or adding.
         */
        private String countReply;

        public String getReplyImg() {
            return replyImg;
        }

        public String getUsername() {
            return username;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public String getLike() {
            return like;
        }

        /**
         * like and canLike are the only setters, so an item's like state can change after parsing
         * while the other fields stay fixed. For example, 4 becomes setLike with 5.
         */
        public void setLike(String like) {
            this.like = like;
        }

        public String getCanLike() {
            return canLike;
        }

        public void setCanLike(String canLike) {
            this.canLike = canLike;
        }

        public String getCid() {
            return cid;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getCountReply() {
            return countReply;
        }
    }
}
