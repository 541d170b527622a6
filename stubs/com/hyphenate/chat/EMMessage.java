// Stand-in for the Hyphenate chat SDK (EMMessage).
package com.hyphenate.chat;

import java.io.File;

public class EMMessage {
    public enum Type {TXT, IMAGE}

    public enum Direct {SEND, RECEIVE}

    /**
     * Only two states here; the Hyphenate SDK also has INPROGRESS and FAIL.
     */
    public enum Status {CREATE, SUCCESS}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    private final Type type;
    private Direct direct = Direct.SEND;
    private Status status = Status.CREATE;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private EMMessageBody body;

    private EMMessage(Type type) {
        this.type = type;
        from = EMClient.getInstance().getCurrentUser();
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setReceipt(to);
        return message;
    }

    /**
     * sendOriginalImage is ignored here; the Hyphenate SDK uses it to choose whether the original
     * or a compressed image is sent.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
        EMMessage message = new EMMessage(Type.IMAGE);
        message.addBody(new EMImageMessageBody(new File(imagePath)));
        message.setReceipt(to);
        return message;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public Direct direct() {
        return direct;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
    }
}
