/*
 * Singleton that tracks which Matter devices the app knows by operational name and drives their
 * connection lifecycle. operationalDeviceMap ties operational names to devIds. Event-bus handlers
 * for network, foreground and device-list changes turn into resolve, reset or cleanup passes over
 * ConnectionStateManager, DiscoveryManager and MatterSessionManager. Pointer requests run as
 * DevicePointerTask on ThingExecutor. online and offline fan status changes out to
 * ThingMatterController and both listener sets on a background executor. Event registration and
 * discovery start happen only in the main process, so none of this runs in other processes.
 */
package com.calverex.sdk.matter.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import chip.devicecontroller.ChipDeviceController;

import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.business.DatasetManagerInstance;
import com.calverex.sdk.matter.business.ModuleBusiness;
import com.calverex.sdk.matter.control.ThingMatterController;
import com.calverex.sdk.matter.discover.NsdUDPResolver;
import com.calverex.sdk.matter.presenter.connect.GatewayOnlineStatusMonitor;
import com.calverex.sdk.matter.presenter.connect.bean.ConnectedNode;
import com.calverex.sdk.matterlib.AclManager;
import com.calverex.sdk.matterlib.ClusterHelper;
import com.calverex.sdk.matterlib.ConnectionStateManager;
import com.calverex.sdk.matterlib.ControllerHolder;
import com.calverex.sdk.matterlib.DiscoveryManager;
import com.calverex.sdk.matterlib.LocationUpdateTask;
import com.calverex.sdk.matterlib.MatterDeviceCache;
import com.calverex.sdk.matterlib.MatterDeviceChecker;
import com.calverex.sdk.matterlib.MatterDiscoveryManager;
import com.calverex.sdk.matterlib.MatterSessionManager;
import com.calverex.sdk.matterlib.MatterStorageCleaner;
import com.calverex.sdk.matterlib.SubscriptionRegistry;
import com.calverex.smart.android.base.event.NetWorkStatusEventModel;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.NetworkUtil;
import com.calverex.smart.android.common.utils.ThingUtil;
import com.calverex.smart.android.device.event.ForeGroundStatusModel;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.interior.event.DeviceUpdateEventModel;
import com.calverex.smart.sdk.ThingBaseSdk;
import com.calverex.smart.sdk.api.IMatterConnectedCallback;
import com.calverex.smart.sdk.api.IOperationalDeviceDiscoveryListener;
import com.calverex.smart.sdk.api.IThingMatterDeviceConnectManager;
import com.calverex.smart.sdk.api.MatterOnlineListener;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public enum ThingMatterDeviceConnectManager implements IThingMatterDeviceConnectManager {
    INSTANCE;

    private static final String TAG = "onlineManager DeviceOnlineManager";

    // operationalDeviceName : devId
    final Map<String, String> operationalDeviceMap = new ConcurrentHashMap<>();
    /**
     * Copy-on-write sets let online and offline iterate on executor threads while listeners
     * register or unregister concurrently.
     */
    private final Set<MatterOnlineListener> matterOnlineListeners = new CopyOnWriteArraySet<>();
    private final Set<IOperationalDeviceDiscoveryListener> discoveryListeners = new CopyOnWriteArraySet<>();

    /**
     * Starts at construction time, so a foreground event within 3000 ms of the enum's creation is
     * already ignored.
     */
    private volatile long lastResetTimestamp = SystemClock.elapsedRealtime();
    /**
     * Starts true. Network loss and onDestroy set it back to true. resolveAllDevice clears it when
     * it starts a discovery, so only one startDiscovery runs per change.
     */
    private boolean networkChanged = true;

    ThingMatterDeviceConnectManager() {
        // Events are only delivered in the main process; other processes never receive the onEvent
        // handlers below.
        if (ThingUtil.isMainProgress(ThingBaseSdk.getApplication())) {
            ThingBaseSdk.getEventBus().register(this);
        }
    }

    public void addOperationalDevice(long fabricId, long nodeId, String devId) {
        long fabricIndex = ControllerHolder.getInstance().getFabricIndex(fabricId);
        // A fabric index of 0 skips registration entirely, unlike the string overload, which only
        // checks devId. Only this overload also calls ensureSession.
        if (fabricIndex != 0) {
            String operationalDeviceName = MatterDeviceChecker.buildOperationalName(fabricIndex, nodeId);
            operationalDeviceMap.put(operationalDeviceName, devId);

            MatterSessionManager.getInstance().ensureSession(operationalDeviceName);
        }
    }

    public void addOperationalDevice(String operationalDeviceName, String devId) {
        L.d(TAG, "addOperationalDevice devId=" + devId + " operationalDeviceName=" + operationalDeviceName);
        // An empty devId is rejected, so entries added through this overload always map to a
        // non-empty devId.
        if (TextUtils.isEmpty(devId)) {
            L.e(TAG, "addOperationalDeviceName device id is empty." + devId);
            return;
        }

        operationalDeviceMap.put(operationalDeviceName, devId);
    }

    @Override
    public void addOperationalDeviceDiscoveryListener(IOperationalDeviceDiscoveryListener listener) {
        discoveryListeners.add(listener);
    }

    public void clearOperationalDevice() {
        operationalDeviceMap.clear();
    }

    @Override
    public void connect(String devId, IMatterConnectedCallback callback) {
        L.d(TAG, "connect devId=" + devId);
        if (TextUtils.isEmpty(devId)) {
            L.e(TAG, "connect device id is empty.");
            if (callback != null) {
                callback.onConnectionFailure(devId, "connect device id is empty.");
            }
            return;
        }

        // Without a cached bean there is no fabricId or nodeId to resolve, so the caller gets an
        // immediate failure. Otherwise the adapter below maps the pointer callback onto
        // devId-based callbacks, and the errorCode and pointer are not passed on.
        ThingMatterDeviceBean matterDeviceBean = MatterDeviceCache.getInstance().getMatterDeviceBean(devId);
        if (matterDeviceBean != null) {
            getConnectedDevicePointer(matterDeviceBean.getFabricId(), matterDeviceBean.getNodeId(), new ConnectedDeviceCallback() {
                @Override
                public void onConnectionFailure(long errorCode, String error) {
                    if (callback != null) {
                        callback.onConnectionFailure(devId, error);
                    }
                }

                @Override
                public void onDeviceConnected(long devicePointer) {
                    if (callback != null) {
                        callback.onDeviceConnected(devId);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onConnectionFailure(devId, "Matter device is not initialized.");
            }
        }
    }

    public void disconnect(long fabricId, long nodeId, long devicePointer) {
        // Order matters: subscriptions are shut down and unregistered before the pointer they use
        // is released. Any Throwable is logged and swallowed, so callers never see a failure.
        try {
            L.i(TAG, "disconnectDevice: fabricId=" + fabricId + " nodeId=" + nodeId);

            ChipDeviceController chipDeviceController = ControllerHolder.getInstance().getController(fabricId);
            if (chipDeviceController != null) {
                // 关闭订阅
                chipDeviceController.shutdownSubscriptions(chipDeviceController.getFabricIndex(), nodeId);
                SubscriptionRegistry.instance.remove(fabricId, nodeId);

                // 释放连接
                chipDeviceController.releaseConnectedDevicePointer(devicePointer);
            }
        } catch (Throwable e) {
            L.e(TAG, "disconnectDevice: ", e);
        }
    }

    @Override
    public void disconnect(String devId) {
        String operationalDeviceName = ConnectionStateManager.getInstance().getOperationalName(devId);
        if (!TextUtils.isEmpty(operationalDeviceName)) {
            // The node is removed before disconnecting, so later lookups cannot return the pointer
            // being released. With no stored name or node, nothing happens.
            ConnectedNode connectedNode = ConnectionStateManager.getInstance().removeConnectedNode(operationalDeviceName);
            if (connectedNode != null) {
                disconnect(connectedNode.fabricId, connectedNode.nodeId, connectedNode.devicePointer);
            }
        }
    }

    public void getConnectedDevicePointer(long fabricId, long nodeId, ConnectedDeviceCallback connectedDeviceCallback) {
        // Only queues the task; the result always arrives later through the callback on the
        // executor's thread.
        ThingExecutor.getInstance().executeSingleThread(new DevicePointerTask(this, fabricId, nodeId, connectedDeviceCallback));
    }

    public Map<String, String> getOperationalDeviceMap() {
        // Returns the live map, not a copy; writes through it change the manager's state.
        return operationalDeviceMap;
    }

    public void init() {
        if (ThingUtil.isMainProgress(ThingBaseSdk.getApplication())) {
            // 启动设备发现
            DiscoveryManager.getInstance().start();
        }
    }

    @Override
    public boolean isDiscovered(String devId) {
        return isOnline(devId);
    }

    @Override
    public boolean isOnline(String devId) {
        boolean online = ConnectionStateManager.getInstance().isOnline(devId);
        L.v(TAG, devId + " isOnline = " + online);
        return online;
    }

    public void offline(String operationalDeviceName) {
        // Notification requires a devId in the map, so names never registered are silently
        // ignored.
        String devId = operationalDeviceMap.get(operationalDeviceName);
        if (!TextUtils.isEmpty(devId)) {
            L.i(TAG, operationalDeviceName + " is removed");
            L.i(TAG, devId + " is lost");
            // Listeners run on an executor whose name says it discards the oldest queued task, so
            // callers are not blocked. The controller is updated before either listener set is
            // notified.
            ThingExecutor.getInstance().excutorDiscardOldestPolicy(new Runnable() {
                @Override
                public void run() {
                    ThingMatterController.INSTANCE.onStatusChanged(devId, false);
                    for (MatterOnlineListener listener : matterOnlineListeners) {
                        listener.onChange(devId, false);
                    }

                    for (IOperationalDeviceDiscoveryListener listener : discoveryListeners) {
                        listener.onChange(devId, false);
                    }
                }
            });
        }
    }

    public void onDestroy() {
        // Besides dropping connections, clears the listener sets and resets networkChanged so a
        // later resolveAllDevice can start discovery again.
        ConnectionStateManager.getInstance().disconnectAll();
        DiscoveryManager.getInstance().stop();
        operationalDeviceMap.clear();
        matterOnlineListeners.clear();
        discoveryListeners.clear();
        networkChanged = true;
    }

    public void onEvent(NetWorkStatusEventModel model) {
        // Only an available Wi-Fi network triggers resolution. Any other state, including
        // available non-Wi-Fi, drops all connections and resolver state and marks the network as
        // changed.
        if (model.isAvailable() && NetworkUtil.isWifi(ThingSmartNetWork.getAppContext())) {
            L.i(TAG, "network is available, start resolve all operational devices.");
            resolveAllDevice();
        } else {
            L.i(TAG, "network is unavailable, clear all connected nodes.");
            ConnectionStateManager.getInstance().disconnectAll();
            NsdUDPResolver.INSTANCE.clear();
            networkChanged = true;
        }
    }

    public void onEvent(ForeGroundStatusModel model) {
        if (model.isForeground()) {
            // Debounce: a reset within 3000 ms is skipped. For example, a reset at t=10000 ms
            // makes an event at t=12500 ms return here, while one at t=13500 ms proceeds.
            if (SystemClock.elapsedRealtime() - lastResetTimestamp < 3000) {
                L.d(TAG, "last reset time lower than 3 seconds.");
                return;
            }

            // Checked before the timestamp update, so an empty map does not restart the 3000 ms
            // window.
            if (operationalDeviceMap.isEmpty()) {
                L.d(TAG, "operationalDeviceMap is empty, no need to connect.");
                return;
            }

            lastResetTimestamp = SystemClock.elapsedRealtime();
            // Going to the background calls resetAllState, while coming back to the foreground
            // calls only resetState before re-resolving.
            ConnectionStateManager.getInstance().resetState();

            resolveAllDevice();
        } else {
            ConnectionStateManager.getInstance().resetAllState();
        }
    }

    public void onEventMainThread(DeviceUpdateEventModel model) {
        final String devId = model.devId;
        // Mode 1 tears down the device's cache and connection. Mode 0 requests fabric nodes for a
        // Matter device. Any other mode is ignored.
        switch (model.mode) {
            case 1:
                removeDeviceCacheAndConnection(devId);
                break;
            case 0:
                IThingDevicePlugin plugin = PluginManager.service(IThingDevicePlugin.class);
                if (plugin != null) {
                    DeviceRespBean deviceRespBean = plugin.getDevListCacheManager().getDevRespBean(devId);
                    if (deviceRespBean.isMatter()) {
                        L.i(TAG, "matter device added, devId = " + devId + " request device fabric node.");
                        HashSet<String> devIds = new HashSet<>();
                        devIds.add(devId);
                        AclManager.getInstance().requestFabricNodes(devIds, null);
                    }
                }
                break;
        }
    }

    public void online(String operationalDeviceName) {
        // Notification requires a connected node already stored under this name, typically by
        // DevicePointerCallback. Its devId is what listeners receive.
        final ConnectedNode connectedNode = ConnectionStateManager.getInstance().getConnectedNode(operationalDeviceName);
        if (connectedNode != null) {
            L.i(TAG, connectedNode + " is online");
            // 切换线程
            ThingExecutor.getInstance().excutorDiscardOldestPolicy(new Runnable() {
                @Override
                public void run() {
                    ThingMatterController.INSTANCE.onStatusChanged(connectedNode.devId, true);

                    DeviceRespBean deviceRespBean = ModuleBusiness.INSTANCE.getDeviceRespBean(connectedNode.devId);
                    if (deviceRespBean != null) {
                        // Compares the server-side coordinates with the SDK's current ones and
                        // starts a location update only when needUpdateLocation says so.
                        boolean needUpdate = ThingUtil.needUpdateLocation(deviceRespBean.getLat(), deviceRespBean.getLon(),
                                ThingBaseSdk.getLatitude(), ThingBaseSdk.getLongitude());
                        if (needUpdate) {
                            // 更新设备经纬度
                            new LocationUpdateTask().updateLocation(connectedNode.devId);
                        }
                    }

                    // 通知在线状态监听器
                    for (MatterOnlineListener listener : matterOnlineListeners) {
                        listener.onChange(connectedNode.devId, true);
                    }

                    // 通知设备发现监听器
                    for (IOperationalDeviceDiscoveryListener listener : discoveryListeners) {
                        listener.onChange(connectedNode.devId, true);
                    }
                }
            });
        }
    }

    @Override
    public void registerMatterOnlineListener(MatterOnlineListener listener) {
        matterOnlineListeners.add(listener);
    }

    public void removeDeviceCacheAndConnection(String devId) {
        try {
            MatterDeviceCache matterDeviceCache = MatterDeviceCache.getInstance();
            ThingMatterDeviceBean matterDeviceBean = matterDeviceCache.getMatterDeviceBean(devId);
            // A devId with no cached bean is a no-op. Cache, storage and dataset entries are
            // cleared first, before the connection cleanup that needs fabricId and nodeId from the
            // bean obtained earlier.
            if (matterDeviceBean != null) {
                // 从网关在线监测中移除子设备
                GatewayOnlineStatusMonitor.INSTANCE.removeGateway(devId);

                matterDeviceCache.remove(devId);
                MatterStorageCleaner.getInstance().clear(devId);

                DatasetManagerInstance.INSTANCE.removeDatasetInfo(devId);

                L.i(TAG, "matter device be removed, devId = " + devId);
                // 根据 fabricId 和 nodeId 清理连接信息
                long fabricId = matterDeviceBean.getFabricId();
                long nodeId = matterDeviceBean.getNodeId();

                long fabricIndex = ControllerHolder.getInstance().getFabricIndex(fabricId);
                // A fabric index of 0 skips the connection cleanup, but the gateway-id removal
                // below still runs.
                if (fabricIndex != 0) {
                    String operationalDeviceName = MatterDeviceChecker.buildOperationalName(fabricIndex, nodeId);
                    operationalDeviceMap.remove(operationalDeviceName);
                    ConnectedNode connectedNode = ConnectionStateManager.getInstance().removeConnectedNode(operationalDeviceName);
                    if (connectedNode != null) {
                        // Devices that are neither isThingMatter nor gateway-bound have this
                        // fabric removed through the live pointer. Others only have their
                        // subscriptions shut down and pointer released via disconnect.
                        if (!matterDeviceBean.isThingMatter() && !matterDeviceBean.isBelongGateway()) {
                            L.i(TAG, "matter device removeMatterFabric " + devId);
                            // 不是绑定在厂商网关下面的设备。
                            ClusterHelper.removeFabric(connectedNode.devicePointer);
                        } else {
                            // 释放连接
                            disconnect(fabricId, nodeId, connectedNode.devicePointer);
                        }
                    }
                }

                if (matterDeviceBean.isThingMatter()) {
                    // 基于厂商子设备 devId 移除网关 devId 缓存中的值
                    DatasetManagerInstance.INSTANCE.removeGatewayId(fabricId, devId);
                }
            }
        } catch (Throwable e) {
            // Any failure midway is logged and swallowed, so steps after the failing one may not
            // have run.
            L.w(TAG, "matter device remove occur error, devId = " + devId, e);
        }
    }

    public void resolveAllDevice() {
        // High-quality names go straight to ensureSession. Other names need a cached bean and an
        // available session; otherwise they are skipped. For the first such skipped name after a
        // network change, one startDiscovery is also triggered. For example, after a change, with
        // three names and no sessions, only the first one iterated starts discovery.
        ConnectionStateManager.getInstance().resetDiscovery();
        Set<String> highQualityDeviceNames = DiscoveryManager.getInstance().getHighQualityDevices();
        for (Map.Entry<String, String> entry : operationalDeviceMap.entrySet()) {
            String operationalDeviceName = entry.getKey();
            String devId = entry.getValue();
            if (highQualityDeviceNames.contains(operationalDeviceName)) {
                L.i(TAG, "resolveAllDevice HighQualityDevice devId:" + devId + " operationalDeviceName: " + operationalDeviceName);
            } else {
                ThingMatterDeviceBean matterDeviceBean = MatterDeviceCache.getInstance().getMatterDeviceBean(devId);
                if (matterDeviceBean == null || !ThingMatterController.INSTANCE.sessionAvailable(matterDeviceBean.getFabricId(), matterDeviceBean.getNodeId())) {
                    if (networkChanged){
                        networkChanged = false;
                        MatterDiscoveryManager.getInstance().startDiscovery(operationalDeviceName);
                    }
                    continue;
                }
            }

            MatterSessionManager.getInstance().ensureSession(operationalDeviceName);
        }
    }

    public void restartDiscovery(@NonNull DiscoveryManager.DiscoveryCallback discoveryCallback) {
        // With no known devices there is nothing to discover, so the callback completes
        // immediately on the calling thread.
        if (operationalDeviceMap.isEmpty()) {
            discoveryCallback.onComplete();
        } else {
            DiscoveryManager.getInstance().restart(discoveryCallback);
        }
    }

    @Override
    public void unregisterMatterOnlineListener(MatterOnlineListener listener) {
        matterOnlineListeners.remove(listener);
    }
}
