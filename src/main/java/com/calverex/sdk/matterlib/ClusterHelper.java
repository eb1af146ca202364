/*
 * Wraps CHIP cluster calls for pairing steps, most of which start from a native device pointer.
 * Every read or write is asynchronous: methods chain the next request inside the previous callback
 * and report once through the given callback, with a result or with a code and message. Most
 * failed reads report 3037. writeToken gets its pointer from ThingMatterDeviceConnectManager, and
 * writeAclNodes serves AclManager's ACL update. removeFabric ends by handing the pointer back
 * through releaseDevicePointer.
 */
package com.calverex.sdk.matterlib;

import android.util.Pair;

import chip.devicecontroller.ChipClusters;
import chip.devicecontroller.ChipDeviceController;
import chip.devicecontroller.ChipStructs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.control.ThingMatterController;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IMatterAttributeCallback;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Attribute reads and writes on a device pointer that several steps of pairing share.
 */
public class ClusterHelper {
    private static final String TAG = "thing_matter ClusterHelper";

    public static class PartsBasicInfo {
        public String uniqueId;
        public String name;
        /** Network interfaces of the device (the Network Commissioning feature map). */
        public long ability;

        @Override
        public String toString() {
            return "PartsBasicInfo{uniqueId=" + uniqueId + ", name=" + name + ", ability=" + ability + "}";
        }
    }

    /**
     * Fetched on each call rather than kept in a field.
     */
    private static ChipDeviceController controller() {
        return ControllerHolder.getInstance().getController();
    }

