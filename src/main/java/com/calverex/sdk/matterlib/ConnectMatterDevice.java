/*
 * Runs one Matter pairing attempt. startDiscover starts the search; DeviceSearchHandler handles
 * the first match; applyNodeId requests a node id; the node id, pair and uuid callbacks then end
 * in handleDiscovery, which answers the caller's callbacks. Each callback is cleared once it has
 * reported, so a later report skips it. The CountdownUtil singleton bounds the whole attempt: its
 * timeout reports an error, and each success step checks isTimeout before continuing.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.discover.DiscoverServiceImp;
import com.calverex.sdk.matter.discover.DiscoveryDeviceManager;
import com.calverex.sdk.matter.discover.ble.BleServiceConnectManager;
import com.calverex.sdk.matter.presenter.PaseConnectionKeeper;
import com.calverex.sdk.matter.util.CountdownUtil;
import com.calverex.sdk.matter.util.RecordPairLog;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.MainThreadPoster;
import com.calverex.smart.sdk.api.IThingConnectDeviceCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.MatterDiscoveryCallback;
import com.calverex.smart.sdk.bean.ConnectDeviceBuilder;
import com.calverex.smart.sdk.bean.ConnectResult;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi
public class ConnectMatterDevice implements CountdownUtil.CountdownListener {
    /**
     * Both tags are statically imported by the helper classes of this package.
     */
    static final String TAG = "thing_matter_pair ";
    static final String LOG_TAG = "thing_matter ThingConnectMatterDevice";

    /**
     * Supplies the setup payload, timeout, space id and fallback gateway id; the constructor
     * rejects null.
     */
    private ConnectDeviceBuilder builder;
    private IThingConnectDeviceCallback connectCallback;
    private MatterDiscoveryCallback discoveryCallback;
    /**
     * Serves both the node id request and the cloud product id lookup.
     */
    private EndpointReader pairingService;

    public ConnectMatterDevice(ConnectDeviceBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("Parameter builder is not allowed to be empty");
        }
        pairingService = new EndpointReader();
        this.builder = builder;
        this.discoveryCallback = builder.getCallback();
        this.connectCallback = builder.getConnectCallback();
    }

    /**
     * These static bridges let the package's helper classes read and drive this instance's private
     * state; each forwards to the field or private method of the device passed in.
     */
    public static IThingConnectDeviceCallback setConnectCallback(ConnectMatterDevice device, IThingConnectDeviceCallback callback) {
        device.connectCallback = callback;
        return callback;
    }

    public static MatterDiscoveryCallback getDiscoveryCallback(ConnectMatterDevice device) {
        return device.discoveryCallback;
    }

    public static MatterDiscoveryCallback setDiscoveryCallback(ConnectMatterDevice device, MatterDiscoveryCallback callback) {
        device.discoveryCallback = callback;
        return callback;
    }

    public static void notifyConnected(ConnectMatterDevice device, ConnectResult result) {
        device.notifyConnected(result);
    }

    public static void handleDiscovery(ConnectMatterDevice device, DiscoveryResult result) {
        device.handleDiscovery(result);
    }

    public static void applyNodeId(ConnectMatterDevice device, DiscoveryResult result, long spaceId, SetupPayload setupPayload) {
        device.applyNodeId(result, spaceId, setupPayload);
    }

    public static void notifyError(ConnectMatterDevice device, String errorCode, String errorMessage) {
        device.notifyError(errorCode, errorMessage);
    }

    public static ConnectDeviceBuilder getBuilder(ConnectMatterDevice device) {
        return device.builder;
    }

    public static IThingConnectDeviceCallback getConnectCallback(ConnectMatterDevice device) {
        return device.connectCallback;
    }

    /**
     * Runs on the main thread. connectCallback is read inside the Runnable, and nothing is reported
     * if it was cleared before the Runnable runs. Clearing it afterwards keeps a later notifyError from reporting
     * a second outcome.
     */
    private void notifyConnected(final ConnectResult result) {
        MainThreadPoster.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                if (connectCallback != null) {
                    connectCallback.onConnected(result);
                    connectCallback = null;
                }
            }
        });
    }

    /**
     * Final step of a successful attempt. It stops the countdown so no timeout error follows,
     * hands the raw result to discoveryCallback, and maps it to a ConnectResult for
     * connectCallback. Any Throwable raised on the way is reported through notifyError with its
     * toString() as the message.
     */
    private void handleDiscovery(DiscoveryResult result) {
        try {
            // Checked before stopCountdown, because after a timeout the error has already been
            // delivered.
            if (CountdownUtil.INSTANCE.isTimeout()) {
                return;
            }
            CountdownUtil.INSTANCE.stopCountdown();
            MatterEventLogger.record(LOG_TAG, "checkDevice success");
            // Records 1 when result.isThingMatter is true, otherwise 2.
            RecordPairLog.INSTANCE.vendorBelong = result.isThingMatter ? 1L : 2L;
            // Only a BLE-discovered device whose establish result is WIFI starts the PASE keeper,
            // using the controller's pointer for the node id stored by NodeIdCallback.
            if (result.discoveryType == DiscoveryResult.DiscoveryType.BLE && result.bleResult.establishResult.typeEnum == MatterDeviceTypeEnum.WIFI) {
                long nodeId = result.nodeId;
                long remoteDeviceId = ControllerHolder.getInstance().getDevicePointer(nodeId);
                PaseConnectionKeeper.INSTANCE.startKeeper(remoteDeviceId);
            }
            if (discoveryCallback != null) {
                L.i(TAG, "------connect device finish-----");
                ConnectionStateManager.getInstance().resetDiscovery();
                discoveryCallback.onDiscovered(result);
                // Cleared so that a later notifyError does not also call its onError.
                discoveryCallback = null;
            }
            if (connectCallback != null) {
                L.i(TAG, "------connect device finish-----");
                ConnectionStateManager.getInstance().resetDiscovery();
                ConnectResult connectResult = new ConnectResult();
                // Only BLE and MDNS are mapped; any other discovery type leaves the type, address,
                // port and uuid fields of connectResult unset.
                switch (result.discoveryType) {
                    case BLE:
                        connectResult.discoveryType = ConnectResult.DiscoveryType.BLE;
                        connectResult.typeEnum = result.bleResult.establishResult.typeEnum;
                        if (result.bleResult.establishResult.threadNetworkScanResult != null) {
                            connectResult.gwId = result.bleResult.establishResult.threadNetworkScanResult.gwId;
                        }
                        if (result.bleResult.uuidInfo != null) {
                            connectResult.uuid = result.bleResult.uuidInfo.uuid;
                        }
                        break;
                    case MDNS:
                        connectResult.discoveryType = ConnectResult.DiscoveryType.MDNS;
                        connectResult.ipAddress = result.mdnsResult.ipAddress;
                        connectResult.port = result.mdnsResult.port;
                        connectResult.typeEnum = result.mdnsResult.establishResult.typeEnum;
                        if (result.mdnsResult.uuidInfo != null) {
                            connectResult.uuid = result.mdnsResult.uuidInfo.uuid;
                        }
                        break;
                }
                connectResult.isThingMatter = result.isThingMatter;
                connectResult.thingActive = result.thingActive;
                connectResult.nodeId = result.nodeId;
                // A share device that is not THREAD and arrived without a product id needs a cloud
                // lookup keyed by the uuid, and connectCallback is answered only when that lookup
                // returns. For example, a Wi-Fi share device with an empty thingProductId goes to
                // getMatterProductInfo, while a Thread share device takes the else branch with
                // whatever id the result holds.
                if (MatterDeviceChecker.isShareDevice(result)
                        && connectResult.typeEnum != MatterDeviceTypeEnum.THREAD
                        && TextUtils.isEmpty(result.thingProductId)) {
                    L.i(LOG_TAG, "thing wifi matter device, get pid from cloud");
                    pairingService.getMatterProductInfo(connectResult.uuid, new IThingDataCallback<String>() {
                        @Override
                        public void onSuccess(String thingProductId) {
                            L.d(TAG, "getMatterProductInfo success: " + thingProductId);
                            // An empty product id from the lookup is reported as an error, not as
                            // a connection.
                            if (TextUtils.isEmpty(thingProductId)) {
                                notifyError("3036", "getMatterProductInfo failed");
                            } else {
                                connectResult.thingProductId = thingProductId;
                                notifyConnected(connectResult);
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            L.e(LOG_TAG, "checkShareProduct error: " + errorCode + " msg: " + errorMessage);
                            notifyError("3062", errorMessage);
                        }
                    });
                } else {
                    connectResult.thingProductId = result.thingProductId;
                    notifyConnected(connectResult);
                }
            }
        } catch (Throwable e) {
            notifyError("3036", e.toString());
            L.w(TAG, "getMatterProductInfo ", e);
        }
    }

    /**
     * Wraps the result and payload in a NodeIdCallback, which continues with PASE once the node id
     * arrives; spaceId is only forwarded to the request.
     */
    private synchronized void applyNodeId(final DiscoveryResult result, long spaceId, final com.calverex.sdk.matter.activator.SetupPayload setupPayload) {
        MatterEventLogger.record(LOG_TAG, "apply node id");
        NodeIdCallback callback = new NodeIdCallback(this, result, setupPayload);
        pairingService.applyNodeId(result, spaceId, callback);
    }

    /**
     * Logs immediately but reports on the main thread. The callbacks are read when the Runnable
     * runs, so one already cleared by notifyConnected or handleDiscovery is skipped. Each
     * remaining callback gets onError once and is cleared, and release then runs there as well.
     */
    private synchronized void notifyError(final String errorCode, final String errorMessage) {
        L.w(TAG, "onConnectError: " + errorMessage);
        MainThreadPoster.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                if (discoveryCallback != null) {
                    discoveryCallback.onError(errorCode, errorMessage);
                    discoveryCallback = null;
                }
                if (connectCallback != null) {
                    connectCallback.onError(errorCode, errorMessage);
                    connectCallback = null;
                }
                release();
            }
        });
    }

    @Override
    public void onCountdownTimeout() {
        L.i(LOG_TAG, "connectDevice timeout");
        notifyError("3007", "connectDevice timeout");
    }

    /**
     * Drops both callbacks, closes the BLE connection when the connection manager holds one, and
     * returns MatterPairState to idle; notifyError always ends with this call.
     */
    public void release() {
        L.i(LOG_TAG, "ThingConnectMatterDevice release");
        if (discoveryCallback != null) {
            discoveryCallback = null;
        }
        if (connectCallback != null) {
            connectCallback = null;
        }

        int connection = BleServiceConnectManager.INSTANCE.getConnection();
        // A connection handle of 0 is treated as no open connection, so nothing is closed.
        if (connection != 0) {
            ControllerHolder.getInstance().getPlatform(ThingSmartSdk.getApplication()).getBLEManager().onCloseConnection(connection);
        }

        MatterPairState.currentStatus = MatterPairState.STATE_IDLE;
    }

    /**
     * Starts a new attempt: the event log is reset and any discovery still running in
     * DiscoverServiceImp is cancelled before the search begins.
     */
    public void startDiscover() {
        MatterEventLogger.reset();
        DiscoverServiceImp.getInstance().cancelDiscover();

        int discriminator;
        final com.calverex.sdk.matter.activator.SetupPayload setupPayload = builder.getSetupPayload();
        long timeout = builder.getTimeout();
        long spaceId = builder.getSpaceId();

        // Without a payload there is no discriminator to search for; the error is reported before
        // the countdown starts, so no timeout follows it.
        if (setupPayload != null) {
            discriminator = setupPayload.discriminator.value;
        } else {
            L.e(TAG, "startDiscover payload is null");
            notifyError("3013", "MatterCodeInfoPayload is empty");
            return;
        }

        // Start time in whole seconds since the epoch.
        RecordPairLog.INSTANCE.start = System.currentTimeMillis() / 1000;
        ControllerHolder.getInstance().prepare();
        CountdownUtil.INSTANCE.startCountdown(timeout);
        CountdownUtil.INSTANCE.setCountdownListener(this);

        DiscoveryDeviceManager manager = DiscoveryDeviceManager.INSTANCE;
        // Shared with DeviceSearchHandler so that only the first device found in this search is
        // processed.
        AtomicBoolean foundFlag = new AtomicBoolean(false);

        manager.registerSearchListener(new DeviceSearchHandler(this, foundFlag, manager, discriminator, spaceId, setupPayload));

        // The search gets 2000 less than the countdown when the timeout exceeds 2000: 30000 gives
        // a search of 28000, while 1500 stays 1500, and both then end together.
        long newTimeout = timeout > 2000 ? timeout - 2000 : timeout;
        manager.searchDevice(newTimeout, setupPayload);
    }
}
