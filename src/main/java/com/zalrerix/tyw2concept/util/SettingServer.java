package com.zalrerix.tyw2concept.util;

import com.zalrerix.tyw2concept.network.HttpConnect.HttpUrl;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketUrl;

public class SettingServer {

    /** Points the HTTP API (services created from now on) at baseUrl and the TCP client at host. */
    public static void switchServer(String baseUrl, String host) {
        HttpUrl.baseUrl = baseUrl;
        SocketUrl.host = host;
    }
}
