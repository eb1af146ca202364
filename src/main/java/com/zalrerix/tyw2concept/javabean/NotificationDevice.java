/*
 * Holds one notification: a title, message text, a time kept as a string and a Message object, all
 * stored and returned as given.
 */
package com.zalrerix.tyw2concept.javabean;

public class NotificationDevice {

    private String title;
    private String message;
    private String time;
    /**
     * No import names Message, so the type resolves from this package and is not
     * android.os.Message.
     */
    private Message msg;

    public String getMessage() {
        return message;
    }

    public Message getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
