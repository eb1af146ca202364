/*
 * Ties bound Matter devices to their nodes. bindDevice and fetchDeviceNodes fill MatterDeviceCache
 * with devId, fabric id and node id. bindDevice and requestFabricNodes also register the node with
 * ThingMatterDeviceConnectManager. writeAccessControlList collects the node ids of gateways on the
 * device's fabric from that cache. It then gets a device pointer from the connect manager and
 * rewrites the device's ACL through ClusterHelper. Each callback argument may be null.
 */
package com.calverex.sdk.matterlib;

import chip.devicecontroller.ChipClusters;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.business.ModuleBusiness;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.sdk.matter.presenter.connect.GatewayOnlineStatusMonitor;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.DeviceNodeBean;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bound devices' nodes: records them locally, fetches them from the cloud and grants this
 * vendor's gateways access to a device.
 */
public class AclManager {
    private static final String TAG = "thing_matter AclManager";
    /**
     * A single shared instance; its Business object serves every cloud request.
     */
    private static final AclManager INSTANCE = new AclManager();
    private final Business business = new Business();

    public static AclManager getInstance() {
        return INSTANCE;
    }

    /** Records the new device's node and starts keeping a session with it. */
    public void bindDevice(DeviceBean deviceBean, ThingMatterDeviceBean matterDevice) {
        // The devId is copied onto the Matter bean first, because writeAccessControlList later
        // looks the bean up in the cache by devId.
        matterDevice.setDevId(deviceBean.getDevId());
        MatterDeviceCache.getInstance().put(matterDevice);
        if (ModuleBusiness.INSTANCE.isThingGateway(deviceBean)) {
            GatewayOnlineStatusMonitor.INSTANCE.addGateway(deviceBean.getDevId());
        }
        // Only gateways go to the online monitor, but every bound node is registered for a
        // session.
        ThingMatterDeviceConnectManager.INSTANCE.addOperationalDevice(matterDevice.getFabricId(), matterDevice.getNodeId(), deviceBean.getDevId());
    }

    /** Lets every gateway of this vendor on the same fabric operate the device. */
    public void writeAccessControlList(String devId, IResultCallback callback) {
        ThingMatterDeviceBean device = MatterDeviceCache.getInstance().getMatterDeviceBean(devId);
        if (device == null) {
            if (callback != null) {
                // Without a cached bean there is no fabric or node id to connect to, so the call
                // fails with 3028 before any network work.
                callback.onError("3028", "Matter device uninitialized or be removed");
            }
            return;
        }
        // A device counts as a subject when it has a cached gateway bean, has a cached Matter bean
        // with the target's fabric id, and is not the target itself. Its node id is collected. If
        // there are no such gateways, the list stays empty and writeAclNodes removes the CASE
        // Operate entries instead.
        ArrayList<Long> subjects = new ArrayList<>();
        List<DeviceRespBean> list = ModuleBusiness.INSTANCE.getDeviceRespBeanList();
        // A null device list is treated as empty.
        for (DeviceRespBean resp : list == null ? new ArrayList<DeviceRespBean>() : list) {
            ThingMatterDeviceBean gateway = MatterDeviceCache.getInstance().getMatterDeviceBean(resp.getDevId());
            if (ModuleBusiness.INSTANCE.getCacheHgwBeanByDevId(resp.getDevId()) != null && gateway != null
                    && gateway.getFabricId() == device.getFabricId() && !resp.getDevId().equals(devId)) {
                subjects.add(gateway.getNodeId());
            }
        }
        // The ACL is written only after a pointer is obtained. A failed connection reports 3036; a
        // failed ACL read or write reports 3010 with the exception message.
        ThingMatterDeviceConnectManager.INSTANCE.getConnectedDevicePointer(device.getFabricId(), device.getNodeId(), new ConnectedDeviceCallback() {
            @Override
            public void onDeviceConnected(long devicePointer) {
                ClusterHelper.writeAclNodes(devicePointer, subjects, new ChipClusters.DefaultClusterCallback() {
                    @Override
                    public void onSuccess() {
                        L.i(TAG, "ACL written for " + devId + ": " + subjects);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        if (callback != null) {
                            callback.onError("3010", String.valueOf(error.getMessage()));
                        }
                    }
                });
            }

            @Override
            public void onConnectionFailure(long code, String error) {
                if (callback != null) {
                    callback.onError("3036", error);
                }
            }
        });
    }

    /** The cloud's node records of the devices; nodes not cached yet are recorded. */
    public void fetchDeviceNodes(Set<String> devIds, IThingDataCallback<ArrayList<DeviceNodeBean>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("devIds", new ArrayList<>(devIds));
        // Asks the cloud for the node records of all the given ids in one request.
        business.asyncRequest("matter.device.nodes", params, JSONArray.class, new Business.ResultListener<JSONArray>() {
            @Override
            public void onFailure(BusinessResponse response, JSONArray result, String apiName) {
                // On failure nothing is cached, and the response's error code and message are
                // passed through.
                if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, JSONArray result, String apiName) {
                // Serializes the result again so each element maps onto DeviceNodeBean.
                ArrayList<DeviceNodeBean> nodes = new ArrayList<>(JSON.parseArray(result.toJSONString(), DeviceNodeBean.class));
                for (DeviceNodeBean node : nodes) {
                    // Only devices without a cached bean get one, holding just the devId, node id
                    // and fabric id. Beans already cached are left unchanged.
                    if (MatterDeviceCache.getInstance().getMatterDeviceBean(node.devId) == null) {
                        ThingMatterDeviceBean bean = new ThingMatterDeviceBean();
                        bean.setDevId(node.devId);
                        bean.setNodeId(node.nodeId);
                        bean.setFabricId(node.fabricId);
                        MatterDeviceCache.getInstance().put(bean);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(nodes);
                }
            }
        });
    }

    /** Fetches the nodes and adds them to the operational devices that sessions are kept with. */
    public void requestFabricNodes(Set<String> devIds, IThingDataCallback<ArrayList<DeviceNodeBean>> callback) {
        fetchDeviceNodes(devIds, new IThingDataCallback<ArrayList<DeviceNodeBean>>() {
            @Override
            public void onSuccess(ArrayList<DeviceNodeBean> nodes) {
                for (DeviceNodeBean node : nodes) {
                    // Every returned node is registered, whether it was cached earlier or not,
                    // before the caller hears of success.
                    ThingMatterDeviceConnectManager.INSTANCE.addOperationalDevice(node.fabricId, node.nodeId, node.devId);
                }
                if (callback != null) {
                    callback.onSuccess(nodes);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                L.w(TAG, "requestFabricNodes failed: " + errorCode + " " + errorMessage);
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }
}
