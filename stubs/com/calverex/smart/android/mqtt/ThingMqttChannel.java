// Stand-in for the vendor MQTT channel: in-memory listener set; publish() delivers a message to all.
package com.calverex.smart.android.mqtt;

import java.util.concurrent.CopyOnWriteArraySet;

public class ThingMqttChannel implements IThingMqttChannel {
    private final CopyOnWriteArraySet<IThingMqttRetainChannelListener> listeners =
            new CopyOnWriteArraySet<>();

    @Override
    public void registerMqttRetainChannelListener(IThingMqttRetainChannelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unRegisterMqttRetainChannelListener(IThingMqttRetainChannelListener listener) {
        listeners.remove(listener);
    }

    public int listenerCount() {
        return listeners.size();
    }

    public void publish(MqttMessageBean bean) {
        for (IThingMqttRetainChannelListener listener : listeners) {
            listener.onMessageReceived(bean);
        }
    }
}
