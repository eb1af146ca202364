// Stand-in for the vendor MQTT channel API (retained-message listeners).
package com.calverex.smart.android.mqtt;

public interface IThingMqttChannel {
    void registerMqttRetainChannelListener(IThingMqttRetainChannelListener listener);

    void unRegisterMqttRetainChannelListener(IThingMqttRetainChannelListener listener);
}
