package com.calverex.sdk.matterlib;

import chip.platform.ChipMdnsCallback;

/**
 * A DNS-SD callback that also wants to hear when a name could not be resolved.
 */
public interface ResolveFailureCallback extends ChipMdnsCallback {
    void onResolveFailed(String serviceName, String errorMsg);
}
