/*
 * Holds two process-wide containers: a request queue capped at 30 entries and a thread-safe map
 * from integer keys to responses.
 */
package com.zalrerix.tyw2concept.network.SocketConnect;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class SocketQueue {
    private static LinkedBlockingQueue<SocketRequest> requestQueue=new LinkedBlockingQueue<>(30);
    private static ConcurrentHashMap<Integer,SocketResponse> responseMap = new ConcurrentHashMap();
}
