/*
 * Keeps a process-wide registry of connected Matter nodes in two concurrent maps: operational name
 * to node, and devId to operational name. The second map decides isOnline. addConnectedNode fills
 * both maps, but it reports online to ThingMatterDeviceConnectManager only when a non-empty devId
 * is mapped for the first time. removeConnectedNode and disconnectAll empty the maps and report
 * offline. Every add resumes DiscoveryManager, and the reset methods pass on to
 * NetworkConfigManager, DiscoveryManager and DeviceMonitor.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.sdk.matter.presenter.connect.bean.ConnectedNode;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IMatterConnectedCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 连接状态管理单例类
 * 负责维护和管理Matter设备的连接状态
 */
public class ConnectionStateManager {
    private static final String TAG = "onlineManager " + " ConnectionStateManager";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ConnectionStateManager instance = new ConnectionStateManager();

    // 存储连接的设备信息 (operationalDeviceName -> ConnectedNode)
    private Map<String, ConnectedNode> connectedNodes = new ConcurrentHashMap<>();
    // 存储连接的设备信息 (devId -> operationalDeviceName)
    private Map<String, String> devIdToOperationalName = new ConcurrentHashMap<>();

    // 私有构造函数，防止外部实例化
    private ConnectionStateManager() {
    }

    // 获取单例实例
    public static ConnectionStateManager getInstance() {
        return instance;
    }

    /**
     * Returns null for a name that was never added or has been removed.
     */
    public ConnectedNode getConnectedNode(String operationalDeviceName) {
        return connectedNodes.get(operationalDeviceName);
    }

    /**
     * 重置所有状态，将所有已连接节点置为离线并清空连接信息
     */
    public void disconnectAll() {
        // Discovery and monitoring are reset before the offline callbacks run, and the maps are
        // left untouched until every node has been reported.
        resetAllState();
        for (ConnectedNode node : connectedNodes.values()) {
            // Offline is reported for every stored node, including nodes without a devId, which
            // removeConnectedNode would drop silently.
            ThingMatterDeviceConnectManager.INSTANCE.offline(node.operationalDeviceName);
        }
        connectedNodes.clear();
        devIdToOperationalName.clear();
    }

    /**
     * 添加已连接节点
     *
     * @param operationalDeviceName 操作性设备名称
     * @param connectedNode         连接节点对象
     */
    public void addConnectedNode(String operationalDeviceName, ConnectedNode connectedNode) {
        L.i(TAG, "addConnectedNode device=" + connectedNode);

        // 检查是否已经存在相同的连接节点
        ConnectedNode existingNode = connectedNodes.get(operationalDeviceName);
        // A repeat add for the same name and devicePointer only matters when it brings a devId
        // that the stored node lacked.
        if (existingNode != null && existingNode.devicePointer == connectedNode.devicePointer) {
            // 如果已存在且devicePointer相同，仅在原devId为空而新devId不为空时更新并触发online回调
            if (TextUtils.isEmpty(existingNode.devId) && !TextUtils.isEmpty(connectedNode.devId)) {
                // 更新连接节点信息
                connectedNodes.put(operationalDeviceName, connectedNode);
                // If the devId is already mapped, even to another name, the mapping is kept and
                // online is not sent a second time.
                if (!devIdToOperationalName.containsKey(connectedNode.devId)) {
                    devIdToOperationalName.put(connectedNode.devId, operationalDeviceName);
                    // 重新发送online回调
                    L.i(TAG, "reissueStatus device=" + existingNode);
                    ThingMatterDeviceConnectManager.INSTANCE.online(operationalDeviceName);
                }
            } else {
                // The stored node object stays as it was, even if the new one differs in other
                // fields.
                L.d(TAG, "Not first connect success, nothing to do.");
            }
        } else {
            // 添加或更新连接节点信息
            connectedNodes.put(operationalDeviceName, connectedNode);

            // 存储devId到operationalDeviceName的映射
            String devId = connectedNode.devId;
            if (!TextUtils.isEmpty(devId) && !devIdToOperationalName.containsKey(devId)) {
                devIdToOperationalName.put(devId, operationalDeviceName);
                L.i(TAG, "Add to connectedMap device=" + connectedNode);
                ThingMatterDeviceConnectManager.INSTANCE.online(operationalDeviceName);
            }
        }

        // Runs on every path, including the path that does nothing.
        DiscoveryManager.getInstance().resume();
    }

    public void connectNode(String operationalDeviceName, IMatterConnectedCallback connectedCallback) {
        // If the name is not in the connect manager's map, null is passed to connect as the device
        // id.
        String deviceId = ThingMatterDeviceConnectManager.INSTANCE.getOperationalDeviceMap().get(operationalDeviceName);
        ThingMatterDeviceConnectManager.INSTANCE.connect(deviceId, connectedCallback);
    }

    /**
     * 检查设备是否在线
     *
     * @param devId 设备ID
     * @return 是否在线
     */
    public boolean isOnline(String devId) {
        // Checked first because ConcurrentHashMap.containsKey throws on a null key.
        if (TextUtils.isEmpty(devId)) {
            L.w(TAG, "isOnline devId is null.");
            return false;
        }
        return devIdToOperationalName.containsKey(devId);
    }

    public void resetDiscovery() {
        // Only DeviceMonitor is reset; DiscoveryManager and both maps stay as they are.
        DeviceMonitor.getInstance().reset();
    }

    /**
     * 根据设备ID获取操作性设备名称
     *
     * @param devId 设备ID
     * @return 操作性设备名称，如果不存在则返回null
     */
    public String getOperationalName(String devId) {
        return devIdToOperationalName.get(devId);
    }

    /**
     * 获取所有已连接的节点
     *
     * @return 已连接节点的映射表
     */
    public Map<String, ConnectedNode> getConnectedNodes() {
        // Returns the live map, not a copy, so changes made by callers change the registry.
        return connectedNodes;
    }

    /**
     * 重置所有状态
     */
    public void resetAllState() {
        // Does not touch connectedNodes or devIdToOperationalName; disconnectAll clears those
        // afterwards.
        NetworkConfigManager.getInstance().clear();

        DiscoveryManager.getInstance().reset();
        DeviceMonitor.getInstance().reset();
    }

    /**
     * 移除与设备关联的操作名称和连接信息
     *
     * @param operationalDeviceName 要移除的操作名称
     * @return 被移除的连接节点；名称为空或不存在时返回 null
     */
    public ConnectedNode removeConnectedNode(String operationalDeviceName) {
        if (TextUtils.isEmpty(operationalDeviceName)) {
            L.w(TAG, "operationalName is null.");
            return null;
        }

        ConnectedNode connectedNode = connectedNodes.remove(operationalDeviceName);
        L.d(TAG, "removeConnectedNode operationalName=" + operationalDeviceName + "  connectedNode=" + connectedNode);
        if (connectedNode != null) {
            // 移除devId映射
            if (!TextUtils.isEmpty(connectedNode.devId)) {
                // Offline and the monitor notification happen only when the node had a devId. A
                // node without one is removed with no callbacks.
                devIdToOperationalName.remove(connectedNode.devId);
                ThingMatterDeviceConnectManager.INSTANCE.offline(operationalDeviceName);
                DeviceMonitor.getInstance().onNodeRemoved(operationalDeviceName);
            }
        }
        return connectedNode;
    }
    /**
     * 重置状态
     */
    public void resetState() {
        // Unlike resetAllState, this resumes discovery instead of resetting it, and calls reset
        // rather than clear on NetworkConfigManager.
        DiscoveryManager.getInstance().resume();

        NetworkConfigManager.getInstance().reset();
    }
}
