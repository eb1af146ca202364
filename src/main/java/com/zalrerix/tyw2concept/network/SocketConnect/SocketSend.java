package com.zalrerix.tyw2concept.network.SocketConnect;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.util.ToastUtil;

public class SocketSend {

    public static boolean send(String message) {
        return sendChecked(message, true);
    }

    public static boolean sendChecked(String message, boolean checkOnline) {
        SocketClient socketClient = MyApplication.getInstance().getMainClient();
        SocketClient socketClient2 = MyApplication.getInstance().getSubClient();
        if (socketClient2.isConnected()) {
            socketClient2.send(message);
            return true;
        }

        if (checkOnline && !MyApplication.getInstance().getUserData().isOnline()) {
            ToastUtil.showToastById(MyApplication.getInstance(), R.string.homepage_robot_offline);
            return false;
        }

        socketClient.send(message);
        return true;
    }
}
