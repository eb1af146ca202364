/*
 * Runs one Matter commissioning attempt, from the discovery result and setup payload to a bound
 * device, and reports the end result through the activator callback. commissionDevice checks its
 * input, builds the device bean and starts a timeout. commissionMatter then listens on the shared
 * CommissionDevice and starts mDNS pairing, Wi-Fi provisioning (with an optional token write) or
 * Thread provisioning from a gateway dataset. When commissioning completes, handleConnectResult
 * chooses third-party endpoint pairing, token delivery or gateway-driven Thread activation;
 * PairingManager calls back onActivatorSuccess or onError. The static
 * MatterPairState.currentStatus, CountdownUtil and RecordPairLog are shared, and release resets
 * them and closes the controller.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import chip.devicecontroller.ChipClusters;
import chip.devicecontroller.ChipDeviceController;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.api.ICompletionListener;
import com.calverex.sdk.matter.api.IMatterActivatorListener;
import com.calverex.sdk.matter.bean.FabricInfo;
import com.calverex.sdk.matter.business.DatasetManagerInstance;
import com.calverex.sdk.matter.business.ModuleBusiness;
import com.calverex.sdk.matter.control.ThingMatterController;
import com.calverex.sdk.matter.discover.BluetoothHelper;
import com.calverex.sdk.matter.discover.ble.BleServiceConnectManager;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.sdk.matter.util.CountdownUtil;
import com.calverex.sdk.matter.util.RecordPairLog;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.MatterActivatorCallback;
import com.calverex.smart.sdk.api.MatterOnlineListener;
import com.calverex.smart.sdk.bean.CommissioningParameters;
import com.calverex.smart.sdk.bean.ConnectResult;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.DeviceNodeBean;
import com.calverex.smart.sdk.bean.MatterProductInfoBean;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;
import com.calverex.smart.sdk.bean.ThreadNetworkInfoBean;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The action of controlling device binding.
 */
@RequiresApi
public class ThingCommissionMatterDevice implements IMatterActivatorListener {

    private static final String TAG = "thing_matter ThingCommissionMatterDevice";

    /**
     * Set only by the constructor and nulled by release. It supplies the token, timeout, Wi-Fi
     * credentials, gateway id and space id.
     */
    private CommissioningParameters commissioningParams;

    /**
     * Nulled after the first onError or onActivatorSuccess delivery, so the caller gets at most
     * one final result from this instance.
     */
    private MatterActivatorCallback activatorCallback;

    /**
     * Built in commissionDevice and never cleared by release, so the logging helpers can still
     * read it after a failure. Access type 1 marks a device that is not a Thing Matter device and
     * selects the third-party paths.
     */
    private ThingMatterDeviceBean matterDevice;

    /**
     * Filled by onReadCommissioningInfo during commissioning. It stays 0 until then, and
     * connectToDevice passes it on as a decimal string.
     */
    private int vendorId;

    private int productId;

    /**
     * With null parameters, the callback is stored only so that "3029" can be reported at once.
     * reportError then runs release, which nulls the callback again, so the instance ends up with
     * no parameters and no callback.
     */
    public ThingCommissionMatterDevice(CommissioningParameters builder, MatterActivatorCallback callback) {
        if (builder == null) {
            L.e(TAG, "CommissioningParameters is empty!");
            if (callback != null) {
                activatorCallback = callback;
                reportError("3029", "CommissioningParameters is empty");
            }
            return;
        }
        commissioningParams = builder;
        activatorCallback = callback;
    }

