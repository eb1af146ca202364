// Stand-in for the vendor home SDK: device sharing between accounts.
package com.calverex.smart.home.sdk;

import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.List;

import standin.Cloud;

public class ThingShareManager {
    public void addShareWithHomeId(long homeId, String account, String countryCode, List<String> devIds, IThingResultCallback<SharedUserInfoBean> callback) {
        Cloud.call(() -> Cloud.share(homeId, account, countryCode, devIds), callback::onSuccess, callback::onError);
    }

    public void queryDevShareUserList(String devId, IThingResultCallback<List<SharedUserInfoBean>> callback) {
        Cloud.call(() -> Cloud.shareUsers(devId), callback::onSuccess, callback::onError);
    }

    public void queryShareDevFromInfo(String devId, IThingResultCallback<SharedUserInfoBean> callback) {
        Cloud.call(() -> Cloud.shareOwner(devId), callback::onSuccess, callback::onError);
    }

    public void disableDevShare(String devId, long memberId, IResultCallback callback) {
        Cloud.call(() -> Cloud.disableShare(devId, memberId), ok -> callback.onSuccess(), callback::onError);
    }

    public void renameShareNickname(long memberId, String name, IResultCallback callback) {
        Cloud.call(() -> Cloud.renameShare(memberId, name), ok -> callback.onSuccess(), callback::onError);
    }

    public void removeReceivedDevShare(String devId, IResultCallback callback) {
        Cloud.call(() -> Cloud.removeReceivedShare(devId), ok -> callback.onSuccess(), callback::onError);
    }
}
