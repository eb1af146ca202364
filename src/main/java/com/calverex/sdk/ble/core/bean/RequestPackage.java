/*
 * Holds one byte array, either a new zero-filled one of the given length or the caller's own
 * array, kept without copying.
 */
package com.calverex.sdk.ble.core.bean;

public class RequestPackage {
    private final byte[] data;

    public RequestPackage(int length) {
        this.data = new byte[length];
    }

    public RequestPackage(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