    /**
     * Needs a connect result, a setup payload and a nonzero node id. Each missing item ends the
     * attempt with "3029" before any shared state, log record or countdown is touched.
     */
    public void commissionDevice() {
        ConnectResult connectResult = commissioningParams.getConnectResult();
        if (connectResult == null) {
            L.w("thing_matter_pair ", "The discoveryResult is empty");
            reportError("3029", "discoveryResult is empty");
            return;
        }
        SetupPayload setupPayload = commissioningParams.getSetupPayload();
        if (setupPayload == null) {
            L.w(TAG, "The SetupPayload is empty");
            reportError("3029", "SetupPayload is empty");
            return;
        }
        String uuid = connectResult.uuid;
        long mMatterDeviceNodeId = connectResult.nodeId;
        L.i("thing_matter_pair ", "[commissionDevice] matter device node id is: " + mMatterDeviceNodeId);
        if (mMatterDeviceNodeId == 0) {
            L.e(TAG, "invalid nodeId");
            reportError("3029", "invalid nodeId");
            return;
        }
        matterDevice = new ThingMatterDeviceBean();
        matterDevice.setMatterDevUuid(uuid);
        matterDevice.setNodeId(mMatterDeviceNodeId);
        matterDevice.setThingProductId(connectResult.thingProductId);
        // isThingMatter true gives access type 0 and false gives 1. handleConnectResult and
        // pairWithEndpoint branch on this value.
        matterDevice.setAccessType(!connectResult.isThingMatter ? 1 : 0);
        // Without fabric info, the bean keeps its default fabric id. That id is later compared
        // with the gateway's fabric and used to reach the device.
        FabricInfo fabricInfo = ControllerHolder.getInstance().getFabricInfo();
        if (fabricInfo != null) {
            matterDevice.setFabricId(fabricInfo.fabricId);
        }
        matterDevice.setDeviceTypeEnum(connectResult.typeEnum);
        // Registers the node id with the shared holder before pairing starts.
        ControllerHolder.getInstance().setCommissioningNodeId(mMatterDeviceNodeId);
        RecordPairLog recordPairLog = RecordPairLog.INSTANCE;
        recordPairLog.token = commissioningParams.getToken();
        recordPairLog.updateStatType(connectResult.isThingMatter);
        recordPairLog.configStatStart();
        // When the countdown expires, its listener reports "3008". onActivatorSuccess and onError
        // check isTimeout and ignore results that arrive after that point.
        CountdownUtil.INSTANCE.startCountdown(commissioningParams.getTimeOut());
        CountdownUtil.INSTANCE.setCountdownListener(() -> reportError("3008", "Activator out of time"));
        // The gateway id from the parameters is only a fallback: a gateway already set on the
        // discovery result wins.
        if (TextUtils.isEmpty(connectResult.gwId) && !TextUtils.isEmpty(commissioningParams.getGwId())) {
            connectResult.gwId = commissioningParams.getGwId();
        }
        commissionMatter(connectResult, setupPayload);
    }

    /**
     * Key names for the JSON activation token that the Wi-Fi path writes to Thing devices.
     */
    private static class CTRL {
        private static final String TOKEN = "t";

        private static final String NODE = "n";
    }