    /** The vendor uuid and cloud product id a device of this vendor carries. */
    public static void readThingUuid(long devicePointer, IThingResultCallback<Pair<String, String>> callback) {
        // Reads the uuid first, then the product id, both from endpoint 0 of the vendor cluster.
        // Only a failed uuid read fails the whole call.
        controller().readAttribute(devicePointer, 0, ThingMatterController.THING_CLUSTER, ThingMatterController.ATTR_UUID, new ChipDeviceController.AttributeCallback() {
            @Override
            public void onSuccess(String uuid) {
                controller().readAttribute(devicePointer, 0, ThingMatterController.THING_CLUSTER, ThingMatterController.ATTR_PRODUCT_ID, new ChipDeviceController.AttributeCallback() {
                    @Override
                    public void onSuccess(String productId) {
                        callback.onSuccess(new Pair<>(uuid, productId));
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed product id read is not fatal: the pair is still delivered with
                        // an empty second value.
                        callback.onSuccess(new Pair<>(uuid, ""));
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                callback.onError("3037", "read uuid failed: " + e.getMessage());
            }
        });
    }

    /**
     * Checks the bits from the lowest up and returns the first one set: 0x1 gives WIFI, 0x2 THREAD
     * and 0x4 ON_NETWORK. For example, a map of 0x3 gives WIFI and 0x6 gives THREAD. A map of 0,
     * or one with only higher bits, gives UN_KNOW.
     */
    public static MatterDeviceTypeEnum fromFeatureMap(long featureMap) {
        if ((featureMap & 1) != 0) {
            return MatterDeviceTypeEnum.WIFI;
        }
        if ((featureMap & 2) != 0) {
            return MatterDeviceTypeEnum.THREAD;
        }
        return (featureMap & 4) != 0 ? MatterDeviceTypeEnum.ON_NETWORK : MatterDeviceTypeEnum.UN_KNOW;
    }

    /** Network type from the Network Commissioning feature map (Wi-Fi, Thread or Ethernet). */
    public static void readDeviceType(long devicePointer, int endpoint, IMatterAttributeCallback<MatterDeviceTypeEnum> callback) {
        new ChipClusters.NetworkCommissioningCluster(devicePointer, endpoint).readFeatureMapAttribute(new ChipClusters.LongAttributeCallback() {
            @Override
            public void onSuccess(long value) {
                callback.onSuccess(fromFeatureMap(value));
            }

            @Override
            public void onError(Exception error) {
                callback.onError("3037", String.valueOf(error.getMessage()));
            }
        });
    }

    /**
     * Three reads on endpoint 0 run in sequence and fill one shared PartsBasicInfo: unique id,
     * then product name, then the Network Commissioning feature map. Each read starts only after
     * the previous one succeeds, and the first failure ends the chain with 3037. The callback
     * therefore gets either a complete info or one error.
     */
    public static void readPartsBasicInfo(long devicePointer, IThingResultCallback<PartsBasicInfo> callback) {
        PartsBasicInfo info = new PartsBasicInfo();
        ChipClusters.BasicInformationCluster basic = new ChipClusters.BasicInformationCluster(devicePointer, 0);
        basic.readUniqueIDAttribute(new ChipClusters.CharStringAttributeCallback() {
            @Override
            public void onSuccess(String uniqueId) {
                info.uniqueId = uniqueId;
                basic.readProductNameAttribute(new ChipClusters.CharStringAttributeCallback() {
                    @Override
                    public void onSuccess(String name) {
                        info.name = name;
                        new ChipClusters.NetworkCommissioningCluster(devicePointer, 0).readFeatureMapAttribute(new ChipClusters.LongAttributeCallback() {
                            @Override
                            public void onSuccess(long value) {
                                info.ability = value;
                                callback.onSuccess(info);
                            }

                            @Override
                            public void onError(Exception error) {
                                callback.onError("3037", String.valueOf(error.getMessage()));
                            }
                        });
                    }

                    @Override
                    public void onError(Exception error) {
                        callback.onError("3037", String.valueOf(error.getMessage()));
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                callback.onError("3037", String.valueOf(error.getMessage()));
            }
        });
    }

    /**
     * Numeric form of the network type: WIFI is 1, THREAD 2 and ON_NETWORK 3. Null and any other
     * value give 0.
     */
    public static int toDeviceTypeCode(MatterDeviceTypeEnum type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case WIFI:
                return 1;
            case THREAD:
                return 2;
            case ON_NETWORK:
                return 3;
            default:
                return 0;
        }
    }

    /** Endpoints of the node with their Matter device types, from the Descriptor cluster. */
    public static void readEndpoint(long fabricId, long nodeId, long devicePointer, int deviceType, IThingResultCallback<JSONObject> callback) {
        // Reads the parts list of endpoint 0, then starts readEndpointTypes at index 0. The result
        // skeleton holds the ids, the given deviceType and an empty endpoints array.
        new ChipClusters.DescriptorCluster(devicePointer, 0).readPartsListAttribute(new ChipClusters.DescriptorCluster.PartsListAttributeCallback() {
            @Override
            public void onSuccess(List<Integer> parts) {
                JSONObject result = new JSONObject();
                result.put("fabricId", fabricId);
                result.put("nodeId", nodeId);
                result.put("deviceType", deviceType);
                result.put("endpoints", new JSONArray());
                readEndpointTypes(devicePointer, parts, 0, result, callback);
            }

            @Override
            public void onError(Exception error) {
                callback.onError("3037", "read parts list failed: " + error.getMessage());
            }
        });
    }

    /**
     * Each call reads the device-type list of one endpoint and recurses from its callback, so
     * endpoints are queried one after another in parts-list order. An index equal to the list size
     * ends the walk with success, so an empty parts list succeeds at once with no endpoints. A
     * failure on any endpoint ends the walk with 3037, and the entries gathered so far are not
     * delivered.
     */
    private static void readEndpointTypes(long devicePointer, List<Integer> parts, int index, JSONObject result, IThingResultCallback<JSONObject> callback) {
        if (index == parts.size()) {
            callback.onSuccess(result);
            return;
        }
        int endpoint = parts.get(index);
        new ChipClusters.DescriptorCluster(devicePointer, endpoint).readDeviceTypeListAttribute(new ChipClusters.DescriptorCluster.DeviceTypeListAttributeCallback() {
            @Override
            public void onSuccess(List<ChipStructs.DescriptorClusterDeviceTypeStruct> types) {
                // Only the device type ids of each struct are reported. For parts [1, 2], the
                // endpoints array gains the entry for endpoint 1, then the entry for endpoint 2.
                JSONArray typeIds = new JSONArray();
                for (ChipStructs.DescriptorClusterDeviceTypeStruct t : types) {
                    typeIds.add(t.deviceType);
                }
                JSONObject entry = new JSONObject();
                entry.put("endpoint", endpoint);
                entry.put("deviceTypes", typeIds);
                result.getJSONArray("endpoints").add(entry);
                readEndpointTypes(devicePointer, parts, index + 1, result, callback);
            }

            @Override
            public void onError(Exception error) {
                callback.onError("3037", "read device types of endpoint " + endpoint + " failed: " + error.getMessage());
            }
        });
    }

    /**
     * Returns the pointer to the controller; removeFabric calls this on every path.
     */
    public static void releaseDevicePointer(long devicePointer) {
        controller().releaseConnectedDevicePointer(devicePointer);
    }

    /**
     * Sets the fabric's CASE Operate entry to the given subjects, keeping its other entries. An
     * empty list leaves no such entry, as one without subjects would admit every node.
     */
    public static void writeAclNodes(long devicePointer, ArrayList<Long> subjects, ChipClusters.DefaultClusterCallback callback) {
        ChipClusters.AccessControlCluster cluster = new ChipClusters.AccessControlCluster(devicePointer, 0);
        // Rewrites the whole ACL list from what is read. Entries whose privilege is not 3 or whose
        // auth mode is not 2 are kept. Entries with both values are replaced by one new entry for
        // the subjects. The list is then written back, and the caller's callback receives the
        // outcome.
        cluster.readAclAttribute(new ChipClusters.AccessControlCluster.AclAttributeCallback() {
            @Override
            public void onSuccess(List<ChipStructs.AccessControlClusterAccessControlEntryStruct> entries) {
                ArrayList<ChipStructs.AccessControlClusterAccessControlEntryStruct> acl = new ArrayList<>();
                for (ChipStructs.AccessControlClusterAccessControlEntryStruct entry : entries) {
                    if (entry.privilege != 3 || entry.authMode != 2) {
                        acl.add(entry);
                    }
                }
                if (!subjects.isEmpty()) {
                    // For example, one entry with other values plus an old entry with 3 and 2,
                    // given subjects [5, 9], becomes that first entry plus a new entry with 3, 2,
                    // [5, 9] and a null fourth argument.
                    acl.add(new ChipStructs.AccessControlClusterAccessControlEntryStruct(3, 2, subjects, null));
                }
                cluster.writeAclAttribute(callback, acl);
            }

            @Override
            public void onError(Exception error) {
                // A failed read skips the write and reaches the same callback as a failed write.
                callback.onError(error);
            }
        });
    }

    /** Writes the activation token over the node's CASE session. */
    public static void writeToken(String token, long nodeId, TokenWriteCallback callback) {
        // The fabric id comes from the controller, not from a cached device bean.
        long fabricId = ControllerHolder.getInstance().getFabricId();
        ThingMatterDeviceConnectManager.INSTANCE.getConnectedDevicePointer(fabricId, nodeId, new ConnectedDeviceCallback() {
            @Override
            public void onDeviceConnected(long devicePointer) {
                JSONObject data = new JSONObject();
                data.put("t", token);
                // The payload is {"t":token,"n":node id in hex}; node id 255 is sent as "ff".
                data.put("n", Long.toHexString(nodeId));
                // writeAttribute returns a status directly. 0 counts as success; any other status
                // is reported as 10001 with the status in the message.
                int status = controller().writeAttribute(devicePointer, 0, ThingMatterController.THING_CLUSTER, ThingMatterController.ATTR_TOKEN, data.toJSONString());
                if (status == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError("10001", "write token error: " + status);
                }
            }

            @Override
            public void onConnectionFailure(long code, String error) {
                callback.onError("3036", error);
            }
        });
    }

    /** Makes the device leave this app's fabric. */
    public static void removeFabric(long devicePointer) {
        // Reads the fabric index the session runs on, then removes exactly that fabric from the
        // device. Every outcome, success or either failure, ends by releasing the pointer. Nothing
        // is reported back beyond logs.
        ChipClusters.OperationalCredentialsCluster cluster = new ChipClusters.OperationalCredentialsCluster(devicePointer, 0);
        cluster.readCurrentFabricIndexAttribute(new ChipClusters.IntegerAttributeCallback() {
            @Override
            public void onSuccess(int fabricIndex) {
                cluster.removeFabric(new ChipClusters.OperationalCredentialsCluster.NOCResponseCallback() {
                    @Override
                    public void onSuccess(Integer statusCode, Optional<Integer> index, Optional<String> debugText) {
                        L.i(TAG, "removeFabric " + fabricIndex + " status " + statusCode);
                        releaseDevicePointer(devicePointer);
                    }

                    @Override
                    public void onError(Exception error) {
                        L.w(TAG, "removeFabric failed", error);
                        releaseDevicePointer(devicePointer);
                    }
                }, fabricIndex);
            }

            @Override
            public void onError(Exception error) {
                L.w(TAG, "read current fabric index failed", error);
                releaseDevicePointer(devicePointer);
            }
        });
    }
}
