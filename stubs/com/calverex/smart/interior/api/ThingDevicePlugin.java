// Stand-in for the vendor device plugin: one event center and one in-memory MQTT channel.
package com.calverex.smart.interior.api;

import com.calverex.smart.android.mqtt.IThingMqttChannel;
import com.calverex.smart.android.mqtt.ThingMqttChannel;

public class ThingDevicePlugin implements IThingDevicePlugin {
    private final ThingDeviceEventCenter eventCenter = new ThingDeviceEventCenter();
    private final ThingMqttChannel mqttChannel = new ThingMqttChannel();
    private final ThingSmartDevice smartDevice = new ThingSmartDevice();
    private final DevListCacheManager devListCacheManager = new DevListCacheManager();

    @Override
    public ThingDeviceEventCenter getEventCenter() {
        return eventCenter;
    }

    @Override
    public IThingMqttChannel getMqttChannelInstance() {
        return mqttChannel;
    }

    @Override
    public ThingSmartDevice getThingSmartDeviceInstance() {
        return smartDevice;
    }

    @Override
    public DevListCacheManager getDevListCacheManager() {
        return devListCacheManager;
    }
}
