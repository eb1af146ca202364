// Stand-in for the vendor SDK's cached cloud device record (location and communication channels).
package com.calverex.smart.interior.device.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceRespBean {
    private String devId;
    private boolean matter;
    private String lat, lon;
    private final Communication communication = new Communication();

    public DeviceRespBean(String devId, boolean matter, String lat, String lon) {
        this.devId = devId;
        this.matter = matter;
        this.lat = lat;
        this.lon = lon;
    }

    public String getDevId() {
        return devId;
    }

    public boolean isMatter() {
        return matter;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public Communication getCommunication() {
        return communication;
    }

    public static class Communication {
        private final List<CommunicationModuleT> communicationModes = new ArrayList<>();

        public List<CommunicationModuleT> getCommunicationModes() {
            return communicationModes;
        }
    }

    public static class CommunicationModuleT {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
