/*
 * Mutable holder pairing an int type code with a connection-exists flag; both default to 0 and
 * false until set.
 */
package com.zalrerix.tyw2concept.javabean;

public class SweepExist {

    private int type;
    private boolean isExistConnect;

    public int getType() {
        return type;
    }

    public boolean isExistConnect() {
        return isExistConnect;
    }

    public void setExistConnect(boolean existConnect) {
        isExistConnect = existConnect;
    }

    public void setType(int type) {
        this.type = type;
    }
}
