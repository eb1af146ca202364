// Stand-in for the vendor home SDK: outcome of opening a commissioning window over the command pipeline.
package com.calverex.smart.sdk.api;

public interface IThingMultipleFabricCallback {
    void onError(String errorCode, String errorMessage);

    void onNetworkInfo(String ssid);

    void onSuccess(IThingMatterMultipleFabricDevice.SetupCodePayload payload);
}
