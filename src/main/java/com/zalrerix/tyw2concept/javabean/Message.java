package com.zalrerix.tyw2concept.javabean;

/**
 * Message carried by a device notification; code is looked up in the error-code table.
 */
public class Message {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
