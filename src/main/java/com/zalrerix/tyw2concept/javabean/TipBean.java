/*
 * Holds a message string and an sn string, both null until set, with plain accessors.
 */
package com.zalrerix.tyw2concept.javabean;

public class TipBean {

    private String message;
    private String sn;

    public String getMessage() {
        return message;
    }

    public String getSn() {
        return sn;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
