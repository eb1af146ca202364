// Stand-in for the vendor home SDK: the static entry point, over the in-memory cloud (standin.Cloud).
package com.calverex.smart.home.sdk;

import android.app.Application;

import com.calverex.smart.home.sdk.callback.IThingSingleTransfer;
import com.calverex.smart.sdk.api.INeedLoginListener;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.api.IThingOta;

import standin.Cloud;

public class ThingHomeSdk {
    private static final ThingHomeManager HOME_MANAGER = new ThingHomeManager();
    private static final ThingUserManager USER = new ThingUserManager();
    private static final ThingDataManager DATA = new ThingDataManager();
    private static final ThingShareManager SHARE = new ThingShareManager();
    private static final ThingActivatorManager ACTIVATOR = new ThingActivatorManager();
    private static final ThingSweeperKit SWEEPER = new ThingSweeperKit();
    private static final ThingMessageCenter MESSAGE = new ThingMessageCenter();
    private static final ThingTransfer TRANSFER = new ThingTransfer();

    public static void setDebugMode(boolean debug) {
        Cloud.debug = debug;
    }

    public static void init(Application application) {
        Cloud.context = application;
    }

    public static void setOnNeedLoginListener(INeedLoginListener listener) {
        Cloud.needLoginListener = listener;
    }

    public static void onDestroy() {
        TRANSFER.stopConnect();
    }

    public static IThingDevice newDeviceInstance(String devId) {
        return new ThingDevice(devId);
    }

    public static ThingHome newHomeInstance(long homeId) {
        return new ThingHome(homeId);
    }

    public static IThingOta newOTAInstance(String devId) {
        return new ThingOta(devId);
    }

    public static IThingSingleTransfer getTransferInstance() {
        return TRANSFER;
    }

    public static ThingHomeManager getHomeManagerInstance() {
        return HOME_MANAGER;
    }

    public static ThingUserManager getUserInstance() {
        return USER;
    }

    public static ThingDataManager getDataInstance() {
        return DATA;
    }

    public static ThingShareManager getDeviceShareInstance() {
        return SHARE;
    }

    public static ThingActivatorManager getActivatorInstance() {
        return ACTIVATOR;
    }

    public static ThingSweeperKit getSweeperInstance() {
        return SWEEPER;
    }

    public static ThingMessageCenter getMessageInstance() {
        return MESSAGE;
    }
}
