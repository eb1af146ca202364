/*
 * Is the envelope Gson serializes into every outgoing socket message. connectionType and infoType
 * select the request kind, data holds the payload, and dInfo is stamped at construction time.
 */
package com.zalrerix.tyw2concept.network.SocketConnect;

import com.zalrerix.tyw2concept.module.application.MyApplication;

/**
 * 用于socket通讯的请求信息
 */
public class SocketRequest {
    /**
     * This field stays 0 unless set, as in buildCleanRequest and buildModeRequest.
     */
    private int connectionType;
    private int infoType;
    private Object data;


    /**
     * Gson writes this field as the nested "dInfo" object, with keys ts and userId.
     */
    private DInfo dInfo = new DInfo();

    /**
     * Records the creation time in milliseconds as a string, plus the current user id.
     * MyApplication's user data must therefore already exist when any request is built. A request
     * held and sent later keeps its creation time.
     */
    public SocketRequest() {
        dInfo.setTs(String.valueOf(System.currentTimeMillis()));
        dInfo.setUserId(MyApplication.getInstance().getUserData().getUserId());
    }

    public int getConnectionType() {
        return connectionType;
    }

    public Object getData() {
        return data;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    /**
     * A non-static inner class. Gson serializes its two string fields without needing a reference
     * back to the outer request.
     */
    class DInfo {
        private String ts;
        private String userId;

        public String getTs() {
            return ts;
        }

        public String getUserId() {
            return userId;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    class Extend {
        private String taskid;
        private String usid;

        public String getTaskid() {
            return taskid;
        }

        public String getUsid() {
            return usid;
        }

        public void setTaskid(String taskid) {
            this.taskid = taskid;
        }

        public void setUsid(String usid) {
            this.usid = usid;
        }
    }
}
