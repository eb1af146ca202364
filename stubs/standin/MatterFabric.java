// Stand-in for the Matter radio/IP world: simulated commissionable devices (passcode, discriminator, vid/pid, networks, fabrics, ACL, window), their BLE links and device pointers.
package standin;

import android.os.Handler;
import android.os.Looper;

import chip.devicecontroller.ChipStructs;
import chip.setuppayload.DiscoveryCapability;
import chip.setuppayload.SetupPayload;
import chip.setuppayload.SetupPayloadParser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.calverex.smart.sdk.api.IThingDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MatterFabric {
    /** Vendor cluster of Thing devices and its attributes (token, uuid, product id, command, command result). */
    public static final long THING_CLUSTER = 0xFFF1FC01L;
    public static final long ATTR_TOKEN = 0, ATTR_UUID = 1, ATTR_PRODUCT_ID = 2, ATTR_COMMAND = 3, ATTR_COMMAND_RESULT = 4;

    public static class Fabric {
        public int index;
        public long fabricId, nodeId;
        public int vendorId;
        public String label = "";
    }

    public static class SimDevice {
        public long passcode;
        public int discriminator, vendorId, productId;
        /** WIFI, THREAD or ETHERNET. */
        public String type = "WIFI";
        public String name = "Matter device", vendorName = "Vendor", productName = "Product", serialNumber, uniqueId;
        public String softwareVersion = "1.0.0", hardwareVersion = "1.0";
        public String bleAddress, ip, ipv6;
        public int port = 5540;
        /** Wi-Fi networks in range: ssid -> password. */
        public final Map<String, String> wifiNetworks = new LinkedHashMap<>();
        /** Thread networks in range: extended PAN id -> rssi. */
        public final Map<Long, Integer> threadNetworks = new LinkedHashMap<>();
        /** Endpoint -> Matter device type id. */
        public final Map<Integer, Long> endpoints = new LinkedHashMap<>();
        /** Vendor cluster attributes; null for devices of other vendors. */
        public Map<Long, String> thingAttrs;
        public boolean certified = true, reachable = true, lanOnline, mqttOnline;
        public int supportedFabrics = 5;
        /** Access Control cluster's AccessControlEntriesPerFabric: more entries are refused. */
        public int aclEntriesPerFabric = 4;
        /** 0 closed, 1 enhanced window open, 2 basic window open (a factory-new device). */
        public int windowStatus = 2;
        public String joinedNetwork;
        public String devId;
        public final List<Fabric> fabrics = new ArrayList<>();
        public final List<ChipStructs.AccessControlClusterAccessControlEntryStruct> acl = new ArrayList<>();

        public SimDevice(long passcode, int discriminator, int vendorId, int productId) {
            this.passcode = passcode;
            this.discriminator = discriminator;
            this.vendorId = vendorId;
            this.productId = productId;
            this.serialNumber = "SN" + discriminator + "-" + passcode % 1000;
            this.uniqueId = String.format("%04x%04x%08x", vendorId, productId, passcode);
            endpoints.put(1, 0x0100L);
        }

        /** Makes this a device of the SDK's vendor: it carries uuid and cloud product id in the vendor cluster. */
        public SimDevice thing(String uuid, String thingProductId) {
            thingAttrs = new HashMap<>();
            thingAttrs.put(ATTR_UUID, uuid);
            thingAttrs.put(ATTR_PRODUCT_ID, thingProductId);
            return this;
        }

        public long featureMap() {
            return "WIFI".equals(type) ? 1 : "THREAD".equals(type) ? 2 : 4;
        }

        public boolean commissionable() {
            return windowStatus != 0;
        }

        public Fabric fabric(long fabricId) {
            for (Fabric f : fabrics) {
                if (f.fabricId == fabricId) {
                    return f;
                }
            }
            return null;
        }

        /** CHIPoBLE service data (UUID 0xFFF6): opcode, discriminator + version, vid, pid, flags, then the vendor's device type byte. */
        public byte[] bleServiceData() {
            byte[] data = new byte[thingAttrs == null ? 8 : 9];
            data[1] = (byte) discriminator;
            data[2] = (byte) ((discriminator >> 8) & 0x0F);
            data[3] = (byte) vendorId;
            data[4] = (byte) (vendorId >> 8);
            data[5] = (byte) productId;
            data[6] = (byte) (productId >> 8);
            if (thingAttrs != null) {
                data[8] = (byte) ("WIFI".equals(type) ? 1 : "THREAD".equals(type) ? 2 : 3);
            }
            return data;
        }

        /** TXT record of the commissionable (_matterc._udp) service. */
        public Map<String, String> txt() {
            Map<String, String> txt = new LinkedHashMap<>();
            txt.put("D", String.valueOf(discriminator));
            txt.put("VP", vendorId + "+" + productId);
            txt.put("CM", windowStatus == 1 ? "2" : windowStatus == 2 ? "1" : "0");
            txt.put("DT", String.valueOf(endpoints.isEmpty() ? 0 : endpoints.values().iterator().next()));
            txt.put("DN", name);
            return txt;
        }

        public String[] addresses() {
            List<String> list = new ArrayList<>();
            if (ip != null) {
                list.add(ip + ":" + port);
            }
            if (ipv6 != null) {
                list.add("[" + ipv6 + "]:" + port);
            }
            return list.toArray(new String[0]);
        }

        /** Opens an enhanced commissioning window; returns {manualCode, qrCode}. */
        public String[] openWindow(long newPasscode, int newDiscriminator) throws SetupPayloadParser.SetupPayloadException {
            SetupPayload p = new SetupPayload();
            p.vendorId = vendorId;
            p.productId = productId;
            p.discriminator = newDiscriminator;
            p.setupPinCode = newPasscode;
            p.discoveryCapabilities.add(DiscoveryCapability.ON_NETWORK);
            SetupPayloadParser parser = new SetupPayloadParser();
            String[] codes = {parser.getManualEntryCodeFromPayload(p), parser.getQrCodeFromPayload(p)};
            // Opening an enhanced window here replaces the device's own passcode and discriminator
            // for good, so the basic window after a later factoryReset answers to the last
            // enhanced-window codes. A real Matter device keeps its printed onboarding passcode
            // and discriminator: an enhanced window only uses a temporary verifier and
            // discriminator, which end when the window closes.
            passcode = newPasscode;
            discriminator = newDiscriminator;
            windowStatus = 1;
            return codes;
        }

        /** Vendor "matter_command" handled by the device firmware; fabricId is the requester's fabric. */
        public String command(String json, long fabricId) {
            JSONObject cmd = JSONObject.parseObject(json);
            JSONObject data = new JSONObject();
            Fabric own = fabric(fabricId);
            switch (cmd.getString("cmd")) {
                case "read_fabric":
                    JSONArray list = new JSONArray();
                    for (Fabric f : fabrics) {
                        list.add(new JSONObject().fluentPut("fabricIndex", f.index).fluentPut("vendorId", f.vendorId)
                                .fluentPut("fabricId", f.fabricId).fluentPut("nodeId", f.nodeId).fluentPut("label", f.label));
                    }
                    data.put("fabrics", list);
                    data.put("currentFabricIndex", own == null ? 0 : own.index);
                    break;
                case "read_current_fabric_index":
                    data.put("currentFabricIndex", own == null ? 0 : own.index);
                    break;
                case "remove_fabric":
                    Fabric target = null;
                    for (Fabric f : fabrics) {
                        if (f.index == cmd.getIntValue("fabricIndex")) {
                            target = f;
                        }
                    }
                    if (target == null) {
                        throw new IllegalArgumentException("InvalidFabricIndex");
                    }
                    removeFabric(target);
                    data.put("status", 0);
                    break;
                case "read_enhanced":
                    data.put("supportedFabrics", supportedFabrics);
                    data.put("commissionedFabrics", fabrics.size());
                    data.put("windowStatus", windowStatus);
                    data.put("multiMode", "WIFI".equals(type) && bleAddress != null);
                    data.put("ssid", "WIFI".equals(type) ? joinedNetwork : null);
                    break;
                case "revoke_commissioning":
                    if (windowStatus == 0) {
                        throw new IllegalStateException("WindowNotOpen");
                    }
                    windowStatus = 0;
                    break;
                case "open_commissioning_window":
                    try {
                        String[] codes = openWindow(cmd.getLongValue("passcode"), cmd.getIntValue("discriminator"));
                        data.put("payload", new JSONObject().fluentPut("manualPairingCode", codes[0]).fluentPut("qrCode", codes[1]));
                    } catch (SetupPayloadParser.SetupPayloadException e) {
                        throw new IllegalArgumentException(e.getMessage());
                    }
                    break;
                case "read_attributes":
                    JSONArray attributes = new JSONArray();
                    for (Object name : cmd.getJSONArray("attributes")) {
                        Object value = basicAttribute(String.valueOf(name), own);
                        if (value != null) {
                            attributes.add(new JSONObject().fluentPut("name", name).fluentPut("value", value));
                        }
                    }
                    data.put("attributes", attributes);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported command " + cmd.getString("cmd"));
            }
            return new JSONObject().fluentPut("success", true).fluentPut("data", data).toJSONString();
        }

        private Object basicAttribute(String name, Fabric own) {
            switch (name) {
                case "VendorName": return vendorName;
                case "VendorID": return vendorId;
                case "ProductName": return productName;
                case "ProductID": return productId;
                case "NodeLabel": return own == null ? "" : own.label;
                case "HardwareVersionString": return hardwareVersion;
                case "SoftwareVersionString": return softwareVersion;
                case "SerialNumber": return serialNumber;
                case "UniqueID": return uniqueId;
                default: return null;
            }
        }

        public void removeFabric(Fabric f) {
            fabrics.remove(f);
            for (int i = acl.size() - 1; i >= 0; i--) {
                if (acl.get(i).fabricIndex == f.index) {
                    acl.remove(i);
                }
            }
        }

        /** Factory reset: leaves every fabric and opens the basic commissioning window. */
        public void factoryReset() {
            fabrics.clear();
            acl.clear();
            joinedNetwork = null;
            windowStatus = 2;
            if (thingAttrs != null) {
                thingAttrs.remove(ATTR_TOKEN);
            }
        }
    }

    private static final List<SimDevice> devices = new ArrayList<>();
    private static final Map<Integer, SimDevice> bleLinks = new HashMap<>();
    private static final Map<Long, SimDevice> pointers = new HashMap<>();
    private static final Map<Long, Long> pointerFabrics = new HashMap<>();
    private static int nextConnId = 1;
    private static long nextPointer = 0x7f000010L;

    public static synchronized void reset() {
        devices.clear();
        bleLinks.clear();
        pointers.clear();
        pointerFabrics.clear();
        MatterCloud.reset();
    }

    /** Adds a device to the world; a vendor device is also known to the vendor cloud by its uuid. */
    public static synchronized SimDevice register(SimDevice d) {
        devices.add(d);
        if (d.thingAttrs != null) {
            MatterCloud.addUuidProduct(d.thingAttrs.get(ATTR_UUID), d.thingAttrs.get(ATTR_PRODUCT_ID));
        }
        return d;
    }

    public static synchronized SimDevice byBle(String address) {
        for (SimDevice d : devices) {
            if (d.bleAddress != null && d.bleAddress.equalsIgnoreCase(address)) {
                return d;
            }
        }
        return null;
    }

    public static synchronized SimDevice byAddress(String address, int port) {
        for (SimDevice d : devices) {
            if (d.port == port && (address.equals(d.ip) || address.equals(d.ipv6)) && d.reachable) {
                return d;
            }
        }
        return null;
    }

    public static synchronized SimDevice byNode(long fabricId, long nodeId) {
        for (SimDevice d : devices) {
            Fabric f = d.fabric(fabricId);
            if (f != null && f.nodeId == nodeId) {
                return d;
            }
        }
        return null;
    }

    public static synchronized SimDevice byDevId(String devId) {
        for (SimDevice d : devices) {
            if (devId != null && devId.equals(d.devId)) {
                return d;
            }
        }
        return null;
    }

    /** Opens a CHIPoBLE link to a device in range; 0 when it is not advertising. */
    public static synchronized int connectBle(SimDevice d) {
        if (d == null || !d.commissionable()) {
            return 0;
        }
        int id = nextConnId++;
        bleLinks.put(id, d);
        return id;
    }

    public static synchronized SimDevice bleLink(int connId) {
        return bleLinks.get(connId);
    }

    public static synchronized void closeBle(int connId) {
        bleLinks.remove(connId);
    }

    public static synchronized void closeBleLinks(SimDevice d) {
        bleLinks.values().removeIf(linked -> linked == d);
    }

    public static synchronized long newPointer(SimDevice d, long fabricId) {
        long ptr = nextPointer;
        nextPointer += 0x10;
        pointers.put(ptr, d);
        pointerFabrics.put(ptr, fabricId);
        return ptr;
    }

    public static synchronized SimDevice deviceAt(long ptr) {
        return pointers.get(ptr);
    }

    public static synchronized long fabricAt(long ptr) {
        Long f = pointerFabrics.get(ptr);
        return f == null ? 0 : f;
    }

    public static synchronized void releasePointer(long ptr) {
        pointers.remove(ptr);
        pointerFabrics.remove(ptr);
    }

    /** A vendor command reaching the device over LAN or MQTT; the requester is the fabric the cloud bound it on. */
    public static void deliver(String devId, Map<String, Object> dpData, IThingDataCallback<String> callback) {
        post(() -> {
            SimDevice d = byDevId(devId);
            MatterCloud.Device record = MatterCloud.device(devId);
            try {
                callback.onSuccess(d.command(JSON.toJSONString(dpData), record == null ? 0 : record.fabricId));
            } catch (RuntimeException e) {
                callback.onError("DevErrorCode.DEV_PUBLISH_ERROR", String.valueOf(e.getMessage()));
            }
        });
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
