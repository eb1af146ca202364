package com.calverex.sdk.matterlib;

import android.content.Context;

import chip.devicecontroller.ChipDeviceController;
import chip.platform.AndroidChipPlatform;

import com.calverex.sdk.matter.bean.FabricInfo;

/**
 * Holds the Matter platform and the device controller of the app's fabric, and the node being
 * commissioned.
 */
public class ControllerHolder {
    /** The fabric this app's controller administers. */
    private static final long DEFAULT_FABRIC_ID = 1L;

    private static final ControllerHolder INSTANCE = new ControllerHolder();

    private final FabricInfo fabricInfo = new FabricInfo(DEFAULT_FABRIC_ID);
    private ChipDeviceController controller;
    private AndroidChipPlatform platform;
    private long commissioningNodeId;

    private ControllerHolder() {
    }

    public static ControllerHolder getInstance() {
        return INSTANCE;
    }

    /** Creates the controller once; later calls reuse it. */
    public synchronized void prepare() {
        if (controller == null) {
            controller = new ChipDeviceController(fabricInfo.fabricId);
        }
    }

    public synchronized ChipDeviceController getController() {
        prepare();
        return controller;
    }

    /** The controller of the given fabric, or null for a fabric this app does not administer. */
    public ChipDeviceController getController(long fabricId) {
        return fabricId == fabricInfo.fabricId ? getController() : null;
    }

    /** Index of the fabric in the controller's fabric table; 0 when the fabric is not available. */
    public long getFabricIndex(long fabricId) {
        ChipDeviceController c = getController(fabricId);
        return c == null ? 0 : c.getFabricIndex();
    }

    public long getFabricId() {
        return fabricInfo.fabricId;
    }

    public FabricInfo getFabricInfo() {
        return fabricInfo;
    }

    public long getCompressedFabricId(long fabricId) {
        ChipDeviceController c = getController(fabricId);
        return c == null ? 0 : c.getCompressedFabricId();
    }

    public void setCommissioningNodeId(long nodeId) {
        commissioningNodeId = nodeId;
    }

    /** Pointer of the PASE session with the node being commissioned. */
    public long getDevicePointer(long nodeId) {
        return getController().getDeviceBeingCommissionedPointer(nodeId);
    }

    public void stopCommissioning() {
        if (commissioningNodeId != 0) {
            getController().stopDevicePairing(commissioningNodeId);
            commissioningNodeId = 0;
        }
    }

    public synchronized AndroidChipPlatform getPlatform(Context context) {
        if (platform == null) {
            platform = new AndroidChipPlatform();
        }
        return platform;
    }
}
