package com.zalrerix.tyw2concept.javabean;

/**
 * Reply to a map restore; code 0 means accepted.
 */
public class BackResultBean {
    private int code;

    public int getCode() {
        return code;
    }
}
