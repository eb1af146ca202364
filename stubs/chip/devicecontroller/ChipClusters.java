// Stand-in for the Matter controller library's cluster clients: reads answer from, and writes/commands change, the simulated device behind a device pointer; results arrive on the main looper.
package chip.devicecontroller;

import standin.MatterFabric;
import standin.MatterFabric.SimDevice;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ChipClusters {
    /** "fabricId/nodeId" keys of live attribute subscriptions. */
    static final Set<String> subscriptions = new HashSet<>();

    public interface BaseCallback {
        void onError(Exception error);
    }

    public interface DefaultClusterCallback extends BaseCallback {
        void onSuccess();
    }

    public interface LongAttributeCallback extends BaseCallback {
        void onSuccess(long value);
    }

    public interface IntegerAttributeCallback extends BaseCallback {
        void onSuccess(int value);
    }

    public interface CharStringAttributeCallback extends BaseCallback {
        void onSuccess(String value);
    }

    private interface Op {
        void run(SimDevice device) throws Exception;
    }

    public abstract static class BaseChipCluster {
        protected final long devicePtr;
        protected final int endpointId;

        protected BaseChipCluster(long devicePtr, int endpointId) {
            this.devicePtr = devicePtr;
            this.endpointId = endpointId;
        }

        protected void run(BaseCallback callback, Op op) {
            MatterFabric.post(() -> {
                SimDevice d = MatterFabric.deviceAt(devicePtr);
                if (d == null || !d.reachable && d.windowStatus == 0) {
                    callback.onError(new Exception("Invalid device pointer or device unreachable"));
                    return;
                }
                try {
                    op.run(d);
                } catch (Exception e) {
                    callback.onError(e);
                }
            });
        }

        protected MatterFabric.Fabric accessingFabric(SimDevice d) {
            return d.fabric(MatterFabric.fabricAt(devicePtr));
        }
    }

    public static class OperationalCredentialsCluster extends BaseChipCluster {
        public interface NOCResponseCallback extends BaseCallback {
            void onSuccess(Integer statusCode, Optional<Integer> fabricIndex, Optional<String> debugText);
        }

        public interface FabricsAttributeCallback extends BaseCallback {
            void onSuccess(List<ChipStructs.OperationalCredentialsClusterFabricDescriptorStruct> value);
        }

        public OperationalCredentialsCluster(long devicePtr, int endpointId) {
            super(devicePtr, endpointId);
        }

        public void updateFabricLabel(NOCResponseCallback callback, String label) {
            run(callback, d -> {
                MatterFabric.Fabric f = accessingFabric(d);
                if (f == null) {
                    callback.onSuccess(11, Optional.empty(), Optional.of("InvalidFabricIndex"));
                    return;
                }
                for (MatterFabric.Fabric other : d.fabrics) {
                    if (other != f && other.label.equals(label) && !label.isEmpty()) {
                        callback.onSuccess(10, Optional.of(f.index), Optional.of("LabelConflict"));
                        return;
                    }
                }
                if (label.length() > 32) {
                    throw new Exception("CONSTRAINT_ERROR");
                }
                f.label = label;
                callback.onSuccess(0, Optional.of(f.index), Optional.empty());
            });
        }

        public void removeFabric(NOCResponseCallback callback, Integer fabricIndex) {
            run(callback, d -> {
                for (MatterFabric.Fabric f : d.fabrics) {
                    if (f.index == fabricIndex) {
                        d.removeFabric(f);
                        callback.onSuccess(0, Optional.of(fabricIndex), Optional.empty());
                        return;
                    }
                }
                callback.onSuccess(11, Optional.empty(), Optional.of("InvalidFabricIndex"));
            });
        }

        public void readFabricsAttribute(FabricsAttributeCallback callback) {
            run(callback, d -> {
                List<ChipStructs.OperationalCredentialsClusterFabricDescriptorStruct> list = new ArrayList<>();
                for (MatterFabric.Fabric f : d.fabrics) {
                    list.add(new ChipStructs.OperationalCredentialsClusterFabricDescriptorStruct(f.vendorId, f.fabricId, f.nodeId, f.label, f.index));
                }
                callback.onSuccess(list);
            });
        }

        public void readCommissionedFabricsAttribute(IntegerAttributeCallback callback) {
            run(callback, d -> callback.onSuccess(d.fabrics.size()));
        }

        public void readSupportedFabricsAttribute(IntegerAttributeCallback callback) {
            run(callback, d -> callback.onSuccess(d.supportedFabrics));
        }

        public void readCurrentFabricIndexAttribute(IntegerAttributeCallback callback) {
            run(callback, d -> {
                MatterFabric.Fabric f = accessingFabric(d);
                callback.onSuccess(f == null ? 0 : f.index);
            });
        }

        /**
         * This stub reports the fabric count once and records the key. minInterval and maxInterval
         * are ignored, and no later reports follow when fabrics change. A Matter subscription, by
         * contrast, keeps reporting on changes and at least once per max interval.
         */
        public void subscribeCommissionedFabricsAttribute(IntegerAttributeCallback callback, int minInterval, int maxInterval) {
            run(callback, d -> {
                MatterFabric.Fabric f = accessingFabric(d);
                if (f != null) {
                    subscriptions.add(f.fabricId + "/" + f.nodeId);
                }
                callback.onSuccess(d.fabrics.size());
            });
        }
    }

    public static class NetworkCommissioningCluster extends BaseChipCluster {
        public interface ScanNetworksResponseCallback extends BaseCallback {
            void onSuccess(Integer networkingStatus, Optional<String> debugText,
                           Optional<ArrayList<ChipStructs.NetworkCommissioningClusterWiFiInterfaceScanResult>> wiFiScanResults,
                           Optional<ArrayList<ChipStructs.NetworkCommissioningClusterThreadInterfaceScanResult>> threadScanResults);
        }

        public interface NetworksAttributeCallback extends BaseCallback {
            void onSuccess(List<ChipStructs.NetworkCommissioningClusterNetworkInfo> value);
        }

        public NetworkCommissioningCluster(long devicePtr, int endpointId) {
            super(devicePtr, endpointId);
        }

        /**
         * This stub ignores ssid and breadcrumb and returns every network the device knows. In
         * Matter, a given SSID narrows the scan to that network, and a successful scan stores the
         * breadcrumb on the device.
         */
        public void scanNetworks(ScanNetworksResponseCallback callback, Optional<byte[]> ssid, Optional<Long> breadcrumb) {
            run(callback, d -> {
                ArrayList<ChipStructs.NetworkCommissioningClusterWiFiInterfaceScanResult> wifi = new ArrayList<>();
                ArrayList<ChipStructs.NetworkCommissioningClusterThreadInterfaceScanResult> thread = new ArrayList<>();
                if ("WIFI".equals(d.type)) {
                    for (Map.Entry<String, String> e : d.wifiNetworks.entrySet()) {
                        byte[] name = e.getKey().getBytes(StandardCharsets.UTF_8);
                        // BSSID, channel and RSSI are fixed functions of the SSID's hashCode here,
                        // not measured radio values as a real scan reports.
                        byte[] bssid = ByteBuffer.allocate(6).putShort((short) 0x0200).putInt(e.getKey().hashCode()).array();
                        wifi.add(new ChipStructs.NetworkCommissioningClusterWiFiInterfaceScanResult(e.getValue().isEmpty() ? 1 : 8,
                                name, bssid, 1 + Math.abs(e.getKey().hashCode() % 11), 0, -40 - Math.abs(e.getKey().hashCode() % 40)));
                    }
                } else if ("THREAD".equals(d.type)) {
                    for (Map.Entry<Long, Integer> e : d.threadNetworks.entrySet()) {
                        thread.add(new ChipStructs.NetworkCommissioningClusterThreadInterfaceScanResult(e.getKey(), e.getValue()));
                    }
                } else {
                    throw new Exception("UNSUPPORTED_COMMAND");
                }
                callback.onSuccess(0, Optional.empty(), "WIFI".equals(d.type) ? Optional.of(wifi) : Optional.empty(),
                        "THREAD".equals(d.type) ? Optional.of(thread) : Optional.empty());
            });
        }

        public void readFeatureMapAttribute(LongAttributeCallback callback) {
            run(callback, d -> callback.onSuccess(d.featureMap()));
        }

        public void readNetworksAttribute(NetworksAttributeCallback callback) {
            run(callback, d -> {
                List<ChipStructs.NetworkCommissioningClusterNetworkInfo> list = new ArrayList<>();
                if (d.joinedNetwork != null) {
                    list.add(new ChipStructs.NetworkCommissioningClusterNetworkInfo(d.joinedNetwork.getBytes(StandardCharsets.UTF_8), d.reachable));
                }
                callback.onSuccess(list);
            });
        }
    }

    public static class AccessControlCluster extends BaseChipCluster {
        public interface AclAttributeCallback extends BaseCallback {
            void onSuccess(List<ChipStructs.AccessControlClusterAccessControlEntryStruct> value);
        }

        public AccessControlCluster(long devicePtr, int endpointId) {
            super(devicePtr, endpointId);
        }

        public void readAclAttribute(AclAttributeCallback callback) {
            run(callback, d -> {
                MatterFabric.Fabric f = accessingFabric(d);
                List<ChipStructs.AccessControlClusterAccessControlEntryStruct> list = new ArrayList<>();
                for (ChipStructs.AccessControlClusterAccessControlEntryStruct e : d.acl) {
                    if (f != null && e.fabricIndex == f.index) {
                        list.add(e);
                    }
                }
                callback.onSuccess(list);
            });
        }

        /** Replaces the accessing fabric's entries; one of them must keep an administrator. */
        public void writeAclAttribute(DefaultClusterCallback callback, ArrayList<ChipStructs.AccessControlClusterAccessControlEntryStruct> value) {
            run(callback, d -> {
                MatterFabric.Fabric f = accessingFabric(d);
                if (f == null) {
                    throw new Exception("UNSUPPORTED_ACCESS");
                }
                boolean admin = false;
                for (ChipStructs.AccessControlClusterAccessControlEntryStruct e : value) {
                    admin |= e.privilege == 5;
                }
                if (!admin) {
                    throw new Exception("CONSTRAINT_ERROR: no administrator entry");
                }
                if (value.size() > d.aclEntriesPerFabric) {
                    throw new Exception("RESOURCE_EXHAUSTED: more than " + d.aclEntriesPerFabric + " entries");
                }
                d.acl.removeIf(e -> e.fabricIndex == f.index);
                for (ChipStructs.AccessControlClusterAccessControlEntryStruct e : value) {
                    d.acl.add(new ChipStructs.AccessControlClusterAccessControlEntryStruct(e.privilege, e.authMode, e.subjects, f.index));
                }
                callback.onSuccess();
            });
        }
    }

    public static class AdministratorCommissioningCluster extends BaseChipCluster {
        public AdministratorCommissioningCluster(long devicePtr, int endpointId) {
            super(devicePtr, endpointId);
        }

        public void readWindowStatusAttribute(IntegerAttributeCallback callback) {
            run(callback, d -> callback.onSuccess(d.windowStatus));
        }

        /**
         * This stub ignores timedInvokeTimeoutMs, while Matter requires RevokeCommissioning to
         * arrive as a timed invoke within that timeout.
         */
        public void revokeCommissioning(DefaultClusterCallback callback, int timedInvokeTimeoutMs) {
            run(callback, d -> {
                if (d.windowStatus == 0) {
                    throw new Exception("WindowNotOpen");
                }
                d.windowStatus = 0;
                callback.onSuccess();
            });
        }
    }

    public static class BasicInformationCluster extends BaseChipCluster {
        public BasicInformationCluster(long devicePtr, int endpointId) {
            super(devicePtr, endpointId);
        }

        public void readVendorIDAttribute(IntegerAttributeCallback callback) {
            run(callback, d -> callback.onSuccess(d.vendorId));
        }

        public void readProductIDAttribute(IntegerAttributeCallback callback) {
            run(callback, d -> callback.onSuccess(d.productId));
        }

        public void readProductNameAttribute(CharStringAttributeCallback callback) {
            run(callback, d -> callback.onSuccess(d.productName));
        }

        public void readUniqueIDAttribute(CharStringAttributeCallback callback) {
            run(callback, d -> callback.onSuccess(d.uniqueId));
        }
    }

    public static class DescriptorCluster extends BaseChipCluster {
        public interface PartsListAttributeCallback extends BaseCallback {
            void onSuccess(List<Integer> value);
        }

        public interface DeviceTypeListAttributeCallback extends BaseCallback {
            void onSuccess(List<ChipStructs.DescriptorClusterDeviceTypeStruct> value);
        }

        public DescriptorCluster(long devicePtr, int endpointId) {
            super(devicePtr, endpointId);
        }

        public void readPartsListAttribute(PartsListAttributeCallback callback) {
            run(callback, d -> callback.onSuccess(endpointId == 0 ? new ArrayList<>(d.endpoints.keySet()) : new ArrayList<>()));
        }

        public void readDeviceTypeListAttribute(DeviceTypeListAttributeCallback callback) {
            run(callback, d -> {
                List<ChipStructs.DescriptorClusterDeviceTypeStruct> list = new ArrayList<>();
                Long type = endpointId == 0 ? Long.valueOf(0x0016L) : d.endpoints.get(endpointId);
                if (type == null) {
                    throw new Exception("UNSUPPORTED_ENDPOINT");
                }
                list.add(new ChipStructs.DescriptorClusterDeviceTypeStruct(type, 1));
                callback.onSuccess(list);
            });
        }
    }
}
