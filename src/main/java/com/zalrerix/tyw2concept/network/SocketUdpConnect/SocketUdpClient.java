/*
 * Sends text requests as UDP datagrams from one shared socket and turns each datagram that comes
 * back into an event. send() opens the socket lazily through start(), records waitingSince if
 * nothing is already pending, and hands the write to a single-thread executor so datagrams leave
 * in call order. A daemon thread runs receive() on the same socket: any datagram clears
 * waitingSince, and its 200 ms poll raises the timeout event. close() detaches the socket at once
 * but queues the actual close behind the pending sends.
 */
package com.zalrerix.tyw2concept.network.SocketUdpConnect;

import com.google.gson.Gson;
import com.zalrerix.tyw2concept.util.Logutils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UDP client for the robot's hotspot service. Replies are posted on EventBus as SocketUdpResponse;
 * a request left unanswered for TIMEOUT_MS posts one with isTimeOut() true.
 */
public class SocketUdpClient {

    /**
     * Both values are read inside the queued send task, so a change also affects requests that are
     * queued but not yet sent.
     */
    public static String host = "192.168.4.1";
    public static int port = 8888;

    private static final int TIMEOUT_MS = 3000;

    private final Gson gson = new Gson();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private volatile DatagramSocket socket;
    /** Time the oldest unanswered request went out; 0 when none is waiting. */
    private volatile long waitingSince;

    public SocketUdpClient() {
    }

    /**
     * Synchronized, and it re-checks socket, so callers of send() that race past its
     * unsynchronized null check still create at most one socket and one receiver thread.
     */
    public synchronized void start() {
        if (socket != null) {
            return;
        }
        try {
            final DatagramSocket s = new DatagramSocket();
            // The 200 ms receive timeout wakes the receiver regularly to test the request timeout,
            // so the 3000 ms limit is noticed on the first poll at or after it, up to about 200 ms
            // late.
            s.setSoTimeout(200);
            // The field is set before the receiver starts, so the socket == s test in receive()
            // holds for this socket from its first poll.
            socket = s;
            Thread receiver = new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(s);
                }
            }, "udp-receive");
            // A daemon thread does not keep the process alive on its own.
            receiver.setDaemon(true);
            receiver.start();
        } catch (IOException e) {
            // On failure socket stays null, so send() returns without sending, and the next send()
            // tries start() again.
            Logutils.log("udp start " + e);
        }
    }

    public void send(final String message) {
        if (socket == null) {
            start();
        }
        // Local copy, because close() may null the field at any moment; the queued task writes on
        // the socket captured here.
        final DatagramSocket s = socket;
        if (s == null) {
            return;
        }
        // Only the first unanswered request sets the time, so the timeout counts from the oldest
        // one: sends at t=0 and t=2000 with no reply time out at about t=3000, not t=5000.
        if (waitingSince == 0) {
            waitingSince = System.currentTimeMillis();
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = message.getBytes(StandardCharsets.UTF_8);
                    // The host name is resolved on the executor thread, not on the caller's
                    // thread.
                    s.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
                } catch (IOException e) {
                    Logutils.log("udp send " + e);
                }
            }
        });
    }

    /**
     * Closes after the requests already queued have gone out.
     */
    public synchronized void close() {
        final DatagramSocket s = socket;
        // Clearing the field first makes a later send() open a fresh socket and stops the old
        // receiver from posting timeouts, because its socket == s test fails.
        socket = null;
        waitingSince = 0;
        if (s != null) {
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    // Closing the socket ends the receive loop: isClosed() turns true, or a
                    // blocked receive() throws a SocketException, which is an IOException and
                    // breaks the loop.
                    s.close();
                }
            });
        }
    }

    private void receive(DatagramSocket s) {
        // 64 KiB covers the largest UDP payload, so no reply is cut short.
        byte[] buffer = new byte[64 * 1024];
        while (!s.isClosed()) {
            // A new packet on each pass restores the full buffer length, because receive() shrinks
            // a packet's length to the size of the last datagram.
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(packet);
            } catch (SocketTimeoutException e) {
                long since = waitingSince;
                // The timeout is posted once per wait: waitingSince is reset here, so later polls
                // find 0 until the next send() sets it again.
                if (since != 0 && socket == s && System.currentTimeMillis() - since >= TIMEOUT_MS) {
                    waitingSince = 0;
                    SocketUdpResponse timeout = new SocketUdpResponse();
                    timeout.setTimeOut(true);
                    EventBus.getDefault().post(timeout);
                }
                continue;
            } catch (IOException e) {
                break;
            }
            // Any datagram counts as the answer and clears the pending timer, even one that fails
            // to parse below.
            waitingSince = 0;
            String json = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            try {
                // A reply Gson cannot map is logged and dropped; an empty body yields null and is
                // skipped.
                SocketUdpResponse response = gson.fromJson(json, SocketUdpResponse.class);
                if (response != null) {
                    EventBus.getDefault().post(response);
                }
            } catch (RuntimeException e) {
                Logutils.log("udp reply " + json + " " + e);
            }
        }
    }
}
