/*
 * Receives the result of the pairing-window request that EnhancedCommissioningCallback started and
 * passes it to the owning device's enhanced-commissioning callback. It clears that field after the
 * first report, so any later event finds it null and is only logged.
 */
package com.calverex.sdk.matter.presenter;

import chip.devicecontroller.OpenCommissioningCallback;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IThingMatterMultipleFabricDevice;

public class OpenPairingWindowCallback implements OpenCommissioningCallback {

    protected final EnhancedCommissioningCallback enhancedCallback;

    public OpenPairingWindowCallback(EnhancedCommissioningCallback callback) {
        enhancedCallback = callback;
    }

    @Override
    public void onError(int status, long deviceId) {
        L.e("ThingMatterMultipleFabricDevice", "sendEnhancedCommissioningCommand onError: " + status);
        if (enhancedCallback.device.mEnhancedCommissioningDataCallback != null) {
            // The raw status is added to the message so the caller can see why the window did not
            // open.
            enhancedCallback.device.mEnhancedCommissioningDataCallback.onError("3999", "open pairing window failed: " + status);
            enhancedCallback.device.mEnhancedCommissioningDataCallback = null;
        }
    }

    @Override
    public void onSuccess(long deviceId, String manualPairingCode, String qrCode) {
        L.i("ThingMatterMultipleFabricDevice", "sendEnhancedCommissioningCommand : qrCode=" + qrCode + " manualPairingCode=" + manualPairingCode);
        if (enhancedCallback.device.mEnhancedCommissioningDataCallback != null) {
            // The QR code and manual code come from the controller, but the duration does not. It
            // is copied from the passcode the window was opened with, so the caller receives the
            // same value that was sent.
            IThingMatterMultipleFabricDevice.SetupCodePayload payload = new IThingMatterMultipleFabricDevice.SetupCodePayload(qrCode, manualPairingCode);
            payload.duration = enhancedCallback.passcode.duration;
            enhancedCallback.device.mEnhancedCommissioningDataCallback.onSuccess(payload);
            enhancedCallback.device.mEnhancedCommissioningDataCallback = null;
        }
    }
}
