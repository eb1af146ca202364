// Stand-in for the Matter controller library's cluster structs (plain field holders).
package chip.devicecontroller;

import java.util.ArrayList;

public class ChipStructs {
    public static class OperationalCredentialsClusterFabricDescriptorStruct {
        public Integer vendorID;
        public Long fabricID;
        public Long nodeID;
        public String label;
        public Integer fabricIndex;

        /**
         * Takes no root public key, a field the library's fabric descriptor carries but this stub
         * leaves out.
         */
        public OperationalCredentialsClusterFabricDescriptorStruct(Integer vendorID, Long fabricID, Long nodeID, String label, Integer fabricIndex) {
            this.vendorID = vendorID;
            this.fabricID = fabricID;
            this.nodeID = nodeID;
            this.label = label;
            this.fabricIndex = fabricIndex;
        }

        @Override
        public String toString() {
            return "FabricDescriptor{fabricIndex=" + fabricIndex + ", vendorID=" + vendorID + ", fabricID=" + fabricID
                    + ", nodeID=" + nodeID + ", label=" + label + "}";
        }
    }

    public static class NetworkCommissioningClusterWiFiInterfaceScanResult {
        public Integer security;
        public byte[] ssid;
        public byte[] bssid;
        public Integer channel;
        public Integer wiFiBand;
        public Integer rssi;

        public NetworkCommissioningClusterWiFiInterfaceScanResult(Integer security, byte[] ssid, byte[] bssid, Integer channel, Integer wiFiBand, Integer rssi) {
            this.security = security;
            this.ssid = ssid;
            this.bssid = bssid;
            this.channel = channel;
            this.wiFiBand = wiFiBand;
            this.rssi = rssi;
        }
    }

    public static class NetworkCommissioningClusterThreadInterfaceScanResult {
        public Long extendedPanId;
        public Integer rssi;

        public NetworkCommissioningClusterThreadInterfaceScanResult(Long extendedPanId, Integer rssi) {
            this.extendedPanId = extendedPanId;
            this.rssi = rssi;
        }
    }

    public static class NetworkCommissioningClusterNetworkInfo {
        public byte[] networkID;
        public Boolean connected;

        public NetworkCommissioningClusterNetworkInfo(byte[] networkID, Boolean connected) {
            this.networkID = networkID;
            this.connected = connected;
        }

        @Override
        public String toString() {
            return "NetworkInfo{networkID=" + new String(networkID) + ", connected=" + connected + "}";
        }
    }

    public static class AccessControlClusterAccessControlEntryStruct {
        public Integer privilege;
        public Integer authMode;
        public ArrayList<Long> subjects;
        public Integer fabricIndex;

        public AccessControlClusterAccessControlEntryStruct(Integer privilege, Integer authMode, ArrayList<Long> subjects, Integer fabricIndex) {
            this.privilege = privilege;
            this.authMode = authMode;
            this.subjects = subjects;
            this.fabricIndex = fabricIndex;
        }

        @Override
        public String toString() {
            return "AclEntry{privilege=" + privilege + ", authMode=" + authMode + ", subjects=" + subjects + ", fabricIndex=" + fabricIndex + "}";
        }
    }

    public static class DescriptorClusterDeviceTypeStruct {
        public Long deviceType;
        public Integer revision;

        public DescriptorClusterDeviceTypeStruct(Long deviceType, Integer revision) {
            this.deviceType = deviceType;
            this.revision = revision;
        }
    }
}
