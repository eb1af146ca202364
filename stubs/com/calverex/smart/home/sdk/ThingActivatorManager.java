// Stand-in for the vendor home SDK: activation tokens and Wi-Fi activators.
package com.calverex.smart.home.sdk;

import com.calverex.smart.home.sdk.builder.ActivatorBuilder;
import com.calverex.smart.sdk.api.IThingActivator;
import com.calverex.smart.sdk.api.IThingActivatorGetToken;

import standin.Cloud;

public class ThingActivatorManager {
    public void getActivatorToken(long homeId, IThingActivatorGetToken callback) {
        Cloud.call(() -> Cloud.activatorToken(homeId), callback::onSuccess, callback::onFailure);
    }

    public IThingActivator newActivator(ActivatorBuilder builder) {
        return new ThingActivator(builder);
    }
}
