/*
 * Response with a code and one data object holding appMsg, commentsMsg and likeMsg. All three are
 * strings, so callers parse or compare them as text.
 */
package com.norvivel.lingyi.model;

public class InfoStateEntity {

    private String code;
    private InfoStateData data;

    public String getCode() {
        return code;
    }

    public InfoStateData getData() {
        return data;
    }

    public static class InfoStateData {

        private String appMsg;
        private String commentsMsg;
        private String likeMsg;

        public String getAppMsg() {
            return appMsg;
        }

        public String getCommentsMsg() {
            return commentsMsg;
        }

        public String getLikeMsg() {
            return likeMsg;
        }
    }
}
