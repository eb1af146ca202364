// Stand-in for the vendor home SDK: the message center.
package com.calverex.smart.home.sdk;

import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.message.MessageBean;

import java.util.List;

import standin.Cloud;

public class ThingMessageCenter {
    public void getMessageList(IThingDataCallback<List<MessageBean>> callback) {
        Cloud.call(Cloud::messages, callback::onSuccess, callback::onError);
    }
}
