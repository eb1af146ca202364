/*
 * Routes an outgoing message text to one of the two SocketClient instances held by MyApplication.
 * It prefers the sub client whenever that client is connected, and otherwise falls back to the
 * main client after an optional online check.
 */
package com.zalrerix.tyw2concept.network.SocketConnect;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.util.ToastUtil;

public class SocketSend {

    /**
     * Always applies the online check before falling back to the main client.
     */
    public static boolean send(String message) {
        return sendChecked(message, true);
    }

    public static boolean sendChecked(String message, boolean checkOnline) {
        SocketClient mainClient = MyApplication.getInstance().getMainClient();
        SocketClient subClient = MyApplication.getInstance().getSubClient();
        // The sub-client path skips the online check entirely and reports success once the message
        // is handed over.
        if (subClient.isConnected()) {
            subClient.send(message);
            return true;
        }

        // Returns false only in this case: the sub client is disconnected, checkOnline is true and
        // the user data reports offline. An offline toast is shown and nothing is sent.
        if (checkOnline && !MyApplication.getInstance().getUserData().isOnline()) {
            ToastUtil.showToastById(MyApplication.getInstance(), R.string.homepage_robot_offline);
            return false;
        }

        // true means only that the message was passed to the main client's send, not that it was
        // delivered.
        mainClient.send(message);
        return true;
    }
}
