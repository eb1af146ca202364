// Stand-in for the vendor home SDK: sweeper cloud storage (config, current map, record files, live map channel).
package com.calverex.smart.home.sdk;

import com.calverex.smart.android.sweeper.IThingByteDataListener;
import com.calverex.smart.android.sweeper.IThingCloudConfigCallback;
import com.calverex.smart.android.sweeper.IThingDelHistoryCallback;
import com.calverex.smart.android.sweeper.IThingSweeperByteDataListener;
import com.calverex.smart.android.sweeper.bean.SweeperHistory;
import com.calverex.smart.android.sweeper.bean.SweeperPathBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

import java.util.List;

import standin.Cloud;

public class ThingSweeperKit {
    public void initCloudConfig(String devId, IThingCloudConfigCallback callback) {
        Cloud.post(() -> callback.onConfigSuccess(Cloud.BUCKET));
    }

    public void updateCloudConfig(String devId, IThingCloudConfigCallback callback) {
        Cloud.post(() -> callback.onConfigSuccess(Cloud.BUCKET));
    }

    public String getCloudFileUrl(String bucket, String path) {
        return Cloud.fileUrl(bucket, path);
    }

    public void getSweeperCurrentPath(String devId, IThingResultCallback<SweeperPathBean> callback) {
        Cloud.call(() -> new SweeperPathBean(Cloud.currentMapPath(devId)), callback::onSuccess, callback::onError);
    }

    public void getSweeperByteData(String bucket, String path, IThingByteDataListener listener) {
        Cloud.call(() -> Cloud.fileBytes(bucket, path), listener::onSweeperByteData,
                (code, message) -> listener.onFailure("404".equals(code) ? 404 : -1, message));
    }

    public void getSweeperHistoryData(String devId, int limit, int offset, IThingResultCallback<SweeperHistory> callback) {
        Cloud.call(() -> new SweeperHistory(Cloud.history(devId, limit, offset)), callback::onSuccess, callback::onError);
    }

    public void deleteSweeperHistoryData(String devId, List<String> ids, IThingDelHistoryCallback callback) {
        Cloud.call(() -> Cloud.deleteHistory(devId, ids), ok -> callback.onSuccess(), callback::onError);
    }

    public void startConnectSweeperByteDataChannel(IThingSweeperByteDataListener listener) {
        synchronized (Cloud.class) {
            if (!Cloud.byteListeners.contains(listener)) {
                Cloud.byteListeners.add(listener);
            }
        }
    }

    public void stopConnectSweeperByteDataChannel() {
        synchronized (Cloud.class) {
            Cloud.byteListeners.clear();
        }
    }

    public void onDestroy() {
        stopConnectSweeperByteDataChannel();
    }
}
