/*
 * Response with a code and a list of items. Each item holds username and content, replyName and
 * replyContent, a like value, cid, and adTitle, adId and adImg.
 */
package com.norvivel.lingyi.model;

import java.util.List;

public class InfoCenterJudgeEntity {

    private String code;
    private List<InfoCenterJudgeData> data;

    public String getCode() {
        return code;
    }

    public List<InfoCenterJudgeData> getData() {
        return data;
    }

    public static class InfoCenterJudgeData {

        private String replyName;
        private String replyContent;
        private String username;
        private String time;
        private String content;
        private String adTitle;
        /**
         * like is read-only, and unlike InfoCenterBackData there is no canLike field.
         */
        private String like;
        private String adId;
        /**
         * The image field here is headimg, while InfoCenterBackData uses replyUserImg; the mapper
         * matches each name exactly.
         */
        private String headimg;
        private String adImg;
        private String cid;

        public String getReplyName() {
            return replyName;
        }

        public String getReplyContent() {
            return replyContent;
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

        public String getAdTitle() {
            return adTitle;
        }

        public String getLike() {
            return like;
        }

        public String getAdId() {
            return adId;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getAdImg() {
            return adImg;
        }

        public String getCid() {
            return cid;
        }
    }
}
