// Stand-in for the vendor MQTT channel's retained-message listener.
package com.calverex.smart.android.mqtt;

public interface IThingMqttRetainChannelListener {
    void onMessageReceived(MqttMessageBean bean);
}
