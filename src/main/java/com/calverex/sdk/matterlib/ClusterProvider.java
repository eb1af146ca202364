/*
 * Hands out Matter cluster clients for a bound node, asynchronously. Each public getter passes its
 * own constructor lambda to provide, which asks ThingMatterDeviceConnectManager for a connected
 * device pointer. The matching cluster is built from that pointer on endpoint 0 and handed to the
 * caller's callback.
 */
package com.calverex.sdk.matterlib;

import androidx.annotation.Nullable;

import chip.devicecontroller.ChipClusters;

import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;

/**
 * Hands out cluster clients on endpoint 0 of a bound node, over its CASE session; null when the
 * node cannot be reached.
 */
public enum ClusterProvider {
    INSTANCE;

    public interface ClusterCallback<T> {
        void onResult(@Nullable T cluster);
    }

    /**
     * Builds one cluster type from a device pointer, so that provide can serve every getter
     * without knowing the cluster class.
     */
    private interface Factory<T> {
        T create(long devicePointer);
    }

    /**
     * The callback gets exactly one result per connection outcome: a new cluster on success, or
     * null on failure.
     */
    private <T> void provide(long fabricId, long nodeId, ClusterCallback<T> callback, Factory<T> factory) {
        ThingMatterDeviceConnectManager.INSTANCE.getConnectedDevicePointer(fabricId, nodeId, new ConnectedDeviceCallback() {
            @Override
            public void onDeviceConnected(long devicePointer) {
                callback.onResult(factory.create(devicePointer));
            }

            @Override
            public void onConnectionFailure(long code, String error) {
                // The failure code and message are dropped, so callers can only tell that the node
                // was unreachable, not why.
                callback.onResult(null);
            }
        });
    }

    public void getOperationalCredentialsCluster(long fabricId, long nodeId, ClusterCallback<ChipClusters.OperationalCredentialsCluster> callback) {
        provide(fabricId, nodeId, callback, ptr -> new ChipClusters.OperationalCredentialsCluster(ptr, 0));
    }

    public void getNetworkCommissioningCluster(long fabricId, long nodeId, ClusterCallback<ChipClusters.NetworkCommissioningCluster> callback) {
        provide(fabricId, nodeId, callback, ptr -> new ChipClusters.NetworkCommissioningCluster(ptr, 0));
    }

    public void getBasicInformationCluster(long fabricId, long nodeId, ClusterCallback<ChipClusters.BasicInformationCluster> callback) {
        provide(fabricId, nodeId, callback, ptr -> new ChipClusters.BasicInformationCluster(ptr, 0));
    }

    public void getAdministratorCommissioningCluster(long fabricId, long nodeId, ClusterCallback<ChipClusters.AdministratorCommissioningCluster> callback) {
        provide(fabricId, nodeId, callback, ptr -> new ChipClusters.AdministratorCommissioningCluster(ptr, 0));
    }

    public void getAccessControlCluster(long fabricId, long nodeId, ClusterCallback<ChipClusters.AccessControlCluster> callback) {
        provide(fabricId, nodeId, callback, ptr -> new ChipClusters.AccessControlCluster(ptr, 0));
    }
}
