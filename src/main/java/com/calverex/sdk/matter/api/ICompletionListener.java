/*
 * Commissioning progress callbacks, mostly keyed by node id, from certificate delivery and
 * attestation through completion, plus string-coded errors.
 */
package com.calverex.sdk.matter.api;

public interface ICompletionListener {
    void onCommissioningComplete(long nodeId, int errorCode);

    void onError(String errorCode, String errorMsg);

    void onSendNOC(long nodeId);

    void onDeviceAttestationFailed(long nodeId, long errorCode, int attestationResult);

    void onReadCommissioningInfo(int vendorId, int productId, int wifiEndpointId, int threadEndpointId);
}
