// Stand-in for the vendor device plugin's event center: global device listeners and dp reports.
package com.calverex.smart.interior.api;

import com.calverex.smart.sdk.api.IDevListener;

import java.util.concurrent.CopyOnWriteArraySet;

public class ThingDeviceEventCenter {
    private final CopyOnWriteArraySet<IDevListener> listeners = new CopyOnWriteArraySet<>();

    public void registerGlobalDevListener(IDevListener listener) {
        listeners.add(listener);
    }

    public void unRegisterGlobalDevListener(IDevListener listener) {
        listeners.remove(listener);
    }

    public int listenerCount() {
        return listeners.size();
    }

    /**
     * Delivers a dp report ({"dpId": value, ...}) of one device to every registered listener.
     */
    public void dispatchDpUpdate(String devId, String dpStr) {
        for (IDevListener listener : listeners) {
            listener.onDpUpdate(devId, dpStr);
        }
    }
}
