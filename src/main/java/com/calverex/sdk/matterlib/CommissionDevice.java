/*
 * Drives one Matter commissioning attempt as a singleton. setListener registers this object as the
 * PaseConnectionManager callback and stores the caller's listener. pairDevice, commissionWifi or
 * commissionThread then hand the work to PaseConnectionManager, whose callbacks come back into
 * this class. Numeric callback errors become string codes for the listener, and the final outcome
 * goes through notifyCommissioningComplete or reportError, which deliver it once, drop the
 * listener and clear the manager callback. The listener, continueMode, deviceAddress and
 * connectionInfo are shared across these steps, so setListener must come before each attempt;
 * setFabricName separately labels the fabric on a node.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import chip.devicecontroller.ChipClusters;
import chip.devicecontroller.ChipDeviceController;
import chip.devicecontroller.ChipStructs;
import chip.devicecontroller.NetworkCredentials;

import com.alibaba.fastjson.JSON;
import com.calverex.sdk.matter.api.ICompletionListener;
import com.calverex.sdk.matter.util.RecordPairLog;
import com.calverex.smart.android.common.utils.HexUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.ThingUtil;
import com.calverex.smart.android.network.ThingSmartNetWork;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class CommissionDevice implements CommissioningCallback {

    private static final String LOG_TAG = "thing_matter CommissionDevice";

    /**
     * Receiver for the current attempt. setListener sets it, and it is nulled after the first
     * final outcome, so later reports reach nobody until it is set again.
     */
    private ICompletionListener listener;

    /**
     * When the SendNOC stage reports this status, the listener gets code 3061 instead of the
     * generic 3005.
     */
    public static final int SEND_NOC_ERROR_CODE = 126;

    /**
     * Network status codes checked in onConnectNetworkResponse: 5 maps to 3001, 7 and 9 map to
     * 3002, and 11 maps to 3003. Any other non-zero status is only logged.
     */
    public final int ssidNotFoundCode = 5;

    public final int wrongPasswordCode = 7;

    public final int alternateWrongPasswordCode = 9;

    public final int ipObtainFailCode = 11;

    /**
     * Recomputed from the compressed fabric id and node id after every network response, whether
     * it succeeded or not; null until the first response.
     */
    public String deviceAddress = null;


    /**
     * Set only when handleIpAddresses finds an IPv4 or IPv6 address. Nothing in this class clears
     * it, so it keeps the previous value when a later response has none.
     */
    public DeviceHint connectionInfo;

    /**
     * True after the user declined to continue past an attestation failure. In that state
     * errorCode 172 is reported as 3055 instead of 3005. setListener resets it.
     */
    private boolean continueMode;

    private CommissionDevice() {
        continueMode = false;
    }

    /**
     * The JVM creates INSTANCE when it first initializes this holder class on the first
     * getInstance call, which gives one lazily built instance without explicit locking.
     */
    public static class InstanceHolder {
        private static final CommissionDevice INSTANCE = new CommissionDevice();

        private InstanceHolder() {
        }

        public static CommissionDevice getInstance() {
            return INSTANCE;
        }
    }

    public static CommissionDevice getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Uses the application name as the fabric label of node deviceId on the controller's current
     * fabric. Nothing happens when the name is empty or no cluster comes back. The label update
     * and the fabrics read are issued back to back on the same cluster without waiting for each
     * other, and their results are only logged.
     */
    public void setFabricName(long deviceId) {
        String fabricName = ThingUtil.getApplicationName(ThingSmartNetWork.getAppContext());
        if (!TextUtils.isEmpty(fabricName)) {
            L.i(LOG_TAG, "start set fabric name: " + fabricName);
            long fabricId = ControllerHolder.getInstance().getFabricInfo().fabricId;
            ClusterProvider.INSTANCE
                    .getOperationalCredentialsCluster(
                            fabricId,
                            deviceId,
                            new ClusterProvider.ClusterCallback<ChipClusters.OperationalCredentialsCluster>() {
                                @Override
                                public void onResult(
                                        @Nullable
                                                ChipClusters.OperationalCredentialsCluster
                                                        cluster) {
                                    if (cluster != null) {
                                        cluster.updateFabricLabel(
                                                new ChipClusters.OperationalCredentialsCluster
                                                        .NOCResponseCallback() {
                                                    @Override
                                                    public void onError(Exception error) {
                                                        L.w(LOG_TAG, "set fabric name onError: ",
                                                                error);
                                                    }

                                                    @Override
                                                    public void onSuccess(
                                                            @Nullable Integer statusCode,
                                                            @Nullable Optional<Integer> fabricIndex,
                                                            @Nullable Optional<String> debugText) {
                                                        L.i(LOG_TAG,
                                                                "set fabric name onSuccess: "
                                                                        + fabricName
                                                                        + " fabricIndex="
                                                                        + fabricIndex
                                                                        + " statusCode="
                                                                        + statusCode
                                                                        + " debugText="
                                                                        + debugText);
                                                    }
                                                },
                                                fabricName);

                                        cluster.readFabricsAttribute(new ChipClusters
                                                .OperationalCredentialsCluster
                                                .FabricsAttributeCallback() {
                                            @Override
                                            public void onSuccess(
                                                    @Nullable
                                                            List<
                                                                            ChipStructs
                                                                                    .OperationalCredentialsClusterFabricDescriptorStruct>
                                                                    value) {
                                                L.i(LOG_TAG, "readFabricsAttribute onSuccess: "
                                                        + value);

                                            }

                                            @Override
                                            public void onError(@Nullable Exception error) {
                                                L.w(LOG_TAG,
                                                        "readFabricsAttribute onError: " + error);

                                            }
                                        });
                                    }
                                }
                            });
        }
    }

    /**
     * Passes the user's decision after an attestation failure on to PaseConnectionManager. Passing
     * false sets continueMode, so a following 172 is reported as a cancel (3055). A thrown
     * exception ends the attempt with 3053.
     */
    public void continueCommissioning(long nodeId, boolean okToContinue) {
        try {
            continueMode = !okToContinue;
            L.i(LOG_TAG, "continue commissioning " + okToContinue);
            PaseConnectionManager.getInstance().continueCommissioning(nodeId, okToContinue);
        } catch (Exception e) {
            L.w(LOG_TAG, "continue commissioning after attestation failure exception: ", e);
            reportError("3053",
                    e.toString());
        }
    }

    /**
     * Any exception ends the attempt with 3005. An exception text containing 0x00000003 is also
     * logged as a duplicate call, but it is reported the same way.
     */
    public void commissionWithCredentials(NetworkCredentials credentials, long discoveredDeviceId) {
        try {
            PaseConnectionManager.getInstance().commissionDevice(credentials, discoveredDeviceId);
        } catch (Exception e) {
            L.w(LOG_TAG, "commission fail: ", e);
            if (e.toString().contains("0x00000003")) {
                L.w(LOG_TAG, "commissionDevice duplicate invoke");
            }
            reportError("3005",
                    "Device commission failed");
        }
    }

    /**
     * Call this before each attempt: it makes this object the manager callback, replaces the
     * listener and clears continueMode left from a previous attempt.
     */
    public void setListener(ICompletionListener commissioningListener) {
        PaseConnectionManager.getInstance().setCallback(this);
        this.listener = commissioningListener;
        continueMode = false;
    }

    /**
     * Marks the pair state as pairing, then starts the session to address:port using the
     * discriminator and setup pin. Exceptions here are only logged, so the listener hears nothing
     * of them.
     */
    public void pairDevice(
            Long deviceId, String address, int port, int discriminator, long pinCode) {
        try {
            MatterPairState.currentStatus = MatterPairState.STATUS_PAIRING;
            L.i(LOG_TAG, "[PAIR_MATTER_ ] current activator status is: "
                    + MatterPairState.currentStatus);
            PaseConnectionManager.getInstance().pairDevice(deviceId, address, port, discriminator,
                    pinCode);
        } catch (Throwable e) {
            L.w(LOG_TAG, "pair device address with device attestation exception: ", e);
        }
    }

    /**
     * The Thread operational dataset comes in as hex text and is turned into bytes. An empty
     * dataset returns without telling the listener, unlike the empty-SSID case in commissionWifi.
     */
    public void commissionThread(String sharedDataset, long deviceId) {
        if (TextUtils.isEmpty(sharedDataset)) {
            return;
        }
        byte[] datasetBytes = HexUtil.hexStringToBytes(sharedDataset);

        // Make commission with ThreadCredentials.
        NetworkCredentials credentials =
                NetworkCredentials.forThread(
                        new NetworkCredentials.ThreadCredentials(datasetBytes));
        commissionWithCredentials(credentials, deviceId);
    }

    /**
     * An empty SSID ends the attempt with 3013 before any state changes. Otherwise the pair state
     * is set to pairing and the credentials go through commissionWithCredentials.
     */
    public void commissionWifi(String ssid, String password, long deviceId) {
        if (TextUtils.isEmpty(ssid)) {
            reportError("3013",
                    "ssid cannot be empty");
            return;
        }
        MatterPairState.currentStatus = MatterPairState.STATUS_PAIRING;
        L.i(LOG_TAG, "[PAIR_MATTER_ ] "
                + "current activator status is: " + MatterPairState.currentStatus);
        NetworkCredentials credentials =
                NetworkCredentials.forWiFi(
                        new NetworkCredentials.WiFiCredentials(ssid, password));
        commissionWithCredentials(credentials, deviceId);
    }

    /**
     * Delivers success once by nulling the listener after the call. The manager callback is
     * cleared whether or not a listener was set.
     */
    private void notifyCommissioningComplete(long nodeId, int errorCode) {
        if (Objects.nonNull(listener)) {
            listener.onCommissioningComplete(nodeId, errorCode);
            listener = null;
        }
        PaseConnectionManager.getInstance().clearCallback();
    }

    /**
     * Clears the controller's commissioning node id first. On success the listener is told and
     * then the controller is closed; because the listener is already gone by then, the
     * null-controller report below only logs and clears the callback. On failure, a 172 after the
     * user declined is reported as 3055, and anything else as 3005.
     */
    @Override
    public void onCommissioningComplete(long nodeId, int errorCode) {
        ControllerHolder.getInstance().setCommissioningNodeId(0L);
        L.i(LOG_TAG, "onCommissioningComplete code：" + errorCode + " ,nodeId is: " + nodeId);
        if (errorCode == 0) {
            notifyCommissioningComplete(nodeId, errorCode);
            try {
                ChipDeviceController controller = ControllerHolder.getInstance().getController();
                if (controller == null) {
                    reportError("3005",
                            "DeviceController is illegal");
                    return;
                }
                controller.close();
            } catch (Throwable t) {
                L.w(LOG_TAG, "Commissioning complete close exception " + t);
            }
        } else {
            if (continueMode && errorCode == 172) {
                reportError(
                        "3055", " continue commissioning cancel");
                return;
            }
            L.e(
                    LOG_TAG,
                    "matter device commissioning failed."
            );
            reportError("3005",
                    " Device commission failed ");
        }
    }

    /**
     * Every stage is logged as an event. A non-zero code is also stored in RecordPairLog and
     * mapped: SendNOC with 126 becomes 3061, 172 in continueMode becomes 3055, and anything else
     * becomes 3005. Unlike reportError, these reports keep the listener. A SendNOC stage with code
     * 0 is forwarded as onSendNOC.
     */
    @Override
    public void onCommissioningStatusUpdate(long nodeId, String stage, int errorCode) {
        MatterEventLogger.recordEvent(LOG_TAG, "stage: " + stage + " errorCode=" + errorCode);
        L.i(LOG_TAG,
                "onCommissioningStatusUpdate nodeId："
                        + nodeId
                        + ", stage is: "
                        + stage + " errorCode=" + errorCode);
        if (errorCode != 0) {
            RecordPairLog.INSTANCE.underErrorCode = Integer.toString(errorCode);
            RecordPairLog.INSTANCE.underErrorMsg = stage;
            if (listener != null) {
                // SendNOC 自定义特殊错误码
                if (TextUtils.equals(stage, "SendNOC") && errorCode == SEND_NOC_ERROR_CODE) {
                    listener.onError(
                            "3061",
                            stage + " errorCode=" + errorCode);

                } else if (continueMode && errorCode == 172) {
                    listener.onError(
                            "3055",
                            " continue commissioning cancel");
                } else {
                    listener.onError("3005",
                            stage + " errorCode=" + errorCode);
                }
            }
        }
        if (errorCode == 0 && TextUtils.equals(stage, "SendNOC")) {
            if (Objects.nonNull(listener)) {
                listener.onSendNOC(nodeId);
            }
        }
    }

    @Override
    public void onPairingComplete(int errorCode) {
    }

    /**
     * Forwarded while keeping the listener, so the attempt stays open.
     */
    @Override
    public void onReadCommissioningInfo(int vendorId, int productId, int wifiEndpointId, int threadEndpointId) {
        if (Objects.nonNull(listener)) {
            listener.onReadCommissioningInfo(vendorId, productId, wifiEndpointId, threadEndpointId);
        }
    }

    /**
     * A non-zero status reports 3001, 3002 or 3003 for the known codes; at most one matches
     * because the values differ, and the listener is kept. A zero status with non-empty debugText
     * is parsed as an address list. In every case discovery is reset and deviceAddress is
     * recomputed from the controller's compressed fabric id.
     */
    @Override
    public void onConnectNetworkResponse(long nodeId, int networkStatus, String debugText) {
        if (networkStatus != 0) {
            L.w(
                    LOG_TAG,
                    String.format(
                            "onConnectNetworkResponse networkStatus is:%d , debugText is: %s",
                            networkStatus, debugText));
            if (null != listener) {
                if (Objects.equals(networkStatus, ssidNotFoundCode)) {
                    L.w(LOG_TAG,
                            "5GHz WiFi devices cannot be scanned / App is configured with a non-existent SSID.");
                    listener.onError("3001",
                            debugText + " errorCode=" + networkStatus);
                }
                if (Objects.equals(networkStatus, wrongPasswordCode)
                        || Objects.equals(networkStatus, alternateWrongPasswordCode)) {
                    L.w(LOG_TAG, " Wrong Wi-Fi password. ");
                    listener.onError("3002",
                            debugText + " errorCode=" + networkStatus);
                }
                if (Objects.equals(networkStatus, ipObtainFailCode)) {
                    L.w(LOG_TAG, " The device failed to obtain ip. ");

                    listener.onError("3003",
                            debugText + " errorCode=" + networkStatus);
                }

            }
        }
        if (networkStatus == 0 && !TextUtils.isEmpty(debugText)) {
            handleIpAddresses(nodeId, debugText);
        }
        ConnectionStateManager.getInstance().resetDiscovery();
        deviceAddress = MatterDeviceChecker.getDeviceAddress(
                ControllerHolder.getInstance().getController().getCompressedFabricId(), nodeId);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
    }

    /**
     * Parses the response as a JSON array of host:port strings and splits each entry at its last
     * colon. For example, host:5540 gives port 5540, and a bracketed IPv6 host has its brackets
     * removed before the IPv6 check. Later entries overwrite earlier ones, and the port kept is
     * the last entry's. Any throwable is swallowed and leaves connectionInfo unchanged.
     */
    private void handleIpAddresses(long nodeId, String response) {
        try {
            List<String> ipAddresses = JSON.parseArray(response, String.class);
            if (ipAddresses == null || ipAddresses.isEmpty()) {
                return;
            }
            String ipv4 = null;
            String ipv6 = null;

            int port = 0;
            for (String item : ipAddresses) {
                item = item.trim();
                int lastIdx = item.lastIndexOf(':');
                // A missing colon, or a colon at the very end (empty port), rejects the whole
                // list, not just this entry.
                boolean invalidFmt = lastIdx < 0 || lastIdx == item.length() - 1;
                if (invalidFmt) {
                    L.w(LOG_TAG, "onConnectNetworkResponse: illegal ip format.");
                    return;
                }
                try {
                    port = Integer.parseInt(item.substring(lastIdx + 1, item.length()));
                } catch (Throwable err) {
                    L.w(LOG_TAG, "onConnectNetworkResponse: illegal port format.");
                    return;
                }
                String address = item.substring(0, lastIdx);
                if (IpAddressUtils.isIpv4(address)) {
                    ipv4 = address;
                } else {
                    if (address.charAt(0) == '['
                            && address.endsWith("]")) {  /*IPv6 addresses are enclosed in square brackets*/
                        address = address.substring(1, address.length() - 1);
                    }
                    if (IpAddressUtils.isIpv6(address)) {
                        ipv6 = address;
                    }
                }
            }
            // connectionInfo is replaced only when at least one address family was found; its
            // address key is built from the current fabric's compressed id and the node id.
            if (!TextUtils.isEmpty(ipv4) || !TextUtils.isEmpty(ipv6)) {
                long fabric = ControllerHolder.getInstance().getFabricInfo().fabricId;
                String address = MatterDeviceChecker.getDeviceAddress(
                        ControllerHolder.getInstance().getCompressedFabricId(fabric), nodeId);
                connectionInfo = new DeviceHint(address, ipv4, ipv6, port);
                L.i(LOG_TAG, "onConnectNetworkResponse: " + this.connectionInfo);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Forwarded with the listener kept, so the caller can answer through continueCommissioning.
     */
    @Override
    public void onDeviceAttestationFailed(long nodeId, long errorCode, int attestationResult) {
        if (Objects.nonNull(listener)) {
            listener.onDeviceAttestationFailed(
                    nodeId, errorCode,
                    attestationResult);
        }

    }

    /**
     * Reports a failure once: it logs the failure, gives it to the listener if there is one, drops
     * the listener and clears the manager callback, so a second report only logs.
     */
    private void reportError(String errorCode, String errorMsg) {
        L.e(LOG_TAG, "activeError errorCode: " + errorCode + " errorMsg" + errorMsg);
        if (Objects.nonNull(listener)) {
            listener.onError(errorCode, errorMsg);
            listener = null;
        }
        PaseConnectionManager.getInstance().clearCallback();
    }
}
