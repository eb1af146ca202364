// Stand-in for the vendor MQTT message bean: id, origin, protocol number and JSON payload.
package com.calverex.smart.android.mqtt;

import com.alibaba.fastjson.JSONObject;

public class MqttMessageBean {
    private final String dataId;
    private final boolean fromCloud;
    private final int protocol;
    private final JSONObject data;

    public MqttMessageBean(String dataId, boolean fromCloud, int protocol, JSONObject data) {
        this.dataId = dataId;
        this.fromCloud = fromCloud;
        this.protocol = protocol;
        this.data = data;
    }

    public String getDataId() {
        return dataId;
    }

    public boolean isFromCloud() {
        return fromCloud;
    }

    public int getProtocol() {
        return protocol;
    }

    public JSONObject getData() {
        return data;
    }
}
