/*
 * Implements the Matter activator entry points. parseSetupCode decodes a setup code. startDiscover
 * wraps the result in a ConnectDeviceBuilder for connectDevice, which starts a ConnectMatterDevice
 * discovery. commissionDevice builds a ThingCommissionMatterDevice from the discovery result and
 * runs it. Both tasks are kept in fields so cancelActivator can release them, and
 * continueCommissioningDevice forwards the attestation decision to CommissionDevice. A static
 * timestamp shared by all instances drops connect requests that arrive too close together.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.calverex.sdk.matter.activator.IMatterActivator;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.discover.DiscoverServiceImp;
import com.calverex.sdk.matter.presenter.PaseConnectionKeeper;
import com.calverex.sdk.matter.util.CountdownUtil;
import com.calverex.sdk.matter.util.RecordPairLog;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.MatterActivatorCallback;
import com.calverex.smart.sdk.api.MatterDiscoveryCallback;
import com.calverex.smart.sdk.bean.BaseDiscoveryInfo;
import com.calverex.smart.sdk.bean.CommissioningParameters;
import com.calverex.smart.sdk.bean.ConnectDeviceBuilder;
import com.calverex.smart.sdk.bean.ConnectResult;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.EstablishResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;
import com.calverex.smart.sdk.bean.ThreadNetworkScanResult;
import com.calverex.smart.sdk.bean.UuidInfo;

@RequiresApi
public class MatterDeviceActivator implements IMatterActivator {
    private static final String LOG_TAG = "thing_matter _ThingMatterDeviceActivatorImpl";

    private ConnectMatterDevice connectTask;
    private ThingCommissionMatterDevice commissionTask;

    /**
     * Time of the last connect call that was let through. It is shared across instances and
     * changed only by isDebounced.
     */
    private static long lastConnectTime = 0;
    private static final long DEBOUNCE_INTERVAL_MS = 30L;

    /**
     * Returns true without moving the timestamp when less than 30 ms have passed since the last
     * accepted call. For example, after a call accepted at 1000 ms, a call at 1020 is dropped,
     * while a call at 1031 is accepted and becomes the new reference.
     */
    public static boolean isDebounced() {
        long currentTime = System.currentTimeMillis();
        long timeSinceLastCall = currentTime - lastConnectTime;

        if (timeSinceLastCall < DEBOUNCE_INTERVAL_MS) {
            return true;
        } else {
            lastConnectTime = currentTime;
            return false;
        }
    }

    /**
     * Stops the keeper, countdown, commissioning, cloud activation and discovery on every call.
     * Tasks are released only once per attempt, because an empty or already canceled status returns
     * before the tasks are touched. Errors are logged, never thrown.
     */
    @Override
    public synchronized void cancelActivator() {
        try {
            PaseConnectionKeeper.INSTANCE.stopKeeper();
            CountdownUtil.INSTANCE.stopCountdown();

            ControllerHolder.getInstance().stopCommissioning();
            PairingManager.getInstance().cancelActivation();
            L.i("thing_matter_pair ", "[CANCEL_ ] ------ current status is: " + MatterPairState.currentStatus);
            DiscoverServiceImp.getInstance().cancelDiscover();
            if (TextUtils.isEmpty(MatterPairState.currentStatus) || TextUtils.equals(MatterPairState.currentStatus, MatterPairState.STATUS_CANCELED)) {
                return;
            }
            MatterPairState.currentStatus = MatterPairState.STATUS_CANCELED;

            if (this.connectTask != null) {
                this.connectTask.release();
                connectTask = null;
            }
            if (this.commissionTask != null) {
                this.commissionTask.release();
                commissionTask = null;
            }
        } catch (Throwable e) {
            L.e("thing_matter_pair ", "cancelActivator throwable: " + e);
        }

    }

    /**
     * Stops the PASE keeper first. When a discovery result is present, it is flattened into a
     * ConnectResult and the parameters are rebuilt around it; the builder receives only the setup
     * payload, SSID, token, gateway id, space id, timeout and password from the original. Without
     * a discovery result the original parameters are used as given. The new task replaces
     * commissionTask before it runs.
     */
    @Override
    public void commissionDevice(CommissioningParameters commissioningParameters, MatterActivatorCallback callback) {
        MatterEventLogger.recordEvent(LOG_TAG, "commissionDevice called.");
        PaseConnectionKeeper.INSTANCE.stopKeeper();

        DiscoveryResult discoveryResult = commissioningParameters.getDiscoveryResult();
        if (discoveryResult != null) {
            ConnectResult connectDeviceResult = new ConnectResult();
            DiscoveryResult.DiscoveryType discoveryType = discoveryResult.discoveryType;
            switch (discoveryType) {
                // mDNS results supply an address and port. BLE results instead supply the Thread
                // gateway id when a Thread scan result exists. uuid stays unset when the source
                // has no UuidInfo.
                case MDNS:
                    connectDeviceResult.discoveryType = ConnectResult.DiscoveryType.MDNS;
                    MatterDiscoveryInfo mdnsResult = discoveryResult.mdnsResult;
                    connectDeviceResult.ipAddress = mdnsResult.ipAddress;
                    connectDeviceResult.port = mdnsResult.port;
                    connectDeviceResult.typeEnum = mdnsResult.establishResult.typeEnum;
                    UuidInfo mdnsUuid = mdnsResult.uuidInfo;
                    if (mdnsUuid != null) {
                        connectDeviceResult.uuid = mdnsUuid.uuid;
                    }
                    break;
                case BLE:
                    connectDeviceResult.discoveryType = ConnectResult.DiscoveryType.BLE;
                    BaseDiscoveryInfo bleResult = discoveryResult.bleResult;
                    EstablishResult establishResult = bleResult.establishResult;
                    connectDeviceResult.typeEnum = establishResult.typeEnum;
                    ThreadNetworkScanResult threadNetworkScanResult = establishResult.threadNetworkScanResult;
                    if (threadNetworkScanResult != null) {
                        connectDeviceResult.gwId = threadNetworkScanResult.gwId;
                    }
                    UuidInfo bleUuid = bleResult.uuidInfo;
                    if (bleUuid != null) {
                        connectDeviceResult.uuid = bleUuid.uuid;
                    }
                    break;
            }
            // These fields are copied for either discovery type.
            connectDeviceResult.isThingMatter = discoveryResult.isThingMatter;
            connectDeviceResult.thingActive = discoveryResult.thingActive;
            connectDeviceResult.nodeId = discoveryResult.nodeId;
            connectDeviceResult.thingProductId = discoveryResult.thingProductId;

            CommissioningParameters commissioningParam = new CommissioningParameters.Builder().connectDeviceResult(connectDeviceResult)
                    .setupPayload(commissioningParameters.getSetupPayload())
                    .ssid(commissioningParameters.getSsid())
                    .token(commissioningParameters.getToken())
                    .gwId(commissioningParameters.getGwId())
                    .spaceId(commissioningParameters.getSpaceId())
                    .timeOut(commissioningParameters.getTimeOut())
                    .password(commissioningParameters.getPassword())
                    .build();
            commissionTask = new ThingCommissionMatterDevice(commissioningParam, callback);
        } else {
            commissionTask = new ThingCommissionMatterDevice(commissioningParameters, callback);
        }

        commissionTask.commissionDevice();
    }

    /**
     * A call within 30 ms of the last accepted one is dropped with only a log, so the caller's
     * callback hears nothing. An accepted call replaces connectTask and starts discovery.
     */
    @Override
    public void connectDevice(ConnectDeviceBuilder connectDeviceBuilder) {
        if (isDebounced()) {
            L.w(LOG_TAG, "正在防抖动...");
            return;
        }
        L.i("thing_matter_pair ", "connectDevice -----");
        connectTask = new ConnectMatterDevice(connectDeviceBuilder);
        connectTask.startDiscover();
    }

    @Override
    public void continueCommissioningDevice(long fabricId, long nodeId, boolean continueCommissioning) {
        CommissionDevice.getInstance().continueCommissioning(nodeId, continueCommissioning);
    }

    @Override
    public SetupPayload parseSetupCode(String payloadString) {
        SetupPayload payload = SetupPayloadParser.parse(payloadString);
        if (payload != null) {
            L.i("thing_matter_pair ", "parseSetupCode ---: " + payload);
        }
        RecordPairLog.INSTANCE.payloadString = payloadString;
        return payload;
    }

    @Override
    public void startDiscover(SetupPayload payload, long timeout, long spaceId, MatterDiscoveryCallback callback) {
        if (payload == null) {
            L.e("thing_matter_pair ", "startDiscover payload is null");
            if (callback == null) {
                throw new IllegalArgumentException("MatterCodeInfoPayload is empty.");
            }
            callback.onError("3013", "MatterCodeInfoPayload is empty");
            return;
        }
        ConnectDeviceBuilder connectDeviceBuilder = new ConnectDeviceBuilder();
        connectDeviceBuilder.setSetupPayload(payload)
                .setTimeout(timeout)
                .setSpaceId(spaceId)
                .setCallback(callback);
        connectDevice(connectDeviceBuilder);
    }
}
