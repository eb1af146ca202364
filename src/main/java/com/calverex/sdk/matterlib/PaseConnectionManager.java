/*
 * Single entry point for PASE sessions, commissioning and address-based pairing on the shared
 * controller, and that controller's completion listener. setCallback must run before these calls
 * for their results to arrive, because it stores the callback and attaches this object to the
 * controller. Each controller event is passed on to the stored callback, and dropped when none is
 * set.
 */
package com.calverex.sdk.matterlib;

import chip.devicecontroller.ChipDeviceController;
import chip.devicecontroller.NetworkCredentials;

/**
 * Runs PASE and commissioning on the controller and forwards its completion events to the one
 * registered CommissioningCallback.
 */
public class PaseConnectionManager implements ChipDeviceController.CompletionListener {
    private static final PaseConnectionManager INSTANCE = new PaseConnectionManager();

    /**
     * Volatile, so a change made on any thread is seen by whichever thread delivers controller
     * events.
     */
    private volatile CommissioningCallback callback;

    /**
     * The private constructor keeps INSTANCE the only object of this class that gets attached to
     * the controller.
     */
    private PaseConnectionManager() {
    }

    public static PaseConnectionManager getInstance() {
        return INSTANCE;
    }

    private ChipDeviceController controller() {
        return ControllerHolder.getInstance().getController();
    }

    public void setCallback(CommissioningCallback callback) {
        this.callback = callback;
        controller().setCompletionListener(this);
    }

    public void clearCallback() {
        // Leaves this object attached to the controller, so later events still arrive here and are
        // dropped until setCallback is called again.
        callback = null;
    }

    /** Detaches from the controller as well; setCallback attaches again. */
    public void release() {
        callback = null;
        controller().setCompletionListener(null);
    }

    public void establishBlePaseConnection(int connectionId, long nodeId, long setupPinCode) {
        // The BLE variant takes a connection id and the IP variant below an address and port; both
        // bind the session to nodeId and authenticate with the setup PIN.
        controller().establishPaseConnection(nodeId, connectionId, setupPinCode);
    }

    public void establishIpPaseConnection(long nodeId, String ipAddress, int port, long setupPinCode) {
        controller().establishPaseConnection(nodeId, ipAddress, port, setupPinCode);
    }

    public void commissionDevice(NetworkCredentials credentials, long nodeId) {
        controller().commissionDevice(nodeId, null, credentials);
    }

    public void pairDevice(Long nodeId, String address, int port, int discriminator, long pinCode) {
        controller().pairDeviceWithAddress(nodeId, address, port, discriminator, pinCode, null);
    }

    public void continueCommissioning(long nodeId, boolean okToContinue) {
        ChipDeviceController c = controller();
        // The controller expects the pointer of the device being commissioned, so it is looked up
        // by node id just before continuing or aborting with okToContinue.
        c.continueCommissioning(c.getDeviceBeingCommissionedPointer(nodeId), okToContinue);
    }

    @Override
    public void onPairingComplete(int errorCode) {
        // Reading the field once into a local keeps a clear on another thread from slipping
        // between the null check and the call.
        CommissioningCallback cb = callback;
        if (cb != null) {
            cb.onPairingComplete(errorCode);
        }
    }

    @Override
    public void onReadCommissioningInfo(int vendorId, int productId, int wifiEndpointId, int threadEndpointId) {
        CommissioningCallback cb = callback;
        if (cb != null) {
            cb.onReadCommissioningInfo(vendorId, productId, wifiEndpointId, threadEndpointId);
        }
    }

    @Override
    public void onDeviceAttestationFailed(long nodeId, long errorCode, int attestationResult) {
        CommissioningCallback cb = callback;
        if (cb != null) {
            cb.onDeviceAttestationFailed(nodeId, errorCode, attestationResult);
        }
    }

    @Override
    public void onCommissioningStatusUpdate(long nodeId, String stage, int errorCode) {
        CommissioningCallback cb = callback;
        if (cb != null) {
            cb.onCommissioningStatusUpdate(nodeId, stage, errorCode);
        }
    }

    @Override
    public void onConnectNetworkResponse(long nodeId, int networkStatus, String debugText) {
        CommissioningCallback cb = callback;
        if (cb != null) {
            cb.onConnectNetworkResponse(nodeId, networkStatus, debugText);
        }
    }

    @Override
    public void onCommissioningComplete(long nodeId, int errorCode) {
        CommissioningCallback cb = callback;
        if (cb != null) {
            cb.onCommissioningComplete(nodeId, errorCode);
        }
    }
}
