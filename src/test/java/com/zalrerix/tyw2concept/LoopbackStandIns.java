package com.zalrerix.tyw2concept;

import com.zalrerix.tyw2concept.module.language.LanguageUtil;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketUrl;
import com.zalrerix.tyw2concept.network.SocketUdpConnect.SocketUdpClient;
import com.zalrerix.tyw2concept.util.SettingServer;

import java.io.IOException;

import standin.ApiServer;
import standin.Cloud;
import standin.RobotTcpServer;
import standin.RobotUdpResponder;

/**
 * Starts the stand-ins of stubs/ on loopback (seeded cloud, HTTP API, robot TCP server, robot UDP
 * responder) and points the app at them through its own settings.
 */
public class LoopbackStandIns {
    public final ApiServer api = new ApiServer();
    public final RobotTcpServer tcp = new RobotTcpServer();
    public RobotUdpResponder udp;

    public void start() throws IOException {
        Cloud.reset();
        Cloud.seedDefault();
        api.start();
        SettingServer.switchServer(api.baseUrl(), "127.0.0.1");
        // as MyApplication.onCreate does after the base URL is set
        LanguageUtil.updateHttpUrl();
        SocketUrl.port = tcp.start();
        udp = new RobotUdpResponder(Cloud.pendingSn());
        SocketUdpClient.host = "127.0.0.1";
        SocketUdpClient.port = udp.start();
    }

    public void stop() {
        api.stop();
        tcp.stop();
        if (udp != null) {
            udp.stop();
        }
    }
}
