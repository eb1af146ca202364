/*
 * Carries out multi-fabric operations for one Matter device id: reading fabrics, ACL subjects,
 * fabric counts and the Wi-Fi SSID, removing a fabric, revoking or opening a commissioning window,
 * and building setup QR codes. There are two routes to the device. Direct cluster reads go through
 * ClusterProvider and need the device to be discovered and its bean cached. JSON commands go
 * through publishCommandInPipeline, which chains Matter, LAN and MQTT nodes. Each operation stores
 * its caller in its own field and clears that field after reporting, so a second call of the same
 * kind replaces a pending caller.
 */
package com.calverex.sdk.matter.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import chip.devicecontroller.ChipClusters;
import chip.devicecontroller.ChipStructs;
import chip.setuppayload.DiscoveryCapability;
import chip.setuppayload.OptionalQRCodeInfo;
import chip.setuppayload.SetupPayload;
import chip.setuppayload.SetupPayloadParser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.business.ModuleBusiness;
import com.calverex.sdk.matter.presenter.pipeline.MatterCommandUtils;
import com.calverex.sdk.matter.presenter.pipeline.bean.MatterFabricAttributeBean;
import com.calverex.sdk.matter.presenter.BaseMatterDevice;
import com.calverex.sdk.matterlib.ClusterProvider;
import com.calverex.sdk.matterlib.EndpointReader;
import com.calverex.sdk.matterlib.LanPipelineNode;
import com.calverex.sdk.matterlib.MatterDeviceCache;
import com.calverex.sdk.matterlib.MatterPipelineNode;
import com.calverex.sdk.matterlib.MqttPipelineNode;
import com.calverex.sdk.matterlib.PipelineNode;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.interior.device.bean.CommunicationEnum;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingMatterMultipleFabricDevice;
import com.calverex.smart.sdk.api.IThingMultipleFabricCallback;
import com.calverex.smart.sdk.bean.OperationalFabricInfo;
import com.calverex.smart.sdk.bean.ThingMatterAttributeBasicInfo;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ThingMatterMultipleFabricDevice extends BaseMatterDevice implements IThingMatterMultipleFabricDevice {

    /**
     * Command name used by every pipeline publish in this class. The dpData map built by
     * MatterCommandUtils carries the actual operation.
     */
    public static final String MATTER_COMMAND = "matter_command";
    private static final String TAG = "ThingMatterMultipleFabricDevice";
    /**
     * Collects attribute entries across the batched reads of queryAttributeBasicInfo. It is
     * cleared when a query starts and read by processResult when all batches are done.
     */
    private final JSONArray attributesJsonArray = new JSONArray();
    /**
     * Package-private so that EnhancedCommissioningCallback and OpenPairingWindowCallback can
     * report to it and clear it directly.
     */
    IThingDataCallback<SetupCodePayload> mEnhancedCommissioningDataCallback;
    private IThingDataCallback<List<Long>> mReadACLDataCallback;
    /**
     * Caller of queryAttributeBasicInfo. It is answered only by processResult, after every batch
     * has been tried.
     */
    private IThingDataCallback<ThingMatterAttributeBasicInfo> mQueryBaseAttributes;
    private IThingDataCallback<MultipleFabricPasscode> mPasscodeDataCallback;
    private IThingDataCallback<String> mDeviceSsidCallback;
    private IThingDataCallback<Integer> mReadCommissionedFabricsDataCallback;
    /**
     * Caller of the pipeline commissioning flow. sendEnhancedCommissioningCommand(boolean, ...),
     * generateQrCode and openCommissioningWindow can each answer it and clear it, depending on
     * which step ends the flow.
     */
    private IThingMultipleFabricCallback mMultipleFabricCallback;
    private IThingDataCallback<List<OperationalFabricInfo>> mReadFabricsDataCallback;
    private IThingDataCallback<Integer> mReadSupportedFabricsDataCallback;
    private IThingDataCallback<Integer> mRemoveFabricDataCallback;
    private IThingDataCallback<Void> mRevokeCommissioningDataCallback;
    /**
     * Keeps the force-refresh choice so that generateQrCode can use it later. That call runs
     * inside a nested pipeline callback, not directly from the public method.
     */
    private boolean mForceRefresh;
    /**
     * Index of the next batch for publishNextCommandInPipeline. It is shared with
     * queryAttributeBasicInfo, which resets it to 0.
     */
    private int currentIndex = 0;

    public ThingMatterMultipleFabricDevice(String devId) {
        super(devId);
    }

    @Override
    public boolean checkPipelineAvailable() {
        // With an empty device id, none of the caches or route checks below can match, so no route
        // is reported.
        if (TextUtils.isEmpty(devId)) {
            return false;
        }

        // When multiple pipelines are not supported, only the Matter route exists, and it needs a
        // cached Matter bean. When they are supported, LAN or MQTT may serve the device even
        // without that bean.
        if (!ModuleBusiness.INSTANCE.isSupportMultipleFabricPipelines(devId)) {
            if (MatterDeviceCache.getInstance().getMatterDeviceBean(devId) == null) {
                L.e(TAG, "matterBean is empty");
                return false;
            }
        }

        // Any single reachable route is enough: discovery on the Matter network, MQTT online, or
        // LAN online.
        return ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId) || MqttPipelineNode.isMqttOnline(devId) || LanPipelineNode.isLanOnline(devId);
    }

    /**
     * Encodes a Matter onboarding QR string from the passcode info. It uses commissioning flow 0,
     * on-network discovery only, and the passcode's PIN and discriminator. The vendor and product
     * ids must already be set, which getMultipleFabricPasscode does by reading the Basic
     * Information cluster. If encoding fails, the method returns an empty string instead of
     * throwing.
     */
    @Override
    public String generateQrCodeStr(MultipleFabricPasscode passcodeInfo) {
        try {
            SetupPayload payload = new SetupPayload();
            payload.vendorId = passcodeInfo.vendorId;
            payload.productId = passcodeInfo.pid;
            payload.version = passcodeInfo.version;
            payload.commissioningFlow = 0;
            HashSet<DiscoveryCapability> capabilities = new HashSet<>();
            // Only on-network discovery is advertised, so a scanner will look for the device over
            // IP rather than over BLE or SoftAP.
            capabilities.add(DiscoveryCapability.ON_NETWORK);
            payload.discoveryCapabilities = capabilities;
            payload.setupPinCode = passcodeInfo.passcode;
            payload.discriminator = passcodeInfo.discriminator;
            // Optional vendor info (tag 233) carries the device id
            OptionalQRCodeInfo optionalInfo = new OptionalQRCodeInfo();
            optionalInfo.tag = 233;
            optionalInfo.data = devId;
            optionalInfo.type = OptionalQRCodeInfo.OptionalQRCodeInfoType.TYPE_STRING;
            payload.addOptionalQRCodeInfo(optionalInfo);
            return new SetupPayloadParser().getQrCodeFromPayload(payload);
        } catch (SetupPayloadParser.SetupPayloadException e) {
            // Encoding errors are logged here and not passed on. Callers must treat the empty
            // string as the failure signal.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Second stage of the pipeline commissioning flow. It fetches a passcode, reads the fabric
     * info over the pipeline to get the current vendor id and fabric index, then calls
     * openCommissioningWindow with both. Every failure goes to mMultipleFabricCallback with code
     * 3037 or 3057, never to a passcode callback.
     */
    private void generateQrCode(boolean forceRefresh) {
        L.i(TAG, "getMultipleFabricPasscode start: forceRefresh： " + (false));
        EndpointReader reader = new EndpointReader();
        reader.requestPasscode(devId, forceRefresh, new IThingDataCallback<MultipleFabricPasscode>() {
            @Override
            public void onSuccess(MultipleFabricPasscode passcodeInfo) {
                // The passcode object received here is changed in place and handed to
                // openCommissioningWindow. Later steps therefore see the vendor id taken from the
                // fabric, not the one from the passcode request.
                publishCommandInPipeline(MATTER_COMMAND, MatterCommandUtils.INSTANCE.readFabricInfo(false), new IThingDataCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        L.i(TAG, "read_fabric list");
                        // An empty reply cannot be parsed, so the flow stops here. The caller gets
                        // error 3037 and no window is opened.
                        if (TextUtils.isEmpty(result)) {
                            L.w(TAG, "readFabricInfo result is empty");
                            if (mMultipleFabricCallback != null) {
                                mMultipleFabricCallback.onError("3037", "read fabrics list fail : result is empty");
                                mMultipleFabricCallback = null;
                            }
                            return;
                        }
                        L.w(TAG, "read_fabric result: " + result);
                        MatterFabricAttributeBean bean = MatterCommandUtils.INSTANCE.parseAttributesCommand(result, devId);
                        OperationalFabricInfo info = bean.getOperationalFabricInfo();
                        // The vendor id from the current fabric replaces the passcode's vendor id.
                        // The fabric index goes into the open-window command. If there is no
                        // fabric info, the flow ends with error 3037.
                        if (info != null) {
                            passcodeInfo.vendorId = info.vendorId;
                            int fabricIndex = info.fabricIndex;
                            openCommissioningWindow(passcodeInfo, fabricIndex);
                        } else {
                            if (mMultipleFabricCallback != null) {
                                mMultipleFabricCallback.onError("3037", "read current home fabrics list fail : ");
                                mMultipleFabricCallback = null;
                            }
                        }
                    }

                    @Override
                    public void onError(String code, String error) {
                        L.e(TAG, "read fabrics list fail " + code + " , " + error);
                        if (mMultipleFabricCallback != null) {
                            mMultipleFabricCallback.onError("3037", "read fabrics list fail : " + error);
                            mMultipleFabricCallback = null;
                        }
                    }
                });
            }

            @Override
            public void onError(String code, String error) {
                L.e(TAG, "getMultipleFabricPasscode onError： " + error);
                if (mMultipleFabricCallback != null) {
                    mMultipleFabricCallback.onError("3057", error);
                    mMultipleFabricCallback = null;
                }
            }
        });
    }

    /**
     * Both public overloads call the private getMultipleFabricPasscode. They differ only in the
     * forceRefresh flag passed on to EndpointReader.requestPasscode.
     */
    @Override
    public void getMultipleFabricPasscode(IThingDataCallback<MultipleFabricPasscode> ppCallback) {
        getMultipleFabricPasscode(false, ppCallback);
    }

    @Override
    public void getMultipleFabricPasscodeForceRefresh(IThingDataCallback<MultipleFabricPasscode> ppCallback) {
        getMultipleFabricPasscode(true, ppCallback);
    }

    /**
     * Reads the device's Wi-Fi SSID through the Network Commissioning cluster. It reads the
     * feature map first and then the networks list. The first entry's network id bytes become a
     * String in the platform's default charset.
     */
    @Override
    public void getWifiDeviceSsid(IThingDataCallback<String> ppCallback) {
        mDeviceSsidCallback = ppCallback;

        // Each check below has its own error: 3027 if the device is not discovered, 3028 if there
        // is no cached bean or no cluster, and 3036 if the feature map is not 1.
        if (ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
            ThingMatterDeviceBean bean = MatterDeviceCache.getInstance().getMatterDeviceBean(devId);
            if (bean != null) {
                // The cluster is opened with the bean's fabric id and node id, so the read goes to
                // the fabric the device was cached under.
                ClusterProvider.INSTANCE.getNetworkCommissioningCluster(bean.getFabricId(), bean.getNodeId(), new ClusterProvider.ClusterCallback<ChipClusters.NetworkCommissioningCluster>() {
                    @Override
                    public void onResult(@Nullable ChipClusters.NetworkCommissioningCluster cluster) {
                        if (cluster != null) {
                            ChipClusters.LongAttributeCallback callback = new ChipClusters.LongAttributeCallback() {
                                @Override
                                public void onSuccess(long value) {
                                    // Feature map value 1 means the Wi-Fi network interface
                                    boolean isWifiFeature = value == 1L;
                                    if (isWifiFeature) {
                                        cluster.readNetworksAttribute(new ChipClusters.NetworkCommissioningCluster.NetworksAttributeCallback() {
                                            @Override
                                            public void onSuccess(List<ChipStructs.NetworkCommissioningClusterNetworkInfo> networks) {
                                                L.i(TAG, "getWifiDeviceSsid readNetworksAttribute onSuccess: " + networks);
                                                // Only the first network entry is used. For example,
                                                // a list with two networks returns the first
                                                // network's id. An empty or null list gives error
                                                // 3037.
                                                if (networks != null && !networks.isEmpty()) {
                                                    ppCallback.onSuccess(new String(networks.get(0).networkID));
                                                } else if (mDeviceSsidCallback != null) {
                                                    mDeviceSsidCallback.onError("3037", "read networks attribute failed. empty network list");
                                                    mDeviceSsidCallback = null;
                                                }
                                            }

                                            @Override
                                            public void onError(Exception error) {
                                                L.e(TAG, "getWifiDeviceSsid readNetworksAttribute onError: ", error);
                                                if (mDeviceSsidCallback != null) {
                                                    mDeviceSsidCallback.onError("3037", "read networks attribute failed." + error);
                                                    mDeviceSsidCallback = null;
                                                }
                                            }
                                        });
                                    } else {
                                        L.e(TAG, "getWifiDeviceSsid onConnectionFailure");
                                        if (mDeviceSsidCallback != null) {
                                            mDeviceSsidCallback.onError("3036", "Connect failed.");
                                            mDeviceSsidCallback = null;
                                        }
                                    }
                                }

                                @Override
                                public void onError(Exception ex) {
                                    L.e(TAG, "getWifiDeviceSsid readFeatureMapAttribute onError: ", ex);
                                    if (ppCallback != null) {
                                        ppCallback.onError("3037", "read featureMap attribute attribute failed." + ex);
                                    }
                                }
                            };
                            // The networks attribute is read only from inside this callback, so
                            // the feature-map check always happens first.
                            cluster.readFeatureMapAttribute(callback);
                        } else {
                            if (mDeviceSsidCallback != null) {
                                mDeviceSsidCallback.onError("3028", "Matter device uninitialized or be removed");
                                mDeviceSsidCallback = null;
                            }
                        }
                    }
                });
            } else {
                if (mDeviceSsidCallback != null) {
                    mDeviceSsidCallback.onError("3028", "Matter device uninitialized or be removed");
                    mDeviceSsidCallback = null;
                }
            }
        } else {
            if (mDeviceSsidCallback != null) {
                mDeviceSsidCallback.onError("3027", "The device is not connected to the matter network.");
                mDeviceSsidCallback = null;
            }
        }
    }

    /**
     * Reads the basic-info attributes in batches. groupJSONArray splits the attribute list using a
     * size of 5, and each group becomes its own read command. publishNextCommandInPipeline sends
     * the groups one after another and calls processResult after the last one.
     */
    @Override
    public void queryAttributeBasicInfo(IThingDataCallback<ThingMatterAttributeBasicInfo> ppCallback) {
        mQueryBaseAttributes = ppCallback;
        List<JSONArray> jsonArrayList = MatterCommandUtils.INSTANCE.groupJSONArray(MatterCommandUtils.INSTANCE.getBasicInfoData(), 5);
        // Both the index and the accumulator must be reset before the first batch, or attributes
        // and progress from an earlier query would be mixed into this one.
        currentIndex = 0;
        attributesJsonArray.clear();
        publishNextCommandInPipeline(jsonArrayList);
    }

    /**
     * Collects every subject of every ACL entry into one flat list. Entries with null subjects add
     * nothing, and an empty or null ACL returns an empty list instead of an error.
     */
    @Override
    public void readAccessControlSubjects(IThingDataCallback<List<Long>> callback) {
        mReadACLDataCallback = callback;

        if (ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
            ThingMatterDeviceBean bean = MatterDeviceCache.getInstance().getMatterDeviceBean(devId);
            if (bean != null) {
                ClusterProvider.INSTANCE.getAccessControlCluster(bean.getFabricId(), bean.getNodeId(), new ClusterProvider.ClusterCallback<ChipClusters.AccessControlCluster>() {
                    @Override
                    public void onResult(@Nullable ChipClusters.AccessControlCluster cluster) {
                        if (cluster != null) {
                            ChipClusters.AccessControlCluster.AclAttributeCallback aclAttributeCallback = new ChipClusters.AccessControlCluster.AclAttributeCallback() {
                                @Override
                                public void onSuccess(List<ChipStructs.AccessControlClusterAccessControlEntryStruct> values) {
                                    L.i(TAG, "readAccessControlSubjects : " + values);
                                    if (mReadACLDataCallback != null) {
                                        List<Long> subjects = new ArrayList<>();
                                        if (values != null && !values.isEmpty()) {
                                            for (ChipStructs.AccessControlClusterAccessControlEntryStruct value : values) {
                                                ArrayList<Long> accessControlSubject = value.subjects;
                                                if (accessControlSubject != null) {
                                                    for (Object object : accessControlSubject) {
                                                        // Each element is checked at runtime and turned into
                                                        // a Long through its string form; anything that is
                                                        // neither Long nor Integer is skipped. For example,
                                                        // Integer 5 becomes "5" and then 5L.
                                                        boolean isLong = object instanceof Long || object instanceof Integer;
                                                        if (isLong) {
                                                            subjects.add(Long.parseLong(String.valueOf(object)));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Duplicate subjects found in different entries are all
                                        // kept, because the list is never de-duplicated.
                                        mReadACLDataCallback.onSuccess(subjects);
                                        mReadACLDataCallback = null;
                                    }
                                }

                                @Override
                                public void onError(Exception error) {
                                    L.e(TAG, "readAccessControlSubjects onError: ", error);
                                    if (mReadACLDataCallback != null) {
                                        mReadACLDataCallback.onError("3037", error.toString());
                                        mReadACLDataCallback = null;
                                    }
                                }
                            };
                            cluster.readAclAttribute(aclAttributeCallback);
                        } else {
                            L.e(TAG, "readAccessControlSubjects onConnectionFailure");
                            if (mReadACLDataCallback != null) {
                                mReadACLDataCallback.onError("3036", "Connect failed.");
                                mReadACLDataCallback = null;
                            }
                        }
                    }
                });
            } else {
                if (mReadACLDataCallback != null) {
                    mReadACLDataCallback.onError("3028", "Matter device uninitialized or be removed");
                    mReadACLDataCallback = null;
                }
            }
        } else {
            if (mReadACLDataCallback != null) {
                mReadACLDataCallback.onError("3027", "The device is not connected to the matter network.");
                mReadACLDataCallback = null;
            }
        }
    }

    /**
     * Reads the CommissionedFabrics attribute of the Operational Credentials cluster directly from
     * the device and reports the integer as it is. It uses the same discovery, cache and cluster
     * checks, with the same codes 3027, 3028 and 3036.
     */
    @Override
    public void readCommissionedFabrics(IThingDataCallback<Integer> callback) {
        mReadCommissionedFabricsDataCallback = callback;

        if (ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
            ThingMatterDeviceBean bean = MatterDeviceCache.getInstance().getMatterDeviceBean(devId);
            if (bean != null) {
                ClusterProvider.INSTANCE.getOperationalCredentialsCluster(bean.getFabricId(), bean.getNodeId(), new ClusterProvider.ClusterCallback<ChipClusters.OperationalCredentialsCluster>() {
                    @Override
                    public void onResult(@Nullable ChipClusters.OperationalCredentialsCluster cluster) {
                        if (cluster != null) {
                            ChipClusters.IntegerAttributeCallback intCallback = new ChipClusters.IntegerAttributeCallback() {
                                @Override
                                public void onSuccess(int num) {
                                    L.i(TAG, "readCommissionedFabrics: " + num);
                                    if (mReadCommissionedFabricsDataCallback != null) {
                                        mReadCommissionedFabricsDataCallback.onSuccess(num);
                                        mReadCommissionedFabricsDataCallback = null;
                                    }
                                }

                                @Override
                                public void onError(Exception error) {
                                    L.e(TAG, "readCommissionedFabrics onError: ", error);
                                    if (mReadCommissionedFabricsDataCallback != null) {
                                        mReadCommissionedFabricsDataCallback.onError("3037", error.toString());
                                        mReadCommissionedFabricsDataCallback = null;
                                    }
                                }
                            };
                            // The read is started only after the cluster is available. Its
                            // callback is the only place that answers the caller on success.
                            cluster.readCommissionedFabricsAttribute(intCallback);
                        } else {
                            L.e(TAG, "readCommissionedFabrics onConnectionFailure");
                            if (mReadCommissionedFabricsDataCallback != null) {
                                mReadCommissionedFabricsDataCallback.onError("3036", "Connect failed.");
                                mReadCommissionedFabricsDataCallback = null;
                            }
                        }
                    }
                });
            } else {
                if (mReadCommissionedFabricsDataCallback != null) {
                    mReadCommissionedFabricsDataCallback.onError("3028", "Matter device uninitialized or be removed");
                    mReadCommissionedFabricsDataCallback = null;
                }
            }
        } else {
            if (mReadCommissionedFabricsDataCallback != null) {
                mReadCommissionedFabricsDataCallback.onError("3027", "The device is not connected to the matter network.");
                mReadCommissionedFabricsDataCallback = null;
            }
        }
    }

    /**
     * Reads the fabric list over the pipeline instead of a cluster, so it does not depend on
     * Matter discovery. Whatever list the parser returns is passed to the caller unchanged.
     */
    @Override
    public void readFabrics(IThingDataCallback<List<OperationalFabricInfo>> callback) {
        mReadFabricsDataCallback = callback;

        publishCommandInPipeline(MATTER_COMMAND, MatterCommandUtils.INSTANCE.readFabricInfo(false), new IThingDataCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.i(TAG, "read_fabric list");
                // An empty reply is an error (3037), not an empty list, so callers can tell a
                // failed read from a device with no fabrics.
                if (TextUtils.isEmpty(result)) {
                    if (mReadFabricsDataCallback != null) {
                        mReadFabricsDataCallback.onError("3037", "read fabrics list fail : result is empty");
                        mReadFabricsDataCallback = null;
                    }
                    return;
                }
                MatterFabricAttributeBean fabricAttributeBean = MatterCommandUtils.INSTANCE.parseAttributesCommand(result, devId);
                List<OperationalFabricInfo> fabricInfoList = fabricAttributeBean.getFabricInfoList();
                if (mReadFabricsDataCallback != null) {
                    mReadFabricsDataCallback.onSuccess(fabricInfoList);
                    mReadFabricsDataCallback = null;
                }
            }

            @Override
            public void onError(String code, String error) {
                L.e(TAG, "read fabrics list fail " + code + " , " + error);
                if (mReadFabricsDataCallback != null) {
                    mReadFabricsDataCallback.onError("3037", "read fabrics list fail : " + error);
                    mReadFabricsDataCallback = null;
                }
            }
        });
    }

    /**
     * Reads the SupportedFabrics attribute of the Operational Credentials cluster and reports it
     * unchanged. Its flow and error codes are the same as readCommissionedFabrics.
     */
    @Override
    public void readSupportedFabrics(IThingDataCallback<Integer> callback) {
        mReadSupportedFabricsDataCallback = callback;

        if (ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
            ThingMatterDeviceBean bean = MatterDeviceCache.getInstance().getMatterDeviceBean(devId);
            if (bean != null) {
                ClusterProvider.INSTANCE.getOperationalCredentialsCluster(bean.getFabricId(), bean.getNodeId(), new ClusterProvider.ClusterCallback<ChipClusters.OperationalCredentialsCluster>() {
                    @Override
                    public void onResult(@Nullable ChipClusters.OperationalCredentialsCluster cluster) {
                        if (cluster != null) {
                            ChipClusters.IntegerAttributeCallback intCallback = new ChipClusters.IntegerAttributeCallback() {
                                @Override
                                public void onSuccess(int num) {
                                    L.i(TAG, "readSupportedFabrics: " + num);
                                    if (mReadSupportedFabricsDataCallback != null) {
                                        mReadSupportedFabricsDataCallback.onSuccess(num);
                                        mReadSupportedFabricsDataCallback = null;
                                    }
                                }

                                @Override
                                public void onError(Exception error) {
                                    L.e(TAG, "readSupportedFabrics onError: ", error);
                                    if (mReadSupportedFabricsDataCallback != null) {
                                        mReadSupportedFabricsDataCallback.onError("3037", error.toString());
                                        mReadSupportedFabricsDataCallback = null;
                                    }
                                }
                            };
                            cluster.readSupportedFabricsAttribute(intCallback);
                        } else {
                            L.e(TAG, "readSupportedFabrics onConnectionFailure");
                            if (mReadSupportedFabricsDataCallback != null) {
                                mReadSupportedFabricsDataCallback.onError("3036", "Connect failed.");
                                mReadSupportedFabricsDataCallback = null;
                            }
                        }
                    }
                });
            } else {
                if (mReadSupportedFabricsDataCallback != null) {
                    mReadSupportedFabricsDataCallback.onError("3028", "Matter device uninitialized or be removed");
                    mReadSupportedFabricsDataCallback = null;
                }
            }
        } else {
            if (mReadSupportedFabricsDataCallback != null) {
                mReadSupportedFabricsDataCallback.onError("3027", "The device is not connected to the matter network.");
                mReadSupportedFabricsDataCallback = null;
            }
        }
    }

    /**
     * Reads the device's current fabric index first and refuses to remove that index. Any other
     * index is removed with a second pipeline command. Success reports 0, and every failure uses
     * code 3056.
     */
    @Override
    public void removeFabric(Integer fabricIndex, IThingDataCallback<Integer> callback) {
        mRemoveFabricDataCallback = callback;
        // The index check and the removal are two separate pipeline commands. The removal is sent
        // only from inside the first command's success callback.
        publishCommandInPipeline(MATTER_COMMAND, MatterCommandUtils.INSTANCE.readCurrentFabricIndex(), new IThingDataCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.i(TAG, "remove_fabric read dev fabricIndex: " + result);
                MatterFabricAttributeBean fabricAttributeBean = MatterCommandUtils.INSTANCE.parseAttributesCommand(result, devId);
                Integer currentFabricIndex = fabricAttributeBean.getCurrentFabricIndex();
                // Objects.equals compares the boxed values, so a null current index differs from
                // any non-null requested index. For example, with current index 1, a request for 2
                // is removed and a request for 1 is refused.
                if (!Objects.equals(currentFabricIndex, fabricIndex)) {
                    publishCommandInPipeline(MATTER_COMMAND, MatterCommandUtils.INSTANCE.removeFabricIndex(fabricIndex), new IThingDataCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            L.i(TAG, "remove_fabric");
                            if (mRemoveFabricDataCallback != null) {
                                mRemoveFabricDataCallback.onSuccess(0);
                                mRemoveFabricDataCallback = null;
                            }
                        }

                        @Override
                        public void onError(String code, String error) {
                            L.e(TAG, "remove_fabric " + code + " , " + error);
                            if (mRemoveFabricDataCallback != null) {
                                mRemoveFabricDataCallback.onError("3056", "remove_fabric: " + error);
                                mRemoveFabricDataCallback = null;
                            }
                        }
                    });
                } else {
                    L.e(TAG, "It is not allowed to remove the fabric of the current family");
                    if (mRemoveFabricDataCallback != null) {
                        mRemoveFabricDataCallback.onError("3056", "not allowed to remove the fabric of the current family");
                        mRemoveFabricDataCallback = null;
                    }
                }
            }

            @Override
            public void onError(String code, String error) {
                L.e(TAG, "read current fabric index " + code + " , " + error);
                if (mRemoveFabricDataCallback != null) {
                    mRemoveFabricDataCallback.onError("3056", "read current fabric index: " + error);
                    mRemoveFabricDataCallback = null;
                }
            }
        });
    }

    /**
     * Reads the Administrator Commissioning window status and sends RevokeCommissioning only when
     * the status is not 0. A status of 0 is reported as success without sending a second command.
     */
    @Override
    public void revokeCommissioningCommand(IThingDataCallback<Void> callback) {
        mRevokeCommissioningDataCallback = callback;
        if (ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
            ThingMatterDeviceBean bean = MatterDeviceCache.getInstance().getMatterDeviceBean(devId);
            if (bean != null) {
                ClusterProvider.INSTANCE.getAdministratorCommissioningCluster(bean.getFabricId(), bean.getNodeId(), new ClusterProvider.ClusterCallback<ChipClusters.AdministratorCommissioningCluster>() {
                    @Override
                    public void onResult(@Nullable ChipClusters.AdministratorCommissioningCluster cluster) {
                        if (cluster != null) {
                            ChipClusters.IntegerAttributeCallback windowStatusCallback = new ChipClusters.IntegerAttributeCallback() {
                                @Override
                                public void onSuccess(int status) {
                                    L.i(TAG, "revokeCommissioningCommand readWindowStatusAttribute: status=" + status);

                                    // In the Matter Administrator Commissioning cluster, window
                                    // status 0 means no window is open, so there is nothing to
                                    // revoke.
                                    if (status != 0) {
                                        cluster.revokeCommissioning(new ChipClusters.DefaultClusterCallback() {
                                            @Override
                                            public void onSuccess() {
                                                L.i(TAG, "revokeCommissioningCommand onSuccess");
                                                if (mRevokeCommissioningDataCallback != null) {
                                                    mRevokeCommissioningDataCallback.onSuccess(null);
                                                    mRevokeCommissioningDataCallback = null;
                                                }
                                            }

                                            @Override
                                            public void onError(Exception error) {
                                                L.e(TAG, "revokeCommissioningCommand onError: ", error);
                                                if (mRevokeCommissioningDataCallback != null) {
                                                    mRevokeCommissioningDataCallback.onError("3038", "revokeCommissioning: " + error);
                                                    mRevokeCommissioningDataCallback = null;
                                                }
                                            }
                                        }, 10000);
                                    } else {
                                        if (mRevokeCommissioningDataCallback != null) {
                                            mRevokeCommissioningDataCallback.onSuccess(null);
                                            mRevokeCommissioningDataCallback = null;
                                        }
                                    }
                                }

                                @Override
                                public void onError(Exception error) {
                                    L.e(TAG, "revokeCommissioningCommand readWindowStatusAttribute onError: ", error);
                                    if (mRevokeCommissioningDataCallback != null) {
                                        mRevokeCommissioningDataCallback.onError("3037", "readWindowStatusAttribute: " + error);
                                        mRevokeCommissioningDataCallback = null;
                                    }
                                }
                            };
                            // The status read comes first and the revoke command follows only from
                            // its callback. A failed read (3037) therefore never sends a revoke.
                            cluster.readWindowStatusAttribute(windowStatusCallback);
                        } else {
                            L.e(TAG, "revokeCommissioningCommand onConnectionFailure");
                            if (mRevokeCommissioningDataCallback != null) {
                                mRevokeCommissioningDataCallback.onError("3036", "Connect failed.");
                                mRevokeCommissioningDataCallback = null;
                            }
                        }
                    }
                });
            } else {
                if (mRevokeCommissioningDataCallback != null) {
                    mRevokeCommissioningDataCallback.onError("3028", "Matter device uninitialized or be removed");
                    mRevokeCommissioningDataCallback = null;
                }
            }
        } else {
            if (mRevokeCommissioningDataCallback != null) {
                mRevokeCommissioningDataCallback.onError("3027", "The device is not connected to the matter network.");
                mRevokeCommissioningDataCallback = null;
            }
        }
    }

    /**
     * Opens a window through the CHIP controller directly. After the discovery and cache checks,
     * it asks the connect manager for the native device pointer. EnhancedCommissioningCallback
     * does the rest and reports through mEnhancedCommissioningDataCallback.
     */
    @Override
    public void sendEnhancedCommissioningCommand(MultipleFabricPasscode passcodeInfo, IThingDataCallback<SetupCodePayload> callback) {
        mEnhancedCommissioningDataCallback = callback;

        if (ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
            ThingMatterDeviceBean bean = MatterDeviceCache.getInstance().getMatterDeviceBean(devId);
            if (bean == null) {
                if (mEnhancedCommissioningDataCallback != null) {
                    mEnhancedCommissioningDataCallback.onError("3028", "Matter device uninitialized or be removed");
                    mEnhancedCommissioningDataCallback = null;
                }
                return;
            }
            // The bean's fabric id is passed to both the pointer lookup and the callback. The
            // controller fetched later in onDeviceConnected then belongs to the same fabric as the
            // connection.
            long fabricId = bean.getFabricId();
            ConnectedDeviceCallback deviceCallback = new EnhancedCommissioningCallback(ThingMatterMultipleFabricDevice.this, fabricId, passcodeInfo);
            ThingMatterDeviceConnectManager.INSTANCE.getConnectedDevicePointer(fabricId, bean.getNodeId(), deviceCallback);
        } else {
            if (mEnhancedCommissioningDataCallback != null) {
                mEnhancedCommissioningDataCallback.onError("3027", "The device is not connected to the matter network.");
                mEnhancedCommissioningDataCallback = null;
            }
        }
    }

    /**
     * Pipeline variant of opening a window. It reads the enhanced-data attributes, reports the
     * SSID for multi-mode devices, checks that a fabric slot is free, and then either sends a
     * close-window command first or goes straight to generateQrCode.
     */
    @Override
    public void sendEnhancedCommissioningCommand(boolean forceRefresh, IThingMultipleFabricCallback callback) {
        mMultipleFabricCallback = callback;
        mForceRefresh = forceRefresh;
        IThingDataCallback<String> attributeCallback = new IThingDataCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    L.w(TAG, "sendEnhancedCommissioningCommand result is empty");
                    if (mMultipleFabricCallback != null) {
                        mMultipleFabricCallback.onError("3037", "read attribute result is empty");
                        mMultipleFabricCallback = null;
                    }
                    return;
                }
                L.w(TAG, "publishCommand result: " + result);
                MatterFabricAttributeBean bean = MatterCommandUtils.INSTANCE.parseAttributesCommand(result, devId);
                if (bean != null) {
                    // onNetworkInfo is an extra notification, not the final result, so the
                    // callback field stays set for the outcome that follows.
                    if (bean.isMultiModeDev() && mMultipleFabricCallback != null) {
                        mMultipleFabricCallback.onNetworkInfo(bean.getSsidName());
                    }
                    // A slot is free only when supported is strictly greater than used. For
                    // example, 5 supported and 4 used continues, while 5 and 5 ends with error
                    // 3059.
                    if (bean.getSupportedFabrics() > bean.getSupportedFabricsUsed()) {
                        // When isWindowStatus is false, closePairWindowCommand is published, and
                        // generateQrCode runs only after that command succeeds. When it is true,
                        // generateQrCode runs at once. A failed close ends the flow with 3058.
                        if (!bean.isWindowStatus()) {
                            publishCommandInPipeline(MATTER_COMMAND, MatterCommandUtils.INSTANCE.closePairWindowCommand(), new IThingDataCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    L.i(TAG, "revoke_commissioning success " + result);
                                    generateQrCode(mForceRefresh);
                                }

                                @Override
                                public void onError(String code, String error) {
                                    L.e(TAG, "revoke_commissioning errpr " + code + " , " + error);
                                    if (mMultipleFabricCallback != null) {
                                        mMultipleFabricCallback.onError("3058", error);
                                        mMultipleFabricCallback = null;
                                    }
                                }
                            });
                        } else {
                            generateQrCode(mForceRefresh);
                        }
                    } else {
                        L.w(TAG, "No fabric quantity available");
                        if (mMultipleFabricCallback != null) {
                            mMultipleFabricCallback.onError("3059", "No fabric quantity available");
                            mMultipleFabricCallback = null;
                        }
                    }
                }
            }

            @Override
            public void onError(String code, String error) {
                L.w(TAG, "sendEnhancedCommissioningCommand read attribute fail " + error);
                if (mMultipleFabricCallback != null) {
                    mMultipleFabricCallback.onError("3037", error);
                    mMultipleFabricCallback = null;
                }
            }
        };
        // This first publish starts the whole chain. Every later step runs inside the callbacks
        // defined above.
        publishCommandInPipeline(MATTER_COMMAND, MatterCommandUtils.INSTANCE.getEnhancedData(), attributeCallback);
    }

    /**
     * Publishes the open-window command and builds the setup payload from the reply. It uses the
     * reply's data.payload object when present, or otherwise generates one locally from the
     * passcode's discriminator and PIN. The passcode's duration is copied onto the payload either
     * way.
     */
    private void openCommissioningWindow(MultipleFabricPasscode pp, int fabricIndex) {
        publishCommandInPipeline(MATTER_COMMAND, MatterCommandUtils.INSTANCE.getOpenParingWindowCommand(devId, pp, fabricIndex), new IThingDataCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.w(TAG, "openCommissioningWindow result: " + result);
                JSONObject resultObject = JSON.parseObject(result);
                JSONObject returnObject = resultObject.getJSONObject("data");
                SetupCodePayload payload = null;
                // A reply without a payload key is still a success: the codes are generated on
                // this side from the same discriminator and PIN that were sent in the command.
                if (!returnObject.containsKey("payload")) {
                    if (pp != null) {
                        payload = MatterCommandUtils.INSTANCE.generateSetupCodePayload(pp.discriminator, pp.passcode);
                    }
                } else {
                    payload = returnObject.getObject("payload", SetupCodePayload.class);
                }
                if (payload != null) payload.duration = pp.duration;
                if (mMultipleFabricCallback != null) {
                    mMultipleFabricCallback.onSuccess(payload);
                    mMultipleFabricCallback = null;
                }
            }

            @Override
            public void onError(String code, String error) {
                L.e(TAG, "open_commissioning_window " + code + " , " + error);
                if (mMultipleFabricCallback != null) {
                    // A failure of this final step uses code 3051, which separates it from
                    // failures in the earlier read steps.
                    mMultipleFabricCallback.onError("3051", error);
                    mMultipleFabricCallback = null;
                }
            }
        });
    }

    /**
     * Turns the accumulated attributes into the basic-info result. A null from warpBaseAttributes
     * becomes error 3037. Failed batches add nothing to the accumulator, so the result is built
     * from whatever batches did succeed.
     */
    private void processResult() {
        ThingMatterAttributeBasicInfo attributeBasicInfo = MatterCommandUtils.INSTANCE.warpBaseAttributes(attributesJsonArray);
        if (mQueryBaseAttributes != null) {
            if (attributeBasicInfo == null) {
                L.w(TAG, "The read basic info fail.");
                mQueryBaseAttributes.onError("3037", "The read basic info fail.");
            } else {
                L.d(TAG, "attributeBasicInfo: " + attributeBasicInfo.toString());
                mQueryBaseAttributes.onSuccess(attributeBasicInfo);
            }
            mQueryBaseAttributes = null;
        }
    }

    /**
     * Fetches a passcode, then fills in vendorId and pid by reading the Basic Information
     * cluster's vendor ID and then its product ID, and reports once both are set. Errors from the
     * passcode request keep their original code. Later failures use 3027, 3028, 3036 or 3037.
     */
    private void getMultipleFabricPasscode(boolean forceRefresh, IThingDataCallback<MultipleFabricPasscode> ppCallback) {
        mPasscodeDataCallback = ppCallback;

        L.i(TAG, "getMultipleFabricPasscode start: forceRefresh： " + forceRefresh);
        EndpointReader reader = new EndpointReader();
        reader.requestPasscode(devId, forceRefresh, new IThingDataCallback<MultipleFabricPasscode>() {
            @Override
            public void onSuccess(MultipleFabricPasscode passcodeInfo) {
                // Discovery is checked only after the passcode arrives, so a device that
                // disconnects in the meantime is caught here.
                if (ThingMatterDeviceConnectManager.INSTANCE.isDiscovered(devId)) {
                    ThingMatterDeviceBean bean = MatterDeviceCache.getInstance().getMatterDeviceBean(devId);
                    if (bean != null) {
                        ClusterProvider.INSTANCE.getBasicInformationCluster(bean.getFabricId(), bean.getNodeId(), new ClusterProvider.ClusterCallback<ChipClusters.BasicInformationCluster>() {
                            @Override
                            public void onResult(@Nullable ChipClusters.BasicInformationCluster cluster) {
                                if (cluster != null) {
                                    ChipClusters.IntegerAttributeCallback vendorCallback = new ChipClusters.IntegerAttributeCallback() {
                                        @Override
                                        public void onSuccess(int vendorId) {
                                            passcodeInfo.vendorId = vendorId;

                                            // The product ID is read only after the vendor ID
                                            // succeeds, and both are written into the same
                                            // passcode object before it is reported.
                                            ChipClusters.IntegerAttributeCallback pidCallback = new ChipClusters.IntegerAttributeCallback() {
                                                @Override
                                                public void onSuccess(int pid) {
                                                    passcodeInfo.pid = pid;
                                                    L.i(TAG, "getMultipleFabricPasscode onSuccess: " + passcodeInfo);
                                                    if (mPasscodeDataCallback != null) {
                                                        mPasscodeDataCallback.onSuccess(passcodeInfo);
                                                        mPasscodeDataCallback = null;
                                                    }
                                                }

                                                @Override
                                                public void onError(Exception error) {
                                                    L.e(TAG, "getMultipleFabricPasscode readProductIDAttribute onError: ", error);
                                                    if (mPasscodeDataCallback != null) {
                                                        mPasscodeDataCallback.onError("3037", "read product id failed." + error);
                                                        mPasscodeDataCallback = null;
                                                    }
                                                }
                                            };
                                            cluster.readProductIDAttribute(pidCallback);

                                        }

                                        @Override
                                        public void onError(Exception error) {
                                            L.e(TAG, "getMultipleFabricPasscode readVendorIDAttribute onError: ", error);
                                            if (mPasscodeDataCallback != null) {
                                                mPasscodeDataCallback.onError("3037", "read vendor id failed." + error);
                                                mPasscodeDataCallback = null;
                                            }
                                        }
                                    };
                                    cluster.readVendorIDAttribute(vendorCallback);
                                } else {
                                    L.e(TAG, "getMultipleFabricPasscode onConnectionFailure");
                                    if (mPasscodeDataCallback != null) {
                                        mPasscodeDataCallback.onError("3036", "Connect failed.");
                                        mPasscodeDataCallback = null;
                                    }
                                }
                            }
                        });
                    } else {
                        if (mPasscodeDataCallback != null) {
                            mPasscodeDataCallback.onError("3028", "Matter device uninitialized or be removed");
                            mPasscodeDataCallback = null;
                        }
                    }
                } else {
                    if (mPasscodeDataCallback != null) {
                        mPasscodeDataCallback.onError("3027", "The device is not connected to the matter network.");
                        mPasscodeDataCallback = null;
                    }
                }
            }

            @Override
            public void onError(String code, String error) {
                L.i(TAG, "getMultipleFabricPasscode onError： " + error);
                if (mPasscodeDataCallback != null) {
                    mPasscodeDataCallback.onError(code, error);
                    mPasscodeDataCallback = null;
                }
            }
        });
    }

    /**
     * Sends the batches one at a time. Each reply, success or failure, starts the next batch, and
     * when the index reaches the list size, processResult runs. A batch whose callback never fires
     * stops the chain, because nothing else moves it forward.
     */
    private void publishNextCommandInPipeline(List<JSONArray> jsonArrayList) {
        if (currentIndex < jsonArrayList.size()) {
            // Post-increment uses the current index and then advances it. For example, with three
            // batches the indexes 0, 1 and 2 are sent, then 3 equals the size and processResult
            // runs.
            JSONArray jsonArray = jsonArrayList.get(currentIndex++);
            IThingDataCallback<String> callback = new IThingDataCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        L.w(TAG, "base_attributes result: " + result);
                        JSONObject resultObject = JSON.parseObject(result);
                        JSONObject dataObject = resultObject.getJSONObject("data");
                        L.w(TAG, "base_attributes: " + dataObject);
                        JSONArray attributes = dataObject.getJSONArray("attributes");
                        attributesJsonArray.addAll(attributes);
                    } finally {
                        publishNextCommandInPipeline(jsonArrayList);
                    }
                }

                @Override
                public void onError(String code, String error) {
                    // Errors skip the batch instead of ending the query, so a single failed batch
                    // does not keep the caller from getting a result.
                    publishNextCommandInPipeline(jsonArrayList);
                }
            };
            publishCommandInPipeline(MATTER_COMMAND, MatterCommandUtils.INSTANCE.createReadCommand(jsonArray), callback);
        } else {
            processResult();
        }
    }

    /**
     * Chooses the route list. If multiple pipelines are not supported, the list holds only the
     * Matter route. Otherwise it holds the device's configured communication modes after
     * detectReplenishChannels, or only the Matter route when no response bean is cached.
     */
    private void publishCommandInPipeline(String command, Map<String, Object> dpData, IThingDataCallback<String> callback) {
        List<DeviceRespBean.CommunicationModuleT> communicationModes = new ArrayList<>();
        if (!ModuleBusiness.INSTANCE.isSupportMultipleFabricPipelines(devId)) {
            DeviceRespBean.CommunicationModuleT communicationModuleT = new DeviceRespBean.CommunicationModuleT();
            communicationModuleT.setType(CommunicationEnum.THING_MATTER.getType());
            communicationModes.add(communicationModuleT);
        } else {
            DeviceRespBean respBean = ModuleBusiness.INSTANCE.getDeviceRespBean(devId);
            if (respBean != null) {
                // The modes come straight from the cached response bean. Their order decides which
                // node heads the chain built in publishCommand.
                communicationModes = respBean.getCommunication().getCommunicationModes();
                MatterCommandUtils.INSTANCE.detectReplenishChannels(communicationModes);
            } else {
                communicationModes = new ArrayList<>();
                DeviceRespBean.CommunicationModuleT communicationModuleT = new DeviceRespBean.CommunicationModuleT();
                communicationModuleT.setType(CommunicationEnum.THING_MATTER.getType());
                communicationModes.add(communicationModuleT);
            }
        }

        publishCommand(command, dpData, communicationModes, callback);
    }

    /**
     * Builds a singly linked chain with one node per recognised communication mode, in list order,
     * and publishes through the head node. How and when a node hands off to its next node is
     * decided inside PipelineNode.
     */
    public void publishCommand(String Command, Map<String, Object> dpData,
                               List<DeviceRespBean.CommunicationModuleT> communicationModeList, final IThingDataCallback<String> ipcCallback) {
        // Chain one pipeline node per communication mode, in list order
        PipelineNode head = null;
        for (DeviceRespBean.CommunicationModuleT communication : communicationModeList) {
            // Types that getEnum does not recognise return null and are skipped. Recognised values
            // other than the three listed leave node null, so they add no link either.
            CommunicationEnum mode = CommunicationEnum.getEnum(communication.getType());
            if (mode == null) {
                continue;
            }
            PipelineNode node = null;
            switch (mode) {
                case THING_MATTER:
                    node = new MatterPipelineNode(devId);
                    break;
                case LAN:
                    node = new LanPipelineNode(devId);
                    break;
                case MQTT:
                    node = new MqttPipelineNode(devId);
                    break;
            }

            // The first node becomes the head. Each later node is added by walking to the current
            // tail, which keeps the chain in list order. For example, [MQTT, THING_MATTER] gives
            // Mqtt followed by Matter.
            if (head == null) {
                head = node;
            } else {
                PipelineNode tmp = head;
                while (tmp.next != null) {
                    tmp = tmp.next;
                }
                tmp.next = node;
            }
        }
        // If no node was built, for example from an empty list, the callback gets a publish error
        // instead of waiting for a reply that never comes.
        if (head != null) {
            head.publish(Command, dpData, ipcCallback);
        } else if (ipcCallback != null) {
            ipcCallback.onError("DevErrorCode.DEV_PUBLISH_ERROR", "send error");
        }
    }

    /**
     * Subscribes to the commissioned-fabrics count on the Operational Credentials cluster and only
     * logs each report and error. It does not check discovery first; it uses the fabric and node
     * ids it is given.
     */
    private void registerCommissionedFabricListener(long fabricId, long nodeId, long endpointId) {
        ClusterProvider.INSTANCE.getOperationalCredentialsCluster(fabricId, nodeId, new ClusterProvider.ClusterCallback<ChipClusters.OperationalCredentialsCluster>() {
            @Override
            public void onResult(@Nullable ChipClusters.OperationalCredentialsCluster cluster) {
                if (cluster != null) {
                    ChipClusters.IntegerAttributeCallback intCallback = new ChipClusters.IntegerAttributeCallback() {
                        @Override
                        public void onSuccess(int num) {
                            L.i(TAG, "Commissioned fabric count: " + num);
                        }

                        @Override
                        public void onError(Exception error) {
                            L.i(TAG, "Commissioned fabric onError: ", error);
                        }
                    };
                    // The arguments 1 and 300 are the minimum and maximum report intervals, in
                    // seconds, for the subscription.
                    cluster.subscribeCommissionedFabricsAttribute(intCallback, 1, 300);

                }
            }
        });
    }
}
