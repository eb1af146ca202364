// Stand-in for the vendor device plugin's API (device events and the MQTT channel).
package com.calverex.smart.interior.api;

import com.calverex.smart.android.mqtt.IThingMqttChannel;

public interface IThingDevicePlugin {
    ThingDeviceEventCenter getEventCenter();

    IThingMqttChannel getMqttChannelInstance();

    ThingSmartDevice getThingSmartDeviceInstance();

    DevListCacheManager getDevListCacheManager();
}
