// Stand-in for the vendor SDK's record of a device found by activation token.
package com.calverex.smart.interior.device.bean;

public class GwDevResp {
    private final String gwId;

    public GwDevResp(String gwId) {
        this.gwId = gwId;
    }

    public String getGwId() {
        return gwId;
    }
}
