// Stand-in for the vendor group SDK's mesh group result: the devices that failed to join.
package com.calverex.group_usecase_api.core.result;

import java.util.List;

public class MeshGroupResult implements IGroupResult {
    private final List<FailDevice> meshGroupFailList;

    public MeshGroupResult(List<FailDevice> meshGroupFailList) {
        this.meshGroupFailList = meshGroupFailList;
    }

    public List<FailDevice> getMeshGroupFailList() {
        return meshGroupFailList;
    }

    public static class FailDevice {
        private final String devId;
        private final String tip;

        public FailDevice(String devId, String tip) {
            this.devId = devId;
            this.tip = tip;
        }

        public String getDevId() {
            return devId;
        }

        public String getTip() {
            return tip;
        }
    }
}