    /**
     * The status is set to COMMISSIONING first, so that a release from now on closes the
     * controller. This instance becomes PairingManager's activator listener, so later activation
     * results reach onActivatorSuccess and onError.
     */
    private void commissionMatter(ConnectResult connectResult, SetupPayload setupPayload) {
        MatterPairState.currentStatus = MatterPairState.STATE_COMMISSIONING;
        L.i("thing_matter_pair ", "[PAIR_MATTER_ ] current status is: " + MatterPairState.STATE_COMMISSIONING);
        CommissionDevice commissionDevice = CommissionDevice.getInstance();
        PairingManager.getInstance().setActivatorListener(this);
        commissionDevice.setListener(new ICompletionListener() {
            @Override
            public void onCommissioningComplete(long nodeId, int errorCode) {
                L.i("thing_matter_pair ", "The commissioning complete " + nodeId);
                MatterEventLogger.logEvent(TAG, "onCommissioningComplete");
                // Signals the BLE helper that the CHIP connection closed (argument 0) before the
                // post-commissioning steps start.
                BluetoothHelper.INSTANCE.onNotifyChipConnectionClosed(0);
                ThingCommissionMatterDevice.this.handleConnectResult(nodeId, setupPayload, connectResult);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ThingCommissionMatterDevice.this.recordPairFailLog(errorCode, errorMsg);
                ThingCommissionMatterDevice.this.reportError(errorCode, errorMsg);
            }

            @Override
            public void onSendNOC(long nodeId) {
                ChipDeviceController controller = ControllerHolder.getInstance().getController();
                if (controller == null) {
                    ThingCommissionMatterDevice.this.reportError("3005", "DeviceController is illegal");
                    return;
                }
                long mDevicePointer = controller.getDeviceBeingCommissionedPointer(nodeId);
                String gwId = connectResult.gwId;
                ThingCommissionMatterDevice.this.writeAcl(mDevicePointer, gwId);
            }

            @Override
            public void onDeviceAttestationFailed(long nodeId, long errorCode, int attestationResult) {
                if (ThingCommissionMatterDevice.this.activatorCallback != null) {
                    ThingCommissionMatterDevice.this.activatorCallback.onDeviceAttestationFailed(nodeId, errorCode, attestationResult);
                }
            }

            @Override
            public void onReadCommissioningInfo(int vendorId, int productId, int wifiEndpointId, int threadEndpointId) {
                ThingCommissionMatterDevice.this.vendorId = vendorId;
                ThingCommissionMatterDevice.this.productId = productId;
                String vid = Integer.toString(ThingCommissionMatterDevice.this.vendorId);
                String pid = Integer.toString(ThingCommissionMatterDevice.this.productId);
                RecordPairLog.INSTANCE.vendorId = vid;
                RecordPairLog.INSTANCE.productId = pid;
                if (setupPayload != null && setupPayload.discriminator != null) {
                    RecordPairLog.INSTANCE.discriminator = setupPayload.discriminator.value;
                }
            }
        });
        long nodeId = matterDevice.getNodeId();
        // An mDNS-discovered device is already on an IP network and is paired by address and port.
        // For Thread devices, a local gateway may first be chosen as gwId.
        if (connectResult.discoveryType == ConnectResult.DiscoveryType.MDNS) {
            if (connectResult.typeEnum == MatterDeviceTypeEnum.THREAD) {
                // Use the first capable gateway; take it only if it is local online and on the same fabric
                List<DeviceRespBean> deviceBeans = ModuleBusiness.INSTANCE.getDeviceRespBeanList();
                if (deviceBeans != null && deviceBeans.size() > 0) {
                    for (DeviceRespBean bean : deviceBeans) {
                        if (bean.isMatter()) {
                            String ownerId = bean.getDevId();
                            if (TextUtils.isEmpty(ownerId)) {
                                continue;
                            }
                            HgwBean hgwBean = ModuleBusiness.INSTANCE.getCacheHgwBeanByDevId(ownerId);
                            // The loop breaks at the first gateway whose proAbility has its lowest
                            // bit set, even if that gateway fails the online or fabric test. A
                            // later gateway is never tried, and gwId then keeps its previous
                            // value.
                            if (hgwBean != null && (hgwBean.proAbility & 1) > 0) {
                                boolean isLocalOnLine = ModuleBusiness.INSTANCE.isLocalOnline(ownerId);
                                L.i("thing_matter_pair ", "[-share ] gateway is local online: " + isLocalOnLine);
                                ThingMatterDeviceBean gatewayBean = MatterDeviceCache.getInstance().getMatterDeviceBean(ownerId);
                                if (gatewayBean != null && gatewayBean.getFabricId() == ControllerHolder.getInstance().getFabricId() && isLocalOnLine) {
                                    connectResult.gwId = ownerId;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Pairs with the device using its IP address, port, discriminator and setup PIN from
            // the payload.
            commissionDevice.pairDevice(Long.valueOf(nodeId), connectResult.ipAddress, connectResult.port, setupPayload.discriminator.value, setupPayload.setupPinCode);
        } else {
            // Non-mDNS devices are provisioned by network type. Types other than WIFI and THREAD
            // start no commissioning step in this switch.
            switch (connectResult.typeEnum) {
                case WIFI:
                    // Third-party Wi-Fi devices receive the SSID and password directly. Thing
                    // devices first get the activation token written, and provisioning continues
                    // only if that write returns 0.
                    if (matterDevice.getAccessType() == 1 && !connectResult.isThingMatter) {
                        commissionDevice.commissionWifi(commissioningParams.getSsid(), commissioningParams.getPassword(), nodeId);
                    } else {
                        L.i("thing_matter_pair ", "start write wifi token to device");
                        String token = commissioningParams.getToken();
                        long devicePointer = ControllerHolder.getInstance().getController().getDeviceBeingCommissionedPointer(nodeId);
                        // For token "abc" and node id 255, this builds {"t":"abc","n":"ff"},
                        // because the node id is written in lowercase hex.
                        String data = "{\"" + CTRL.TOKEN + "\":\"" + token + "\",\"" + CTRL.NODE + "\":\"" + Long.toHexString(nodeId) + "\"}";
                        L.i("thing_matter_pair ", "write active token attribute is: " + data);
                        // A nonzero result aborts with "10001" and commissionWifi is not called.
                        int result = ThingMatterController.INSTANCE.writeActiveToken(devicePointer, data);
                        if (result == 0) {
                            L.i("thing_matter_pair ", "writeActiveToken onSuccess ");
                            commissionDevice.commissionWifi(commissioningParams.getSsid(), commissioningParams.getPassword(), nodeId);
                        } else {
                            L.w("thing_matter_pair ", "writeActiveToken error: " + result);
                            reportError("10001", "write token error");
                        }
                    }
                    break;
                case THREAD:
                    // Thread credentials come from the gateway's stored dataset, so provisioning
                    // continues asynchronously in queryThreadDataset.
                    queryThreadDataset(connectResult.gwId, commissionDevice, nodeId);
                    break;
            }
        }
    }

    /**
     * Reads the response's "data" object, maps it to ThreadNetworkInfoBean and takes its dataset
     * string. A missing object, a null bean, an empty dataset or a query error all report "3054";
     * commissionThread runs only with a non-empty dataset.
     */
    private void queryThreadDataset(String gwId, CommissionDevice commissionDevice, long nodeId) {
        DatasetManagerInstance.INSTANCE.queryDataset(gwId, new IThingDataCallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSON jsonObject = JSON.parseObject(response).getJSONObject("data");
                if (jsonObject == null) {
                    L.w(TAG, "【queryDataset】 data is empty");
                    reportError("3054", "The dataSet does not exist");
                    return;
                }
                ThreadNetworkInfoBean threadNetworkInfo = JSON.parseObject(jsonObject.toJSONString(), ThreadNetworkInfoBean.class);
                if (threadNetworkInfo == null) {
                    L.w(TAG, "【queryDataset】 dataSet is empty");
                    reportError("3054", "The dataSet does not exist");
                    return;
                }
                L.d(TAG, " threadNetworkInfo: " + jsonObject.toJSONString() + "devId is： " + gwId);
                String dataSet = threadNetworkInfo.getDataSet();
                if (TextUtils.isEmpty(dataSet)) {
                    L.w(TAG, " dataSet is empty");
                    reportError("3054", "The dataSet does not exist");
                    return;
                }
                commissionDevice.commissionThread(dataSet, nodeId);
            }

            @Override
            public void onError(String errorCode, String message) {
                L.w("thing_matter_pair ", "gateway dataSet does not exist:" + gwId);
                reportError("3054", "The dataSet does not exist");
            }
        });
    }

    /**
     * The ready flag is cleared first, so it becomes true only after this write succeeds. The
     * subject list holds the gateway's node id when the gateway is cached.
     */
    private void writeAcl(long devicePointer, String gwId) {
        PairingManager.getInstance().setAclReady(false);
        ThingMatterDeviceBean matterDeviceBean = MatterDeviceCache.getInstance().getMatterDeviceBean(gwId);
        ArrayList<Long> subjects = new ArrayList<>();
        // If the gateway is not in the device cache, the subject list is empty and the ACL is
        // written without an Operate entry.
        if (matterDeviceBean != null) {
            subjects.add(matterDeviceBean.getNodeId());
        }
        // A failed ACL write is logged to the pair record and reported as "3010", which ends the
        // attempt through reportError.
        ClusterHelper.writeAclNodes(devicePointer, subjects, new ChipClusters.DefaultClusterCallback() {
            @Override
            public void onError(Exception error) {
                L.i("thing_matter_pair ", "Access control ACL error：" + error.getMessage());
                ThingCommissionMatterDevice.this.recordPairFailLog("3010", error.getMessage());
                ThingCommissionMatterDevice.this.reportError("3010", error.getMessage());
            }

            @Override
            public void onSuccess() {
                PairingManager.getInstance().setAclReady(true);
                L.i("thing_matter_pair ", "Access control ACL success");
            }
        });
    }

    /**
     * Marks the START state, which release uses to decide whether to cancel PairingManager's
     * activation. The transport type is 2 only for mDNS discovery of a type other than ON_NETWORK:
     * mDNS THREAD gives 2, mDNS ON_NETWORK gives 1, and any non-mDNS discovery gives 1.
     */
    private void handleConnectResult(long nodeId, SetupPayload setupPayload, ConnectResult connectResult) {
        MatterPairState.currentStatus = MatterPairState.STATE_START;
        L.i("thing_matter_pair ", "[PAIR_MATTER_ ] current status is: " + MatterPairState.STATE_START);
        final int transportType;
        if (connectResult.discoveryType == ConnectResult.DiscoveryType.MDNS && connectResult.typeEnum != MatterDeviceTypeEnum.ON_NETWORK) {
            transportType = 2;
        } else {
            transportType = 1;
        }
        String gwId = connectResult.gwId;
        // Because && binds tighter than ||, access type 1 alone is enough. Otherwise the device
        // must be mDNS-discovered and already thing-active. Either way it goes straight to
        // endpoint pairing.
        if (this.matterDevice.getAccessType() == 1
                || connectResult.discoveryType == ConnectResult.DiscoveryType.MDNS && connectResult.thingActive) {
            connectToDevice(setupPayload, connectResult.typeEnum, transportType, gwId);
        } else if (matterDevice.getDeviceTypeEnum() != MatterDeviceTypeEnum.THREAD) {
            // Non-mDNS Wi-Fi Thing devices already got the token before Wi-Fi provisioning, so
            // only PairingManager is told. Other non-Thread Thing devices get the token written
            // through the cluster helper.
            if (matterDevice.getDeviceTypeEnum() == MatterDeviceTypeEnum.WIFI && connectResult.discoveryType != ConnectResult.DiscoveryType.MDNS) {
                String token = commissioningParams.getToken();
                PairingManager.getInstance().sendToken(token);
            } else {
                L.i("thing_matter_pair ", "start write token to device");
                String token = commissioningParams.getToken();
                ClusterHelper.writeToken(token, nodeId, new TokenWriteCallback(token, this));
            }

        } else {
            // A Thread device with a gateway is activated through that gateway. Without one, it
            // takes the same endpoint pairing path as third-party devices.
            L.i("thing_matter_pair ", "Thread device onCommissioningComplete");
            if (!TextUtils.isEmpty(gwId)) {
                activateThreadDevice(gwId, nodeId, connectResult.uuid);
            } else {
                connectToDevice(setupPayload, connectResult.typeEnum, transportType, gwId);
            }
        }
    }

    /**
     * A cached gateway starts activation at once. Otherwise the node list for that single gateway
     * id is fetched, an empty list reports "3018", and a fetch error is logged and reported with
     * its own code.
     */
    private void activateThreadDevice(String gwId, long nodeId, String uuid) {
        L.i("thing_matter_pair ", "start thread matter device active. gwId is: " + gwId);
        ThingMatterDeviceBean thingMatterDevice = MatterDeviceCache.getInstance().getMatterDeviceBean(gwId);
        if (thingMatterDevice == null) {
            Set<String> devIds = new HashSet<>();
            devIds.add(gwId);
            AclManager.getInstance().fetchDeviceNodes(devIds, new IThingDataCallback<ArrayList<DeviceNodeBean>>() {
                @Override
                public void onSuccess(ArrayList<DeviceNodeBean> deviceNodeBeans) {
                    if (deviceNodeBeans.size() == 0) {
                        L.i("thing_matter_pair ", "get gateway device node id fail ");
                        ThingCommissionMatterDevice.this.reportError("3018", "fetch gateway nodeId failed");
                    } else {
                        PairingManager.getInstance().startThreadActivation(gwId, nodeId, uuid, commissioningParams.getTimeOut());
                    }
                }

                @Override
                public void onError(String errorCode, String message) {
                    L.i("thing_matter_pair ", "get device parent id fail " + message);
                    ThingCommissionMatterDevice.this.recordPairFailLog(errorCode, message);
                    ThingCommissionMatterDevice.this.reportError(errorCode, message);
                }
            });
        } else {
            L.i("thing_matter_pair ", "get device parent id success node id is: " + thingMatterDevice.getNodeId());
            PairingManager.getInstance().startThreadActivation(gwId, nodeId, uuid, commissioningParams.getTimeOut());
        }
    }

    /**
     * Sets ACTIVATING, so a later release does not call cancelActivation. The ids, space id and
     * discriminator are read here, while commissioningParams is still set, because release nulls
     * it.
     */
    private void connectToDevice(SetupPayload setupPayload, MatterDeviceTypeEnum matterDeviceType, int transportType, String gwId) {
        MatterEventLogger.logEvent(TAG, "thirdDevice 激活 start");
        MatterPairState.currentStatus = MatterPairState.STATE_ACTIVATING;
        L.i(TAG, "[PAIR_MATTER_ ] current status is: " + MatterPairState.STATE_ACTIVATING);
        String vid = Integer.toString(this.vendorId);
        String pid = Integer.toString(this.productId);
        long spaceId = this.commissioningParams.getSpaceId();
        int discriminator = setupPayload.discriminator.value;

        ThingMatterDeviceConnectManager.INSTANCE.getConnectedDevicePointer(matterDevice.getFabricId(), matterDevice.getNodeId(), new ConnectedDeviceCallback() {
            @Override
            public void onDeviceConnected(long mDevicePointer) {
                // Reads basic part info from the connected device. On failure, empty info (blank
                // uniqueId and name, ability 0) is used so that pairing still goes on.
                ClusterHelper.readPartsBasicInfo(mDevicePointer, new IThingResultCallback<ClusterHelper.PartsBasicInfo>() {
                    @Override
                    public void onSuccess(ClusterHelper.PartsBasicInfo leifEndpoints) {
                        L.d("thing_matter_pair ", "readPartsBasicInfo success: " + leifEndpoints);
                        ThingCommissionMatterDevice.this.pairWithEndpoint(leifEndpoints, matterDeviceType, mDevicePointer, vid, pid, spaceId, transportType, discriminator, gwId, matterDevice.getFabricId(), matterDevice.getNodeId());

                    }

                    @Override
                    public void onError(String code, String msg) {
                        L.e("thing_matter_pair ", "readPartsBasicInfo error: " + msg);
                        ClusterHelper.PartsBasicInfo leifEndpoints = new ClusterHelper.PartsBasicInfo();
                        leifEndpoints.uniqueId = "";
                        leifEndpoints.name = "";
                        leifEndpoints.ability = 0L;
                        ThingCommissionMatterDevice.this.pairWithEndpoint(leifEndpoints, matterDeviceType, mDevicePointer, vid, pid, spaceId, transportType, discriminator, gwId, matterDevice.getFabricId(), matterDevice.getNodeId());
                    }
                });
            }

            @Override
            public void onConnectionFailure(long nodeId, String error) {
                L.e("thing_matter_pair ", "getConnectedDevicePointer error: " + error);
                ThingCommissionMatterDevice.this.reportError("3005", error);
            }
        });
    }

    /**
     * Third-party devices (access type 1) first read their endpoints, add the part ability and
     * look up a product by vendor id, product id and that JSON. An empty product id reports
     * "3062". Thing devices pair directly. Every failure path here releases the device pointer
     * before reporting.
     */
    private void pairWithEndpoint(ClusterHelper.PartsBasicInfo partsBasicInfo, MatterDeviceTypeEnum matterDeviceType,
                                  long mDevicePointer, String vid, String pid, long spaceId, int transportType,
                                  int discriminator, String gwId, long fabricId, long nodeId) {
        int deviceType = ClusterHelper.toDeviceTypeCode(matterDeviceType);
        if (matterDevice.getAccessType() == 1) {
            ClusterHelper.readEndpoint(fabricId, nodeId, mDevicePointer, deviceType, new IThingResultCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    result.put("ability", partsBasicInfo.ability);
                    L.i("thing_matter_pair ", "readEndpoint success: " + result);
                    EndpointReader endpointReader = new EndpointReader();
                    endpointReader.fetchProductInfo(vid, pid, result.toJSONString(), "", new IThingResultCallback<MatterProductInfoBean>() {
                        @Override
                        public void onSuccess(MatterProductInfoBean result) {
                            if (TextUtils.isEmpty(result.getProductId())) {
                                L.w("thing_matter_pair ", "The productId is empty third device activation error.");
                                ClusterHelper.releaseDevicePointer(mDevicePointer);
                                reportError("3062", "The productId is empty third device activation error.");
                            } else {
                                // The product id found by the lookup replaces the one from
                                // discovery, so the bean passed to pairEndpoint carries it.
                                matterDevice.setThingProductId(result.getProductId());
                                PairingManager.getInstance().pairEndpoint(spaceId, deviceType, partsBasicInfo, transportType, pid, vid, discriminator, matterDevice, mDevicePointer, gwId);
                            }
                        }

                        @Override
                        public void onError(String code, String msg) {
                            L.w("thing_matter_pair ", "getThirdProductInfo error: " + result);
                            ClusterHelper.releaseDevicePointer(mDevicePointer);
                            reportError(code, msg);
                        }
                    });
                }

                @Override
                public void onError(String code, String msg) {
                    L.e("thing_matter_pair ", "readEndpoint error: " + code + " " + msg);
                    ClusterHelper.releaseDevicePointer(mDevicePointer);
                    reportError(code, msg);
                }
            });
        } else {
            PairingManager.getInstance().pairEndpoint(spaceId, deviceType, partsBasicInfo, transportType, pid, vid, discriminator, matterDevice, mDevicePointer, gwId);
        }
    }

    /**
     * Binds the device through AclManager, then writes the fabric name and ACL once the device is
     * online. For a device that is itself a Thing gateway, its Thread dataset is also saved.
     */
    private void finishBinding(DeviceBean deviceBean, ThingMatterDeviceBean thingMatterDeviceBean) {
        AclManager.getInstance().bindDevice(deviceBean, thingMatterDeviceBean);
        writeFabricNameAndAcl(deviceBean, thingMatterDeviceBean.getNodeId());
        String devId = deviceBean.getDevId();
        if (ModuleBusiness.INSTANCE.isThingGateway(deviceBean)) {
            DatasetManagerInstance.INSTANCE.saveDataset(devId);
        }
    }


    /**
     * Delivers the error only if the callback is still set, then always runs release. A second
     * error or a late success therefore reaches no one.
     */
    private void reportError(String errorCode, String errorMsg) {
        if (activatorCallback != null) {
            activatorCallback.onError(errorCode, errorMsg);
            activatorCallback = null;
        }
        release();
    }

    /**
     * Clears the callback and parameters and stops the countdown. After the first full run the
     * status is IDLE, so later calls stop at the early return below. Closing the controller, the
     * BLE connection and any activation happens only while a pairing state is active.
     */
    public void release() {
        if (activatorCallback != null) {
            activatorCallback = null;
        }
        if (commissioningParams != null) {
            commissioningParams = null;
        }
        CountdownUtil.INSTANCE.stopCountdown();
        L.i("thing_matter_pair ", "[release ] current status is: " + MatterPairState.currentStatus);
        if (TextUtils.isEmpty(MatterPairState.currentStatus) || TextUtils.equals(MatterPairState.currentStatus, MatterPairState.STATE_IDLE)) {
            return;
        }
        String lastStatus = MatterPairState.currentStatus;
        // The status becomes IDLE before the controller check, so even a release that finds no
        // controller will not repeat this teardown.
        MatterPairState.currentStatus = MatterPairState.STATE_IDLE;
        ControllerHolder controllerHolder = ControllerHolder.getInstance();
        ChipDeviceController controller = controllerHolder.getController();
        if (controller == null) {
            L.e(TAG, "ChipDeviceController is empty");
            return;
        }
        controller.close();
        int bleConnectionId = BleServiceConnectManager.INSTANCE.getConnection();
        L.i("thing_matter_pair ", "cancelActivator ble connection id is : " + bleConnectionId);
        // A connection id of 0 means no BLE connection is open, so the platform's BLE manager is
        // not asked to close one.
        if (bleConnectionId != 0) {
            controllerHolder.getPlatform(ThingSmartSdk.getApplication()).getBLEManager().onCloseConnection(bleConnectionId);
        }
        // Only START, set by handleConnectResult and not yet replaced by ACTIVATING, triggers
        // cancelActivation.
        if (TextUtils.equals(lastStatus, MatterPairState.STATE_START)) {
            PairingManager.getInstance().cancelActivation();
        }
    }

    @Override
    public void onActivatorSuccess(DeviceBean deviceBean) {
        L.i("thing_matter_pair ", "---activator success--- " + deviceBean.getDevId());
        if (CountdownUtil.INSTANCE.isTimeout()) {
            return;
        }
        CountdownUtil.INSTANCE.stopCountdown();
        matterDevice.setDevId(deviceBean.getDevId());
        finishBinding(deviceBean, this.matterDevice);
        if (activatorCallback != null) {
            L.i("thing_matter_pair ", "---commission finish--- " + deviceBean.getDevId());
            activatorCallback.onActivatorSuccess(deviceBean);
        }
        activatorCallback = null;
        RecordPairLog.INSTANCE.deviceUuid = deviceBean.getUuid();
        recordPairSuccess();
        release();
    }

    private void recordPairSuccess() {
        // matterDevice is null when commissionDevice rejected its input or was never called. Such
        // failures are not written to the pair log.
        if (matterDevice == null) {
            return;
        }
        RecordPairLog.INSTANCE.deviceKind = matterDevice.getDeviceTypeEnum().name();
        RecordPairLog.INSTANCE.isThingDevice = matterDevice.isThingMatter();
        RecordPairLog.INSTANCE.recordPairSuccessLog();
    }

    private void recordPairFailLog(String responseCode, String responseError) {
        if (matterDevice == null) {
            return;
        }
        RecordPairLog.INSTANCE.deviceKind = matterDevice.getDeviceTypeEnum().name();
        RecordPairLog.INSTANCE.isThingDevice = matterDevice.isThingMatter();
        RecordPairLog.INSTANCE.recordPairFailLog(responseCode, responseError);
    }

    @Override
    public void onError(String code, String error) {
        L.i("thing_matter_pair ", "activator fail " + error);
        if (CountdownUtil.INSTANCE.isTimeout()) {
            return;
        }
        CountdownUtil.INSTANCE.stopCountdown();
        reportError(code, error);
        recordPairFailLog(code, error);
    }

    /**
     * If the device is online now, the fabric name is set at once. Otherwise a listener waits for
     * the first online event with this device id, does the same work, then unregisters itself.
     * Tripartite Matter devices also get an ACL write with a null callback.
     */
    private static void writeFabricNameAndAcl(DeviceBean bean, long nodeId) {
        L.d(TAG, "writeFabricNameAndACL");
        ThingMatterDeviceConnectManager connectManager = ThingMatterDeviceConnectManager.INSTANCE;
        if (connectManager.isOnline(bean.devId)) {
            CommissionDevice.getInstance().setFabricName(nodeId);
            if (bean.isTripartiteMatter()) {
                AclManager.getInstance().writeAccessControlList(bean.devId, null);
            }
        } else {
            connectManager.registerMatterOnlineListener(new MatterOnlineListener() {
                @Override
                public void onChange(String deviceId, boolean isOnline) {
                    if (isOnline && TextUtils.equals(deviceId, bean.devId)) {
                        CommissionDevice.getInstance().setFabricName(nodeId);
                        if (bean.isTripartiteMatter()) {
                            AclManager.getInstance().writeAccessControlList(bean.devId, null);
                        }
                        connectManager.unregisterMatterOnlineListener(this);
                    }
                }
            });
        }
    }

}
