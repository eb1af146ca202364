/*
 * Runs one PASE session for a discovered Matter device and reports a single outcome, success or
 * error, to a registered pair callback. establishPaseConnection stores the node id and discovery
 * data and starts a BLE or IP session through PaseConnectionManager, which calls back
 * onPairingComplete or onError because setPairCallback registers this singleton with it. On
 * success the device pointer is fetched and the device type is settled, taken from discovery data
 * for isThingMatter devices or read from the device otherwise; Wi-Fi and Thread devices also get
 * network details before an EstablishResult is built. The fields set by the last establish call
 * are shared by every later step, so setPairCallback and establishPaseConnection must run first.
 * Results reach the callback on the main thread; the callback is then cleared and the manager
 * released.
 */
package com.calverex.sdk.matterlib;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import chip.devicecontroller.ChipClusters;
import chip.devicecontroller.ChipDeviceController;
import chip.devicecontroller.ChipStructs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.matter.business.DatasetManagerInstance;
import com.calverex.sdk.matter.business.ModuleBusiness;
import com.calverex.sdk.matter.util.RecordPairLog;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.MainThreadPoster;
import com.calverex.smart.android.common.utils.WiFiUtil;
import com.calverex.smart.sdk.api.IMatterAttributeCallback;
import com.calverex.smart.sdk.api.MatterDevicePairCallback;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.EstablishResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;
import com.calverex.smart.sdk.bean.PASEParameters;
import com.calverex.smart.sdk.bean.ThreadNetworkScanResult;
import com.calverex.smart.sdk.bean.WiFiScanResult;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * Process-wide singleton; of the CommissioningCallback methods, only onPairingComplete and onError
 * act, and the rest are empty.
 */
public class PaseEstablisher implements CommissioningCallback {

    private static final String LOG_TAG = "thing_matter  EstablishPaseConnection";

    /**
     * Node id of the device being paired. It is used to look up the commissioning pointer and is
     * put into every EstablishResult.
     */
    private long nodeId;
    private MatterDevicePairCallback pairCallback;
    /**
     * Set by the connection path and read later inside the asynchronous attribute-read callback;
     * volatile makes the write visible there. When true, the result skips all network gathering.
     */
    private volatile boolean isMdns = false;
    /**
     * Gateway id from the BLE parameters, or null after an mDNS start. When it is non-empty, a
     * Thread device skips the network scan, and findThreadDataset looks up the dataset by this id.
     */
    private String gatewayId;

    /**
     * Kept so establishByDeviceType can check isThingMatter and deviceType after the asynchronous
     * PASE result arrives.
     */
    private DiscoveryResult discoveryResult;

    private PaseEstablisher() {

    }

    public static PaseEstablisher getInstance() {
        return PaseEstablisher.InstanceHolder.getInstance();
    }

    /**
     * Holder idiom: the JVM's class-initialisation rules create INSTANCE once, the first time the
     * holder is used.
     */
    public static class InstanceHolder {
        private static final PaseEstablisher INSTANCE = new PaseEstablisher();

        private InstanceHolder() {
        }

        public static PaseEstablisher getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Set Pair Status
     * Listen match pair status, Result of success or failure
     */
    public void setPairCallback(MatterDevicePairCallback pairCallback) {
        // Every call points the manager's callback at this same singleton, then replaces any
        // earlier pairCallback.
        PaseConnectionManager.getInstance().setCallback(this);
        this.pairCallback = pairCallback;
    }

