/*
 * Holds a server message with an id, its content and a creation time. The time is stored raw and
 * reformatted only when it is read.
 */
package com.zalrerix.tyw2concept.javabean;

import com.zalrerix.tyw2concept.util.TimestampTool;

public class NotificationServer {

    private String systemMessageId;
    private String messageContent;
    private String createTime;

    public String getCreateTime() {
        // Each call passes the stored string through TimestampTool.formatIsoTime, so the value
        // returned differs from what setCreateTime received.
        return TimestampTool.formatIsoTime(createTime);
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getSystemMessageId() {
        return systemMessageId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setSystemMessageId(String systemMessageId) {
        this.systemMessageId = systemMessageId;
    }
}
