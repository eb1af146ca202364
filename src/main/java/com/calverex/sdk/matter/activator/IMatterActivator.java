/*
 * Commissioning entry points of the Matter activator: a setup code is parsed into a SetupPayload,
 * which startDiscover searches for within a timeout, while commissioning, connecting, continuing
 * the commissioning of a fabric and node, and cancelling are separate calls.
 */
package com.calverex.sdk.matter.activator;

import com.calverex.smart.sdk.api.MatterActivatorCallback;
import com.calverex.smart.sdk.api.MatterDiscoveryCallback;
import com.calverex.smart.sdk.bean.CommissioningParameters;
import com.calverex.smart.sdk.bean.ConnectDeviceBuilder;

public interface IMatterActivator {
    void cancelActivator();

    void commissionDevice(CommissioningParameters commissioningParameters, MatterActivatorCallback callback);

    void connectDevice(ConnectDeviceBuilder connectDeviceBuilder);

    void continueCommissioningDevice(long fabricId, long nodeId, boolean continueCommissioning);

    SetupPayload parseSetupCode(String payloadString);

    void startDiscover(SetupPayload payload, long timeout, long spaceId, MatterDiscoveryCallback callback);
}
