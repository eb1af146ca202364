/*
 * Base for device classes; it keeps the device id given at construction.
 */
package com.calverex.sdk.matter.presenter;

public class BaseMatterDevice {
    protected String devId;

    public BaseMatterDevice(String devId) {
        this.devId = devId;
    }
}
