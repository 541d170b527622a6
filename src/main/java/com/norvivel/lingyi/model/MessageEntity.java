/*
 * Response with a code and a list of messages, each with time, title and content strings. An
 * absent data key leaves the list null.
 */
package com.norvivel.lingyi.model;

import java.util.List;

public class MessageEntity {

    private String code;
    private List<MessageData> data;

    public String getCode() {
        return code;
    }

    public List<MessageData> getData() {
        return data;
    }

    public static class MessageData {

        private String time;
        private String title;
        private String content;

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
