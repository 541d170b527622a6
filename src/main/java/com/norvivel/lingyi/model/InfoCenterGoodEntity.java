/*
 * Response with a code and a list of items. Each item names a liker through likeUserName and
 * likeHeadImg, alongside username, comment, adTitle, adId and adImg.
 */
package com.norvivel.lingyi.model;

import java.util.List;

public class InfoCenterGoodEntity {

    private String code;
    private List<InfoCenterGoodData> data;

    public String getCode() {
        return code;
    }

    public List<InfoCenterGoodData> getData() {
        return data;
    }

    public static class InfoCenterGoodData {

        /**
         * All values are strings with no setters. Fields bind by exact name, so a missing key
         * reads back as null.
         */
        private String likeUserName;
        private String time;
        private String adTitle;
        private String adId;
        private String likeHeadImg;
        private String adImg;
        private String username;
        private String comment;

        public String getLikeUserName() {
            return likeUserName;
        }

        public String getTime() {
            return time;
        }

        public String getAdTitle() {
            return adTitle;
        }

        public String getAdId() {
            return adId;
        }

        public String getLikeHeadImg() {
            return likeHeadImg;
        }

        public String getAdImg() {
            return adImg;
        }

        public String getUsername() {
            return username;
        }

        public String getComment() {
            return comment;
        }
    }
}
