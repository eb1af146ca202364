/*
 * Reports a connection outcome: a device pointer, or the failing node id with error text.
 */
package com.calverex.sdk.matter.api;

public interface ConnectedDeviceCallback {
    void onDeviceConnected(long devicePointer);

    void onConnectionFailure(long nodeId, String error);
}
