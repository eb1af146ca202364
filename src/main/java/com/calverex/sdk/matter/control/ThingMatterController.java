/*
 * Uses the shared Matter controller for a vendor-specific cluster whose attributes carry an
 * activation token and a command and result pair. It also checks whether a live session exists for
 * a node and pushes online state into the device list cache. All controller calls go through the
 * ControllerHolder instance.
 */
package com.calverex.sdk.matter.control;

import chip.devicecontroller.ChipDeviceController;

import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.matter.presenter.ThingMatterCredentials;
import com.calverex.sdk.matter.presenter.connect.bean.ConnectedNode;
import com.calverex.sdk.matterlib.ConnectionStateManager;
import com.calverex.sdk.matterlib.ControllerHolder;
import com.calverex.sdk.matterlib.MatterDeviceChecker;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.sdk.api.IThingDataCallback;

/**
 * This vendor's extensions over Matter: the vendor cluster (token, uuid, product id, commands)
 * and the online state handed to the device cache.
 */
public enum ThingMatterController {
    INSTANCE;

    public static final long THING_CLUSTER = 0xFFF1FC01L;
    public static final long ATTR_TOKEN = 0;
    public static final long ATTR_UUID = 1;
    public static final long ATTR_PRODUCT_ID = 2;
    public static final long ATTR_COMMAND = 3;
    public static final long ATTR_COMMAND_RESULT = 4;

    private volatile boolean pairThingDevice;

    /**
     * Ignored when the device plugin is missing or devId is null.
     */
    public void onStatusChanged(String devId, boolean online) {
        IThingDevicePlugin plugin = PluginManager.service(IThingDevicePlugin.class);
        if (plugin != null && devId != null) {
            plugin.getDevListCacheManager().updateOnline(devId, online);
        }
    }

    /** Writes the activation token attribute; 0 on success, else the interaction status. */
    public int writeActiveToken(long devicePointer, String json) {
        return ControllerHolder.getInstance().getController().writeAttribute(devicePointer, 0, THING_CLUSTER, ATTR_TOKEN, json);
    }

    public void setPairThingDevice(boolean pairThingDevice) {
        this.pairThingDevice = pairThingDevice;
    }

    public boolean sessionAvailable(long fabricId, long nodeId) {
        // The session is looked up by the operational name built from the fabric's local index and
        // the node id, so both must match an existing connection.
        String name = MatterDeviceChecker.buildOperationalName(ControllerHolder.getInstance().getFabricIndex(fabricId), nodeId);
        ConnectedNode node = ConnectionStateManager.getInstance().getConnectedNode(name);
        // A known connection still counts as unavailable once its session has expired.
        return node != null && !ThingMatterCredentials.INSTANCE.sessionExpired(node.devicePointer);
    }

    /** A vendor command: written to the command attribute, answered in the result attribute. */
    public void sendCommand(long devicePointer, String json, IThingDataCallback<String> callback) {
        ChipDeviceController controller = ControllerHolder.getInstance().getController();
        // The read below starts only after the write reports status 0; a nonzero status ends the
        // call, with that status in the message.
        int status = controller.writeAttribute(devicePointer, 0, THING_CLUSTER, ATTR_COMMAND, json);
        if (status != 0) {
            callback.onError("DevErrorCode.DEV_PUBLISH_ERROR", "command write status " + status);
            return;
        }
        // The result attribute's value is passed on as is; an exception without a message is
        // reported as the text null.
        controller.readAttribute(devicePointer, 0, THING_CLUSTER, ATTR_COMMAND_RESULT, new ChipDeviceController.AttributeCallback() {
            @Override
            public void onSuccess(String value) {
                callback.onSuccess(value);
            }

            @Override
            public void onError(Exception e) {
                callback.onError("DevErrorCode.DEV_PUBLISH_ERROR", String.valueOf(e.getMessage()));
            }
        });
    }
}
