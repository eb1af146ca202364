// Stand-in for the vendor home SDK: one message of the message center.
package com.calverex.smart.sdk.bean.message;

public class MessageBean {
    private final int msgType;
    private final String msgContent;
    private final String dateTime;

    public MessageBean(int msgType, String msgContent, String dateTime) {
        this.msgType = msgType;
        this.msgContent = msgContent;
        this.dateTime = dateTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getDateTime() {
        return dateTime;
    }
}
