/*
 * Reads text from a connected socket on its own thread, splits it into frames at "#\t#", parses
 * the JSON part of each frame into a SocketResponse and posts it on EventBus. Outgoing messages
 * are queued on a single-thread executor. Until a 10001 reply with message "ok" sets the
 * authenticated flag, send drops every message not containing "10001", and only the public-network
 * branch can set that flag. start() must be called first: run() creates the writer and reader, and
 * on the public network it logs in and schedules SN queries. When reading ends, the streams and
 * socket are closed and onDisconnected is called.
 */
package com.zalrerix.tyw2concept.network.SocketConnect;

import android.util.Log;

import com.google.gson.Gson;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.notification.NotificationUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public abstract class SocketTransceiver implements Runnable {

    private final String logTag = "Socket";

    protected Socket socket;

    protected InetAddress address;

    private PrintWriter writer = null;

    private BufferedReader reader = null;

    private boolean running;

    /**
     * Number of characters returned by the last read into the 2048-character buffer.
     */
    int readCount = 0;

    char[] buffer;

    /**
     * Holds any incomplete frame left after the last delimiter, carried over to the next read.
     */
    private StringBuffer receiveBuffer;

    private ExecutorService executor;

    private Gson gson = new Gson();

    /**
     * Compared with SocketClient.NETWORK_PUBLIC to choose login, heartbeat and filtering behavior.
     */
    private int networkType;

    /**
     * 本次心跳周期内是否收到过数据
     **/
    private boolean dataReceived = false;

    private ScheduledExecutorService scheduler;

    /**
     * 是否已经鉴权
     */
    private boolean authenticated = false;

    /**
     * Streams are not opened here; run() creates them, so writer stays null until the thread has
     * started.
     */
    public SocketTransceiver(Socket socket, int networkType) {
        this.socket = socket;
        address = socket.getInetAddress();
        buffer = new char[2048];
        receiveBuffer = new StringBuffer();
        executor = Executors.newSingleThreadExecutor();
        this.networkType = networkType;
    }

    private SocketResponse intercept(SocketResponse data) {
        return data;
    }

    /**
     * Text before the first '{' of each frame is dropped. Frames with no '{' or that Gson cannot
     * parse are skipped, and the loop moves on to the next frame.
     */
    private void dispatchMessages(String data) {
        try {
            // Only the whole three-character sequence is a delimiter; a lone '#' or tab stays in
            // the token.
            for (String frame : data.split("#\t#")) {
                int pos = frame.indexOf('{');
                if (pos >= 0) {
                    frame = frame.substring(pos);

                    SocketResponse response;
                    try {
                        response = gson.fromJson(frame, SocketResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }

                    if (networkType == SocketClient.NETWORK_PUBLIC) {
                        /**连接公网的开始**/
                        if (MyApplication.getInstance().getSubClient().isConnected()) {
                            // While the sub client is connected, this frame and all later frames
                            // in the batch are ignored.
                            return;
                        }
                        Log.e(logTag, "解析(公网):\n" + response.toString());
                        // Only when both serial numbers are non-null and differ is the rest of the
                        // batch discarded.
                        if (response.getSn() != null && MyApplication.getInstance().getUserData().getNowSn() != null && !MyApplication.getInstance().getUserData().getNowSn().equals(response.getSn())) {
                            //数据已经切换了
                            return;
                        }

                        if (response.getData() != null && !response.getData().equals("")) {
                            //通知分发
                            SocketResponse info = intercept(response);//msg -> response
                            // Only info types 20003 and 20001 also go to the notification handler,
                            // and every response with non-empty data is posted.
                            if (info.getInfoType() == 20003 || info.getInfoType() == 20001) {
                                NotificationUtil.handleSocketResponse(info);
                            }
                            Log.e(logTag, "==没有拦截==");
                            EventBus.getDefault().post(info);
                        }
                        //鉴权
                        if (response.getData() != null && response.getInfoType() == 10001) {
                            // A reply with any message other than "ok" clears the flag, so later
                            // non-login sends are dropped again.
                            if ("ok".equals(response.getMessage())) {
                                this.authenticated = true;
                                if (!"".equals(MyApplication.getInstance().getUserData().getNowSn())) {
                                }
                            } else {
                                this.authenticated = false;
                            }
                            //上报登录状态
                            EventBus.getDefault().post(intercept(response));
                        }

                    } else {

                        Log.e(logTag, "解析(内网):\n" + response.toString());
                        SocketResponse info = intercept(response);//msg -> response
                        // On the internal network, every parsed frame is posted, and only type
                        // 20003 is also passed to notifications.
                        if (info.getInfoType() == 20003) {
                            NotificationUtil.handleSocketResponse(info);
                        }

                        EventBus.getDefault().post(info);
                    }
                    /**连接公网的结束**/
                }
            }
        } catch (Exception e) {
            // An error while handling a parsed token ends the loop, so later tokens in the same
            // batch are lost.
            e.printStackTrace();
        }
    }

    /**
     * 连接关闭,供子类重写使用
     */
    public abstract void onDisconnected(InetAddress address);

    public boolean send(final String message) {
        // A dropped message still returns true, so callers cannot tell it from a queued one.
        if (authenticated || message.contains("10001")) {
            // 已经鉴权,或者发送的是登录请求
        } else {
            //没有鉴权,并且不是鉴权包
            return true;
        }
        // Socket.isConnected reports whether the socket was ever connected. When it is false, the
        // disconnect callback runs and the read loop is told to stop.
        if (socket.isConnected()) {
            if (writer != null) {
                // Writes run on a single thread, so sends reach the socket in the order queued.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Checked again on the executor thread because run() sets writer to
                            // null after closing it.
                            if (writer != null) {
                                writer.write(message);
                                writer.flush();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return true;
            }
            return false;
        } else {
            onDisconnected(address);
            running = false;
            return false;
        }
    }

    public void start() {
        running = true;
        // Resetting the flag means every new session must authenticate again before ordinary
        // messages go out.
        authenticated = false;
        new Thread(this).start();
    }

    public void stop() {
        running = false;
        try {
            // Shutting down input makes a blocked read return -1, which ends the read loop in
            // run().
            socket.shutdownInput();
            reader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            writer = new PrintWriter(socket.getOutputStream());
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        } catch (IOException ex) {
            ex.printStackTrace();
            running = false;
        }
        // 发起登陆请求，之后每30秒发送一次SN查询
        if (networkType == SocketClient.NETWORK_PUBLIC) {
            send(SocketPackageManager.buildLoginRequest());
            // Any earlier heartbeat scheduler is shut down so that only one runs at a time.
            if (null != scheduler) {
                scheduler.shutdown();
                scheduler = null;
            }
            scheduler = Executors.newScheduledThreadPool(1);
            // The 5-second wait runs inside the task and the 30-second delay counts from its end,
            // so queries start about every 35 seconds, the first one at once.
            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    /**发送SN查询，5秒内没有收到数据则关闭连接**/
                    send(SocketPackageManager.buildSnQuery(MyApplication.getInstance().getUserData().getNowSn()));
                    // Cleared after the query is sent. The reader thread sets it back to true on
                    // any incoming data.
                    dataReceived = false;
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (running && !dataReceived) {
                        stop();
                    }
                }
            }, 0, 30, TimeUnit.SECONDS);
        }
        while (running) {
            try {
                // read returns -1 at end of stream, for example after stop() has shut down input.
                while ((readCount = reader.read(buffer)) != -1) {
                    dataReceived = true;
                    // Only the first readCount characters are valid, because the buffer keeps
                    // leftovers from earlier, longer reads.
                    String data = new String(buffer).substring(0, readCount);
                    receiveBuffer.append(data);
                    Log.e(logTag, "原始数据:\n" + data);
                    // 分离消息
                    data = receiveBuffer.toString();
                    int pos = data.lastIndexOf("#\t#");
                    // Once any delimiter has arrived, everything up to the last delimiter is
                    // handed over; any partial frame after it stays buffered.
                    if (pos >= 0) {
                        // For example, "A#\t#B#\t#C" gives pos 5, so "A#\t#B#\t#" is dispatched
                        // and "C" stays buffered.
                        receiveBuffer.setLength(0);
                        receiveBuffer.append(data.substring(pos + 3));
                        dispatchMessages(data.substring(0, pos + 3));
                    }
                }
            } catch (IOException e) {
                running = false;
            } finally {
                // Because running is cleared here, the outer loop runs only once, and the
                // heartbeat stops whenever reading ends.
                running = false;
                if (null != scheduler) {
                    scheduler.shutdown();
                    scheduler = null;
                }
            }
        }
        // If a close throws, the remaining closes and the nulling are skipped, but onDisconnected
        // and the executor shutdown still run.
        try {
            if (reader != null) {
                reader.close();
            }
            if (writer != null) {
                writer.close();
            }
            socket.close();
            reader = null;
            writer = null;
            socket = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Uses the address saved at construction, since socket is now null.
        onDisconnected(address);
        // Writes already queued still run, but they find writer null and write nothing.
        executor.shutdown();
    }
}
