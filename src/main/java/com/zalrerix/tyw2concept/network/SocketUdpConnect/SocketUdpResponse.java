/*
 * Plain data holder that Gson fills from a reply's JSON keys matching the field names. Fields
 * absent from the JSON keep null or 0. There are getters only, apart from the timeout flag, which
 * SocketUdpClient sets on the event it posts when a request goes unanswered.
 */
package com.zalrerix.tyw2concept.network.SocketUdpConnect;

/**
 * One reply from the robot's UDP service (JSON), or a timeout marker when no reply came.
 */
public class SocketUdpResponse {
    /**
     * transient makes Gson skip the field, so a freshly parsed reply has it false even if the JSON
     * carries a timeOut key.
     */
    private transient boolean timeOut;
    private String req;
    private String pkg;
    private int b64Len;
    private int pLen;
    private int offset;
    private int totalLen;
    private String result;
    private String cmd;
    private String sn;

    public boolean isTimeOut() {
        return timeOut;
    }

    public void setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
    }

    public String getReq() {
        return req;
    }

    public String getPkg() {
        return pkg;
    }

    public int getB64Len() {
        return b64Len;
    }

    public int getpLen() {
        return pLen;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotalLen() {
        return totalLen;
    }

    public String getResult() {
        return result;
    }

    public String getCmd() {
        return cmd;
    }

    public String getSn() {
        return sn;
    }
}
