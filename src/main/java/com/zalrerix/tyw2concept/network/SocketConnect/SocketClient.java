/*
 * Opens a TCP socket on a new thread and wraps it in a SocketTransceiver whose reader is started
 * before the subclass's onConnected callback runs. connect() stores the host and port and starts
 * run(); any exception there goes to onConnectFailed. The connected and stopRequested flags are
 * shared between caller and worker threads. They gate send() and decide whether a drop is reported
 * through onDisconnected, which disconnect() suppresses.
 */
package com.zalrerix.tyw2concept.network.SocketConnect;

import java.net.InetAddress;
import java.net.Socket;

public abstract class SocketClient implements Runnable {

    public static int NETWORK_PUBLIC = 1;
    public static int NETWORK_LOCAL = 2;

    private int port;
    private String host;
    private SocketTransceiver transceiver;
    private Socket socket;
    private volatile boolean connected = false;
    private volatile boolean stopRequested = false;
    /**
     * Forwarded unchanged to each SocketTransceiver built in run().
     */
    private int type;

    public SocketClient(int type) {
        this.type = type;
    }

    public void connect(String host, int port) {
        this.host = host;
        this.port = port;
        stopRequested = false;
        // Each call starts its own thread, which opens a new socket.
        new Thread(this).start();
    }

    public void disconnect() {
        if (transceiver != null) {
            // Set before stopping, so the transceiver's resulting onDisconnected is not passed on
            // to the subclass.
            stopRequested = true;
            transceiver.stop();
            transceiver = null;
        }
    }

    public boolean isConnected() {
        if (socket == null)
            return false;
        return connected;
    }

    public abstract void onConnected(SocketTransceiver transceiver);

    public abstract void onDisconnected(SocketTransceiver transceiver);

    public abstract void onConnectFailed();

    @Override
    public void run() {
        try {
            // Blocks this worker thread until connected; an unreachable host or a refused port
            // throws and ends in onConnectFailed.
            socket = new Socket(host, port);
            transceiver = new SocketTransceiver(socket, type) {
                @Override
                public void onDisconnected(InetAddress address) {
                    connected = false;
                    // Only report a disconnect that was not requested locally
                    if (!stopRequested)
                        SocketClient.this.onDisconnected(this);
                }
            };
            // This is set before the reader starts, so a drop it reports at once is not overwritten,
            // and before onConnected, so send() already works inside that callback.
            connected = true;
            transceiver.start();
            onConnected(transceiver);
        } catch (Exception e) {
            e.printStackTrace();
            onConnectFailed();
        }
    }

    /**
     * Data is dropped without notice when there is no transceiver or the link is marked down.
     */
    public void send(final String data) {
        if (transceiver != null && connected) {
            transceiver.send(data);
        }
    }
}
