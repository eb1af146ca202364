// Stand-in for the vendor home SDK: the device transfer (push) channel.
package com.calverex.smart.home.sdk.callback;

import com.calverex.smart.home.sdk.bean.TransferDataBean;
import com.calverex.smart.sdk.api.IThingDataCallback;

public interface IThingSingleTransfer {
    void startConnect();

    void stopConnect();

    void subscribeDevice(String devId);

    void unSubscribeDevice(String devId);

    void registerTransferCallback(IThingTransferCallback callback);

    void unRegisterTransferCallback(IThingTransferCallback callback);

    void registerTransferDataListener(IThingDataCallback<TransferDataBean> callback);

    void unRegisterTransferDataListener(IThingDataCallback<TransferDataBean> callback);
}
