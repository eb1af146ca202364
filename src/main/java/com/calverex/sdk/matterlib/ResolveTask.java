/*
 * Immutable record of one pending DNS-SD resolve: the instance name and type, the two native
 * handles to answer through, and the callback to report to. toString shows only the name and type.
 */
package com.calverex.sdk.matterlib;

import chip.platform.ChipMdnsCallback;

public class ResolveTask {
    public final String serviceName;
    public final String serviceType;
    public final long rspHandle;
    public final long errorHandle;
    public final ChipMdnsCallback callback;

    public ResolveTask(String serviceName, String serviceType, long rspHandle, long errorHandle, ChipMdnsCallback callback) {
        this.serviceName = serviceName;
        this.serviceType = serviceType;
        this.rspHandle = rspHandle;
        this.errorHandle = errorHandle;
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "ResolveTask{" + serviceName + " " + serviceType + "}";
    }
}