    /**
     * Establish PASE connection
     *
     * @param paseParameters paseParam
     */
    public void establishPaseConnection(PASEParameters paseParameters) {
        try {
            this.discoveryResult = paseParameters.getDiscoveryResult();
            // Returns without reporting anything to the callback; the same holds for the nodeId
            // and connectionId checks below.
            if (null == discoveryResult) {
                L.i("thing_matter_pair ", "DiscoveryResult is empty");
                return;
            }

            // Initialize the device nodeid
            long nodeId = discoveryResult.nodeId;

            if (nodeId <= 0) {
                return;
            }

            this.nodeId = nodeId;

            L.i("thing_matter_pair ", "start PASE connection by: " + discoveryResult.discoveryType);

            // Discovery type
            switch (discoveryResult.discoveryType) {
                case BLE:

                    this.isMdns = false;
                    DiscoveryResult.BleDiscoveryResult bleDiscoveryResult = discoveryResult.bleResult;

                    if (bleDiscoveryResult == null) {
                        L.i(LOG_TAG, "BleDiscoveryResult is empty");
                        return;
                    }

                    int connectionId = bleDiscoveryResult.connectionId;
                    L.d(LOG_TAG, "Start establish PASE connection, connectionId: " + connectionId + " ,nodeId: " + nodeId);
                    if (connectionId <= 0) {
                        return;
                    }

                    // Only the BLE path takes gatewayId from the parameters (mDNS clears it); it later decides whether the Thread
                    // scan is skipped and which dataset is looked up.
                    this.gatewayId = paseParameters.getGwId();

                    /* Establish PASE connection */
                    PaseConnectionManager.getInstance().establishBlePaseConnection(connectionId, nodeId, paseParameters.getSetupPinCode());
                    break;
                case MDNS:

                    // Clearing gatewayId stops a value left over from an earlier BLE session from
                    // steering Thread handling later.
                    this.isMdns = true;
                    this.gatewayId = null;
                    MatterDiscoveryInfo matterDiscoveryInfo = discoveryResult.mdnsResult;

                    if (matterDiscoveryInfo == null) {
                        L.i(LOG_TAG, "MatterDiscoveryInfo is empty");
                        return;
                    }

                    L.i(LOG_TAG, "mdnsResult ip address: " + matterDiscoveryInfo.ipAddress);
                    // Splitting on "%" drops an IPv6 zone suffix. For example, "fe80::1%wlan0"
                    // yields "fe80::1", and an address without "%" is kept whole as s[0].
                    String[] s = matterDiscoveryInfo.ipAddress.split("%");
                    String ipAddress = s[0];
                    L.i(LOG_TAG, "ip address: " + ipAddress);
                    int port = matterDiscoveryInfo.port;

                    /* Establish PASE connection */
                    PaseConnectionManager.getInstance().establishIpPaseConnection(nodeId, ipAddress, port, paseParameters.getSetupPinCode());
                    break;
            }
        } catch (Throwable e) {
            // Any Throwable raised during setup, such as one from the manager calls, becomes error
            // 3011 instead of propagating to the caller.
            L.w(LOG_TAG, "establishPaseConnection ", e);
            onPairError("3011", e.toString());
        }
    }

    /**
     * Pase pair response
     */
    @Override
    public void onPairingComplete(int status) {
        L.i(LOG_TAG, "Pase Connection onPairingComplete " + status);
        // Status 0 means the PASE session was established; any other status becomes error 3011.
        if (status == 0) {
            MatterEventLogger.log(LOG_TAG, "pase success");
            try {
                // Get the pointer of the device being commissioned
                ChipDeviceController mMatterController = ControllerHolder.getInstance().getController();
                if (null != mMatterController) {
                    // Uses the nodeId stored by establishPaseConnection, so this only works after
                    // that call for the same device.
                    long devicePointer = mMatterController.getDeviceBeingCommissionedPointer(nodeId);
                    establishByDeviceType(devicePointer);
                } else {
                    onPairError("3011", "Device pairing failed ");
                }
            } catch (Exception e) {
                L.w(LOG_TAG, "get device being commissioned pointer exception: ", e);
                onPairError("3011", "Device pairing failed ");
            }
        } else {
            onPairError("3011", "Device pairing failed ");
        }
    }

    /**
     * Commissioning-stage callbacks are ignored here; this class ends at the PASE stage.
     */
    @Override
    public void onCommissioningComplete(long nodeId, int errorCode) {
    }

    @Override
    public void onCommissioningStatusUpdate(long nodeId, String stage, int errorCode) {

    }

    @Override
    public void onConnectNetworkResponse(long nodeId, int errorCode, String deviceId) {

    }

    @Override
    public void onDeviceAttestationFailed(long nodeId, long errorCode, int attestationResult) {

    }

