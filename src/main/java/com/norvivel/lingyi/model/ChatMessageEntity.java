/*
 * Response with a code and a list of messages. Each message carries content, sponsor and type as
 * strings, exactly as received.
 */
package com.norvivel.lingyi.model;

import java.util.List;

public class ChatMessageEntity {

    private String code;
    private List<ChatMessageData> data;

    public String getCode() {
        return code;
    }

    public List<ChatMessageData> getData() {
        return data;
    }

    public static class ChatMessageData {

        private String content;
        /**
         * sponsor and type are passed through untouched; nothing here checks their values.
         */
        private String sponsor;
        private String type;

        public String getContent() {
            return content;
        }

        public String getSponsor() {
            return sponsor;
        }

        public String getType() {
            return type;
        }
    }
}
