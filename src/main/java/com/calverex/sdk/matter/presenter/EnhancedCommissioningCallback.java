/*
 * Opens a Matter commissioning window on a device that is already connected. Once the connect
 * manager supplies the native device pointer, the controller is looked up by the stored fabric id
 * and asked to open a pairing window with the passcode's duration, iteration count, discriminator
 * and PIN. An OpenPairingWindowCallback wraps this object and later reads its device and passcode.
 * Failures are reported through the device's shared enhanced-commissioning callback, which is
 * cleared after reporting so that later events find it null.
 */
package com.calverex.sdk.matter.presenter;

import chip.devicecontroller.ChipDeviceController;

import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matterlib.ControllerHolder;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IThingMatterMultipleFabricDevice;

public class EnhancedCommissioningCallback implements ConnectedDeviceCallback {

    /**
     * Owner of the shared mEnhancedCommissioningDataCallback field. This class and
     * OpenPairingWindowCallback both report to that field and then set it to null.
     */
    protected final ThingMatterMultipleFabricDevice device;
    protected final long fabricId;
    protected final IThingMatterMultipleFabricDevice.MultipleFabricPasscode passcode;

    public EnhancedCommissioningCallback(ThingMatterMultipleFabricDevice device, long fabricId, IThingMatterMultipleFabricDevice.MultipleFabricPasscode passcode) {
        this.device = device;
        this.fabricId = fabricId;
        this.passcode = passcode;
    }

    @Override
    public void onDeviceConnected(long devicePtr) {
        // The controller is looked up per fabric, so it must be the fabric the device bean was
        // connected under. A missing controller ends the request with an error instead of opening
        // a window.
        ChipDeviceController deviceController = ControllerHolder.getInstance().getController(fabricId);
        if (deviceController != null) {
            deviceController.openPairingWindowWithPINCallback(devicePtr, passcode.duration, passcode.iteration, passcode.discriminator, passcode.passcode, new OpenPairingWindowCallback(EnhancedCommissioningCallback.this));
        } else {
            if (device.mEnhancedCommissioningDataCallback != null) {
                device.mEnhancedCommissioningDataCallback.onError("3028", "Matter device controller uninitialized.");
                device.mEnhancedCommissioningDataCallback = null;
            }
        }
    }

    @Override
    public void onConnectionFailure(long nodeId, String error) {
        L.e("ThingMatterMultipleFabricDevice", "sendEnhancedCommissioningCommand onConnectionFailure: " + error);
        if (device.mEnhancedCommissioningDataCallback != null) {
            device.mEnhancedCommissioningDataCallback.onError("3036", error);
            device.mEnhancedCommissioningDataCallback = null;
        }
    }
}