    /**
     * Errors raised by PaseConnectionManager take the same path as local failures.
     */
    @Override
    public void onError(String errorCode, String errorMsg) {
        onPairError(errorCode, errorMsg);
    }

    @Override
    public void onReadCommissioningInfo(int vendorId, int productId, int wifiEndpointId, int threadEndpointId) {

    }

    /**
     * Obtain Device Type
     *
     * @param devicePointer Device access handle
     */
    private void establishByDeviceType(long devicePointer) {
        // A single list is filled by whichever branch runs and is passed into the EstablishResult.
        List<WiFiScanResult> deviceList = new ArrayList<>();
        // For isThingMatter devices the type is taken from discovery data, so no attribute read
        // happens for Wi-Fi or Thread.
        if (null != discoveryResult && discoveryResult.isThingMatter) {
            MatterDeviceTypeEnum type = discoveryResult.deviceType;
            // WI-FI
            if (type == MatterDeviceTypeEnum.WIFI) {
                L.i(LOG_TAG, "thing matter multimode wifi device");
                Context context = ThingSmartSdk.getApplication();
                String ssId = WiFiUtil.getCurrentSSID(context);
                L.i(LOG_TAG, "current ssid name is: " + ssId);
                // No scan is done for Wi-Fi. The phone's current SSID fills both string fields and
                // the numeric fields are fixed at 1; for example, SSID "Home" gives
                // WiFiScanResult(1, "Home", "Home", 1, 1, 1).
                deviceList.add(new WiFiScanResult(1, ssId, ssId, 1, 1, 1));
                EstablishResult establishResult = new EstablishResult(type, nodeId, deviceList, null);
                onPairSuccess(establishResult);
                return;
            }
            // Thread
            else if (type == MatterDeviceTypeEnum.THREAD) {
                /* 保存数据集信息 */
                DatasetManagerInstance.INSTANCE.saveDataset();
                L.i(LOG_TAG, "thing matter thread device");
                scanNetworksAndEstablish(devicePointer, type, deviceList);
                return;
            }
        }

        // Read device attribute
        ClusterHelper.readDeviceType(devicePointer, 0, new IMatterAttributeCallback<MatterDeviceTypeEnum>() {
            @Override
            public void onSuccess(MatterDeviceTypeEnum type) {
                RecordPairLog.INSTANCE.deviceKind = type.name();
                L.i(LOG_TAG, "device type is: " + type);
                //isMdns Indicates whether the distribution network mode is MDNs
                if (isMdns) {
                    EstablishResult establishResult = new EstablishResult(type, nodeId, deviceList, null);
                    onPairSuccess(establishResult);
                }
                // WI-FI
                else if (type == MatterDeviceTypeEnum.WIFI) {
                    L.i(LOG_TAG, "Third matter multimode wifi device");
                    Context context = ThingSmartSdk.getApplication();
                    String ssId = WiFiUtil.getCurrentSSID(context);
                    L.i(LOG_TAG, "current ssid name is: " + ssId);
                    WiFiScanResult wiFiScanResult = new WiFiScanResult(1, ssId, ssId, 1, 1, 1);
                    deviceList.add(wiFiScanResult);
                    EstablishResult establishResult = new EstablishResult(type, nodeId, deviceList, null);
                    onPairSuccess(establishResult);
                }
                // Thread
                else if (type == MatterDeviceTypeEnum.THREAD) {
                    /* 保存数据集信息 */
                    DatasetManagerInstance.INSTANCE.saveDataset();
                    scanNetworksAndEstablish(devicePointer, type, deviceList);
                } else {
                    onPairSuccess(new EstablishResult(type, nodeId, deviceList, null));
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                L.w(LOG_TAG, "readFeatureMapAttribute error is" + errorMsg);
                // A failed type read is still sent to onPairSuccess, with UN_KNOW and an empty
                // list rather than an error.
                EstablishResult establishResult = new EstablishResult(MatterDeviceTypeEnum.UN_KNOW, nodeId, new ArrayList<WiFiScanResult>(), null);
                onPairSuccess(establishResult);
            }
        });
    }

    /**
     * scan networks and pair
     */
    private void scanNetworksAndEstablish(long devicePointer, MatterDeviceTypeEnum type, final List<WiFiScanResult> deviceList) {
        // With a known gateway, a Thread result is built right away with a null first field and
        // the gateway id, and no scan is done.
        if (!TextUtils.isEmpty(gatewayId) && MatterDeviceTypeEnum.THREAD == type) {
            ThreadNetworkScanResult threadScanResult = new ThreadNetworkScanResult(null, gatewayId);
            EstablishResult establishResult = new EstablishResult(type, nodeId, deviceList, threadScanResult);
            onPairSuccess(establishResult);
            return;
        }
        // Scan networks through the network commissioning cluster
        ChipClusters.NetworkCommissioningCluster networkCommissioningCluster = new ChipClusters.NetworkCommissioningCluster(devicePointer, 0);
        /* Scan WI-FI or Thread networks */
        networkCommissioningCluster.scanNetworks(new ChipClusters.NetworkCommissioningCluster.ScanNetworksResponseCallback() {
            // Stays null unless the Thread branch picks a dataset. It is passed into the final
            // EstablishResult.
            ThreadNetworkScanResult threadNetworkScanResult = null;

            @Override
            public void onError(Exception e) {
                // A scan failure still ends in onPairSuccess, carrying whatever deviceList holds
                // and no Thread result.
                L.w(LOG_TAG, "Scan networks failure " + e);
                EstablishResult establishResult = new EstablishResult(type, nodeId, deviceList, null);
                onPairSuccess(establishResult);
            }

            @Override
            public void onSuccess(Integer networkingStatus, Optional<String> debugText,
                                  Optional<ArrayList<ChipStructs.NetworkCommissioningClusterWiFiInterfaceScanResult>> wiFiScanResults,
                                  Optional<ArrayList<ChipStructs.NetworkCommissioningClusterThreadInterfaceScanResult>> threadScanResults) {
                // java.util.Optional needs API level 24. On older devices the scan results are
                // skipped and success is reported with the list unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    switch (type) {
                        case WIFI:
                            if (wiFiScanResults.isPresent()) {
                                for (ChipStructs.NetworkCommissioningClusterWiFiInterfaceScanResult scanResult : wiFiScanResults.get()) {
                                    // The SSID bytes are decoded with the platform default
                                    // charset.
                                    String wifiName = new String(scanResult.ssid);
                                    L.i(LOG_TAG, "found wifi name: " + wifiName);
                                    // Maps each scanned network's security, SSID, BSSID (as a
                                    // string from getNacString), channel, band and RSSI into one
                                    // WiFiScanResult.
                                    WiFiScanResult wiFiScanResult = new WiFiScanResult(scanResult.security, wifiName, ModuleBusiness.INSTANCE.getNacString(scanResult.bssid),
                                            scanResult.channel, scanResult.wiFiBand, scanResult.rssi);
                                    deviceList.add(wiFiScanResult);
                                }
                            }
                            break;
                        case THREAD:
                            if (threadScanResults.isPresent()) {
                                ArrayList result = threadScanResults.get();
                                // Maps a key (an RSSI, or 1 on the gateway path) to the dataset
                                // JSON string chosen for it.
                                HashMap<Integer, String> key_dataSet = new HashMap<>();

                                L.i(LOG_TAG, "found Thread network: " + result.size());
                                findThreadDataset(result, key_dataSet);

                                ArrayList<Integer> keyList = new ArrayList<>(key_dataSet.keySet());
                                // With no matching dataset the Thread result stays null, and
                                // success is still reported.
                                if (keyList.size() == 0) {
                                    L.i(LOG_TAG, "Not found Thread network");
                                    break;
                                }
                                if (keyList.size() > 1) {
                                    // Sort from large to small
                                    Collections.sort(keyList, new Comparator<Integer>() {
                                        @Override
                                        public int compare(Integer o1, Integer o2) {
                                            return o2 - o1;
                                        }
                                    });
                                }
                                // The chosen dataset JSON's "devId" becomes the gateway id in the
                                // Thread result.
                                String adapterDate = key_dataSet.get(keyList.get(0));
                                JSONObject dataJson1 = JSON.parseObject(adapterDate);
                                String gwId = dataJson1.getString("devId");
                                threadNetworkScanResult = new ThreadNetworkScanResult(null, gwId);
                            }
                            break;
                        default:
                            break;
                    }
                }
                EstablishResult establishResult = new EstablishResult(type, nodeId, deviceList, threadNetworkScanResult);
                onPairSuccess(establishResult);
            }
        }, null, null);
    }


