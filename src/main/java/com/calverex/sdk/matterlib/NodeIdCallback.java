/*
 * Continues pairing once a node id has been assigned. On success it sets CAT use in
 * MatterNocChainIssuer by whether the result is a gateway device and stores the node id on the
 * shared DiscoveryResult. It then starts PASE through the PaseEstablisher singleton with a
 * PairCallback bound to that node id. A failed node id request is reported through the owning
 * ConnectMatterDevice, with a remapped code.
 */
package com.calverex.sdk.matterlib;

import static com.calverex.sdk.matterlib.ConnectMatterDevice.LOG_TAG;
import static com.calverex.sdk.matterlib.ConnectMatterDevice.TAG;

import android.text.TextUtils;

import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.model.bean.MatterNodeId;
import com.calverex.sdk.matter.presenter.MatterNocChainIssuer;
import com.calverex.sdk.matter.util.CountdownUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.PASEParameters;

import java.util.Arrays;

public class NodeIdCallback implements IThingDataCallback<MatterNodeId> {
    public final ConnectMatterDevice connectMatterDevice;
    public final DiscoveryResult result;
    public final SetupPayload setupPayload;

    public NodeIdCallback(ConnectMatterDevice connectMatterDevice, DiscoveryResult result, SetupPayload setupPayload) {
        this.connectMatterDevice = connectMatterDevice;
        this.result = result;
        this.setupPayload = setupPayload;
    }

    @Override
    public void onSuccess(MatterNodeId matterNodeId) {
        // Logged before the timeout check, so a late node id still appears in the log.
        L.d(TAG, "matterNodeId " + matterNodeId.nodeId + " cats " + Arrays.toString(matterNodeId.cats));
        if (CountdownUtil.INSTANCE.isTimeout()) {
            return;
        }
        MatterEventLogger.record(LOG_TAG, "apply node id success");
        // Gateway devices switch CAT use on and others switch it off, but the returned cats are
        // stored in both cases.
        if (MatterDeviceChecker.isGatewayDevice(result)) {
            L.d(TAG, "gateway device use CATs");
            MatterNocChainIssuer.INSTANCE.shouldUseCat();
        } else {
            L.d(TAG, "not gateway device not use CATs");
            MatterNocChainIssuer.INSTANCE.shouldNotUseCat();
        }
        MatterNocChainIssuer.INSTANCE.setCats(matterNodeId.cats);
        long nodeId = matterNodeId.nodeId;
        // handleDiscovery later reads this id for the PASE keeper and the ConnectResult.
        result.nodeId = nodeId;

        // The payload's gateway id wins when non-empty; a null or empty one falls back to the
        // builder's, so "" gives the builder's value.
        String connectGwId = TextUtils.isEmpty(setupPayload.gwId)
                ? ConnectMatterDevice.getBuilder(connectMatterDevice).getGwId()
                : setupPayload.gwId;

        PASEParameters paseParameters = new PASEParameters.PASEParametersBuilder()
                .setupPinCode(setupPayload.setupPinCode)
                .discoveryResult(result)
                .gwId(connectGwId)
                .build();
        PairCallback callback = new PairCallback(this, nodeId);
        PaseEstablisher paseEstablisher = PaseEstablisher.getInstance();
        // The callback is set before establishment starts, so it is in place when the result is
        // delivered.
        paseEstablisher.setPairCallback(callback);
        paseEstablisher.establishPaseConnection(paseParameters);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        L.w(LOG_TAG, "[applyNodeId mNSD] Cloud distribution node id fail " + errorMessage);
        //接口权限不足，对外统一为3063
        String newCode = "PERMISSION_DENIED".equals(errorCode) || errorMessage.contains("没权限") ? "3063" : errorCode;
        ConnectMatterDevice.notifyError(connectMatterDevice, newCode, errorMessage);
    }
}
