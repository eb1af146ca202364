/*
 * Builds JSON request strings for log removal and log retrieval. Each call puts a "req" entry,
 * plus any parameters, into a new HashMap and serializes it with one shared Gson instance.
 */
package com.zalrerix.tyw2concept.network.SocketUdpConnect;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SocketUdpPackageManager {
    private static Gson gson = new Gson();

    /**
     * 创建删除日志请求
     */
    public static String buildRemoveLogRequest() {

        Map<String, Object> request = new HashMap<String, Object>();
        request.put("req", "rmLog");
        return gson.toJson(request);

    }

    /**
     * 创建拉取日志请求
     *
     * @param offset 日志偏移量
     */
    public static String buildGetLogRequest(int offset) {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("req", "getLog");
        // Serialized as a JSON number, so an offset of 40 gives the pair "offset":40.
        request.put("offset", offset);
        return gson.toJson(request);
    }


}