    /**
     * Releases the manager before posting. Inside run, pairCallback is checked again and then
     * cleared, so once a result has been delivered, any later result or error for the same
     * registration is dropped.
     */
    private void onPairSuccess(EstablishResult establishResult) {
        L.i("thing_matter_pair ", "pair success: " + establishResult.toString());
        PaseConnectionManager.getInstance().release();

        if (null != pairCallback) {
            MainThreadPoster.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    if (pairCallback != null) {
                        pairCallback.matterPairSuccess(establishResult);
                        pairCallback = null;
                    }
                }
            });
        }
    }

    /**
     * Same single-delivery rule as onPairSuccess, but the manager is released after the post
     * rather than before.
     */
    private void onPairError(String errorCode, String errorMsg) {
        L.e("thing_matter_pair ", "pair errorCode: " + errorCode + " errorMsg" + errorMsg);
        if (null != pairCallback) {
            MainThreadPoster.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    if (pairCallback != null) {
                        pairCallback.onError(errorCode, errorMsg);
                        pairCallback = null;
                    }
                }
            });
        }
        PaseConnectionManager.getInstance().release();
    }

    /**
     * Find the Thread network to be joined in the searched Thread network list
     */
    private void findThreadDataset(ArrayList<ChipStructs.NetworkCommissioningClusterThreadInterfaceScanResult> result,
                                   HashMap<Integer, String> key_dataSet) {
        // A gateway id was specified
        if (!TextUtils.isEmpty(gatewayId)) {
            String adapterData = DatasetManagerInstance.INSTANCE.getDatasetInfo(gatewayId);
            if (TextUtils.isEmpty(adapterData)) {
                return;
            }
            JSONObject dataJson = JSON.parseObject(adapterData);
            String gwId = dataJson.getString("devId");
            if (TextUtils.equals(gwId, gatewayId)) {
                key_dataSet.put(1, adapterData);
            }
            return;
        }
        for (ChipStructs.NetworkCommissioningClusterThreadInterfaceScanResult scanResult : result) {
            // The extended PAN id becomes lowercase hex with no leading zeros (for example, 0xDEAD
            // gives "dead") and is the key for the dataset lookup.
            String extendedPanId = Long.toHexString(scanResult.extendedPanId);
            L.i(LOG_TAG, "Scanned to the thread network： " + extendedPanId);
            String datasetInfo = DatasetManagerInstance.INSTANCE.getThreadDatasetInfo(extendedPanId);
            if (!TextUtils.isEmpty(datasetInfo)) {
                JSONObject dataJson = JSON.parseObject(datasetInfo);
                String fabricId = dataJson.getString("fabricId");
                // The dataset's fabricId string must equal the current fabric id written in
                // decimal. For example, fabric 12 matches only "12".
                long currentFabricId = ControllerHolder.getInstance().getFabricId();
                L.i(LOG_TAG, "fabric info: current fabric: " + currentFabricId + " dataset fabric: " + fabricId);
                if (!TextUtils.equals(fabricId, Long.toString(currentFabricId))) {
                    continue;
                }
                String devId = dataJson.getString("devId");
                // Skips datasets whose device is unknown to ModuleBusiness or not online locally.
                if (ModuleBusiness.INSTANCE.getDeviceBean(devId) == null || !ModuleBusiness.INSTANCE.isLocalOnline(devId)) {
                    L.i(LOG_TAG, "current device not onLine ");
                    continue;
                }
                Integer rssi = scanResult.rssi;
                key_dataSet.put(rssi, datasetInfo);
                L.i(LOG_TAG, String.format("dataSet is: %s, rssi is %d", datasetInfo, rssi));
                // The first network that passes every check wins. Scan order, not RSSI, decides,
                // so the map holds at most one entry.
                break;
            }
        }
    }

}
