// Stand-in for the vendor home SDK: data pushed on the transfer channel for a subscribed device.
package com.calverex.smart.home.sdk.bean;

public class TransferDataBean {
    private final String devId;
    private final String data;

    public TransferDataBean(String devId, String data) {
        this.devId = devId;
        this.data = data;
    }

    public String getDevId() {
        return devId;
    }

    public String getData() {
        return data;
    }
}
