// Stand-in for the vendor home SDK: one file pushed on the sweeper byte-data channel.
package com.calverex.smart.android.sweeper.bean;

public class SweeperByteData {
    private final String devId;
    private final byte[] data;

    public SweeperByteData(String devId, byte[] data) {
        this.devId = devId;
        this.data = data;
    }

    public String getDevId() {
        return devId;
    }

    public byte[] getData() {
        return data;
    }
}
