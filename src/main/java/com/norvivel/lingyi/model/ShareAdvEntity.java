/*
 * Response with a code and one data object holding link, shareWord, imgs and content strings.
 */
package com.norvivel.lingyi.model;

public class ShareAdvEntity {

    private String code;
    private ShareAdvData data;

    public String getCode() {
        return code;
    }

    public ShareAdvData getData() {
        return data;
    }

    public static class ShareAdvData {

        private String link;
        private String shareWord;
        /**
         * imgs is one string here, while ShareListData reads the same key as a list.
         */
        private String imgs;
        private String content;

        public String getLink() {
            return link;
        }

        public String getShareWord() {
            return shareWord;
        }

        public String getImgs() {
            return imgs;
        }

        public String getContent() {
            return content;
        }
    }
}
