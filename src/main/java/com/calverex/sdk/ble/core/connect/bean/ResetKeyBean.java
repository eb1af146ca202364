package com.calverex.sdk.ble.core.connect.bean;

/**
 * Cloud answer for resetting a BLE device: bind state, or why it may not be reset, plus the key.
 */
public class ResetKeyBean {
    private String errorCode;
    private boolean bindStatus;
    public String resetKey;
    public String random;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(boolean bindStatus) {
        this.bindStatus = bindStatus;
    }

    @Override
    public String toString() {
        return "ResetKeyBean{errorCode=" + errorCode + ", bindStatus=" + bindStatus + "}";
    }
}
