// Stand-in for the vendor home SDK: the push channel that forwards dp updates of subscribed devices.
package com.calverex.smart.home.sdk;

import com.calverex.smart.home.sdk.bean.TransferDataBean;
import com.calverex.smart.home.sdk.callback.IThingSingleTransfer;
import com.calverex.smart.home.sdk.callback.IThingTransferCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;

import java.util.ArrayList;
import java.util.List;

import standin.Cloud;

public class ThingTransfer implements IThingSingleTransfer {
    @Override
    public void startConnect() {
        Cloud.post(() -> {
            List<IThingTransferCallback> list;
            synchronized (Cloud.class) {
                list = new ArrayList<>(Cloud.transferCallbacks);
            }
            for (IThingTransferCallback c : list) {
                c.onConnectSuccess();
            }
        });
    }

    @Override
    public void stopConnect() {
        synchronized (Cloud.class) {
            Cloud.transferDevices.clear();
        }
    }

    @Override
    public void subscribeDevice(String devId) {
        synchronized (Cloud.class) {
            Cloud.transferDevices.add(devId);
        }
    }

    @Override
    public void unSubscribeDevice(String devId) {
        synchronized (Cloud.class) {
            Cloud.transferDevices.remove(devId);
        }
    }

    @Override
    public void registerTransferCallback(IThingTransferCallback callback) {
        synchronized (Cloud.class) {
            Cloud.transferCallbacks.add(callback);
        }
    }

    @Override
    public void unRegisterTransferCallback(IThingTransferCallback callback) {
        synchronized (Cloud.class) {
            Cloud.transferCallbacks.remove(callback);
        }
    }

    @Override
    public void registerTransferDataListener(IThingDataCallback<TransferDataBean> callback) {
        synchronized (Cloud.class) {
            Cloud.transferListeners.add(callback);
        }
    }

    @Override
    public void unRegisterTransferDataListener(IThingDataCallback<TransferDataBean> callback) {
        synchronized (Cloud.class) {
            Cloud.transferListeners.remove(callback);
        }
    }
}
