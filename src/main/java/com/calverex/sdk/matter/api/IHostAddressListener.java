/*
 * Receives a MatterDiscoveryInfo; DiscoveryDeviceManager registers one with NsdUDPResolver.
 */
package com.calverex.sdk.matter.api;

import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;

public interface IHostAddressListener {
    void hostAddress(MatterDiscoveryInfo info);
}
