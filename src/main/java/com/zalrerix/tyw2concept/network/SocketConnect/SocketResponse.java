package com.zalrerix.tyw2concept.network.SocketConnect;

/**
 * Holds one parsed socket response: its info type, message text, payload, dInfo and device serial.
 * It also carries a timeout value and a SocketCallBack for the party waiting on it.
 */
public class SocketResponse{
    private int timeout;
    private SocketCallBack socketCallBack;
    /**
     * This is the untyped payload. Callers can turn it into a concrete type with
     * SocketPackageManager.parseAs or extractSweepAreas.
     */
    private Object data;
    private String message;
    private int infoType;
    private Object dInfo;
    private String sn;

    public Object getData() {
        return data;
    }

    public int getInfoType() {
        return infoType;
    }

    public String getMessage() {
        return message;
    }

    public String getSn() {
        return sn;
    }

    public SocketCallBack getSocketCallBack() {
        return socketCallBack;
    }

    public int getTimeout() {
        return timeout;
    }

    public Object getdInfo() {
        return dInfo;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSocketCallBack(SocketCallBack socketCallBack) {
        this.socketCallBack = socketCallBack;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setdInfo(Object dInfo) {
        this.dInfo = dInfo;
    }
    /**
     * Writes infoType, message and dInfo one per line. StringBuilder prints "null" for a missing
     * message or dInfo. The data line is added only when data is non-null, because calling
     * data.toString() on null would throw.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("infoType = ").append(infoType).append("\n");
        sb.append("message = ").append(message).append("\n");
        sb.append("dInfo = ").append(dInfo).append("\n");
        if (data != null) {
            sb.append("data = ").append(data.toString()).append("\n");
        }
        return sb.toString();
    }

}
