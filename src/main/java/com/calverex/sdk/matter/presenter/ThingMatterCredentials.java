package com.calverex.sdk.matter.presenter;

import chip.devicecontroller.ChipDeviceController;

import com.calverex.sdk.matterlib.ControllerHolder;

public enum ThingMatterCredentials {
    INSTANCE;

    /** True when the pointer's CASE session no longer reaches the node on this app's fabric. */
    public boolean sessionExpired(long devicePointer) {
        ChipDeviceController controller = ControllerHolder.getInstance().getController();
        return controller == null || !controller.isSessionActive(devicePointer);
    }
}
