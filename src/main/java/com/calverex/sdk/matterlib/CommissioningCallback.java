/*
 * Receives the results of pairing and commissioning: completion and stage updates per node,
 * vendor, product and network endpoint ids read from the device, network connect replies,
 * attestation failures, and errors given as strings.
 */
package com.calverex.sdk.matterlib;

/**
 * Events of a PASE session and of commissioning, as PaseConnectionManager forwards them.
 */
public interface CommissioningCallback {
    void onCommissioningComplete(long nodeId, int errorCode);

    void onCommissioningStatusUpdate(long nodeId, String stage, int errorCode);

    void onPairingComplete(int status);

    void onReadCommissioningInfo(int vendorId, int productId, int wifiEndpointId, int threadEndpointId);

    void onConnectNetworkResponse(long nodeId, int networkStatus, String debugText);

    void onError(String errorCode, String errorMsg);

    void onDeviceAttestationFailed(long nodeId, long errorCode, int attestationResult);
}
