// Stand-in for the vendor cloud's Matter and BLE APIs (in memory): node ids and CATs, products, Thread datasets, passcodes, token activation, devices, reset keys.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatterCloud {
    public static class Failure extends RuntimeException {
        public final String code;

        public Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Device {
        public String devId, name, productId, uuid, gwId, token, lat = "", lon = "";
        public long spaceId, nodeId, fabricId;
        public boolean online = true, thirdParty;
        /** Bit 0: the device is a Thread border-router gateway (HgwBean.proAbility). */
        public int proAbility = -1;
        /** Communication channels (CommunicationEnum types); more than one means multi-fabric pipelines. */
        public final List<Integer> channels = new ArrayList<>();
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<Long> spaces = new HashSet<>();
    private static final Map<String, Long> tokens = new HashMap<>();
    private static final Map<String, JSONArray> tokenErrors = new HashMap<>();
    private static final Map<String, String> uuidProducts = new HashMap<>();
    private static final Map<String, String> thirdProducts = new HashMap<>();
    private static final Map<String, String> datasets = new HashMap<>();
    private static final Map<String, JSONObject> passcodes = new HashMap<>();
    private static final Map<String, JSONObject> resetKeys = new HashMap<>();
    private static final Map<String, Device> devices = new LinkedHashMap<>();
    private static long nextNodeId = 0x10;
    private static int nextDevId = 1;
    /** Number of device queries that still fail (to exercise retries). */
    public static int queryDevFailures;

    public static synchronized void reset() {
        spaces.clear();
        tokens.clear();
        tokenErrors.clear();
        uuidProducts.clear();
        thirdProducts.clear();
        datasets.clear();
        passcodes.clear();
        resetKeys.clear();
        devices.clear();
        nextNodeId = 0x10;
        nextDevId = 1;
        queryDevFailures = 0;
    }

    // ---------------------------------------------------------------- seeding

    public static synchronized void addSpace(long spaceId) {
        spaces.add(spaceId);
    }

    public static synchronized String issueToken(long spaceId) {
        addSpace(spaceId);
        String token = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        tokens.put(token, spaceId);
        return token;
    }

    static synchronized void addUuidProduct(String uuid, String productId) {
        uuidProducts.put(uuid, productId);
    }

    public static synchronized void addThirdProduct(int vendorId, int productId, String cloudProductId) {
        thirdProducts.put(vendorId + ":" + productId, cloudProductId);
    }

    public static synchronized void setDataset(String gwId, String datasetHex) {
        datasets.put(gwId, datasetHex);
    }

    public static synchronized void addResetKey(String shortChain, String pidHex, String errorCode, boolean bound, String resetKey, String random) {
        resetKeys.put(shortChain + "/" + pidHex, new JSONObject().fluentPut("errorCode", errorCode).fluentPut("bindStatus", bound)
                .fluentPut("resetKey", resetKey).fluentPut("random", random));
    }

    public static synchronized Device addDevice(long spaceId, String name, String productId) {
        Device d = new Device();
        d.devId = "mtr" + (nextDevId++);
        d.spaceId = spaceId;
        d.name = name;
        d.productId = productId;
        devices.put(d.devId, d);
        return d;
    }

    public static synchronized Device device(String devId) {
        return devices.get(devId);
    }

    public static synchronized List<Device> devices() {
        return new ArrayList<>(devices.values());
    }

    public static synchronized DeviceBean bean(Device d) {
        DeviceBean bean = new DeviceBean(d.devId, d.productId, d.name, d.online, false, new HashMap<>());
        bean.uuid = d.uuid;
        bean.tripartiteMatter = d.thirdParty;
        return bean;
    }

    /** A device query of the device plugin; fails while queryDevFailures is positive. */
    public static synchronized DeviceBean queryDev(String devId) {
        if (queryDevFailures > 0) {
            queryDevFailures--;
            throw new Failure("NETWORK_ERROR", "Query failed");
        }
        Device d = devices.get(devId);
        if (d == null) {
            throw new Failure("DEVICE_NOT_EXISTS", "Device does not exist");
        }
        return bean(d);
    }

    /** A vendor device on the network presents the token written to it; the cloud creates the device. */
    public static synchronized void deviceRegister(MatterFabric.SimDevice sim) {
        // the device keeps the written {"t": token, "n": node id in hex}
        String token = JSONObject.parseObject(sim.thingAttrs.get(MatterFabric.ATTR_TOKEN)).getString("t");
        Long spaceId = tokens.get(token);
        if (spaceId == null || sim.devId != null && devices.containsKey(sim.devId)) {
            return;
        }
        String productId = uuidProducts.get(sim.thingAttrs.get(MatterFabric.ATTR_UUID));
        if (productId == null) {
            JSONArray errors = tokenErrors.computeIfAbsent(token, k -> new JSONArray());
            errors.add(new JSONObject().fluentPut("uuid", sim.thingAttrs.get(MatterFabric.ATTR_UUID))
                    .fluentPut("errorCode", "PRODUCT_NOT_EXIST").fluentPut("errorMsg", "Unknown product"));
            return;
        }
        Device d = addDevice(spaceId, sim.name, productId);
        d.uuid = sim.thingAttrs.get(MatterFabric.ATTR_UUID);
        d.token = token;
        MatterFabric.Fabric f = sim.fabrics.isEmpty() ? null : sim.fabrics.get(sim.fabrics.size() - 1);
        if (f != null) {
            d.nodeId = f.nodeId;
            d.fabricId = f.fabricId;
        }
        sim.devId = d.devId;
    }

    // ---------------------------------------------------------------- API

    private static JSONObject p(Map<String, Object> params) {
        return new JSONObject(params);
    }

    /** Answers one API call: a bean, a JSON value or a string; throws Failure with the error code. */
    public static synchronized Object request(String api, Map<String, Object> params) {
        JSONObject in = p(params);
        switch (api) {
            case "matter.node.apply": {
                long spaceId = in.getLongValue("spaceId");
                if (!spaces.contains(spaceId)) {
                    throw new Failure("PERMISSION_DENIED", "没权限: space " + spaceId);
                }
                JSONArray cats = new JSONArray();
                cats.add((int) (((spaceId & 0xFFFF) << 16) | 1));
                return new JSONObject().fluentPut("nodeId", nextNodeId++).fluentPut("cats", cats);
            }
            case "matter.product.uuid": {
                String pid = uuidProducts.get(in.getString("uuid"));
                return pid == null ? "" : pid;
            }
            case "matter.product.third": {
                String pid = thirdProducts.get(in.getString("vid") + ":" + in.getString("pid"));
                return new JSONObject().fluentPut("productId", pid == null ? "" : pid);
            }
            case "matter.passcode": {
                String devId = in.getString("devId");
                if (!devices.containsKey(devId)) {
                    throw new Failure("DEVICE_NOT_EXISTS", "Device does not exist");
                }
                JSONObject passcode = passcodes.get(devId);
                if (passcode == null || in.getBooleanValue("forceRefresh")) {
                    long pin;
                    do {
                        pin = 1 + RANDOM.nextInt(99999998);
                    } while (!chip.setuppayload.SetupPayloadParser.isValidPasscode(pin));
                    passcode = new JSONObject().fluentPut("passcode", pin).fluentPut("discriminator", RANDOM.nextInt(4096))
                            .fluentPut("iteration", 1000).fluentPut("duration", 300).fluentPut("version", 0);
                    passcodes.put(devId, passcode);
                }
                return passcode.clone();
            }
            case "matter.dataset": {
                String dataSet = datasets.get(in.getString("gwId"));
                JSONObject out = new JSONObject().fluentPut("success", dataSet != null);
                if (dataSet != null) {
                    out.put("data", new JSONObject().fluentPut("dataSet", dataSet));
                }
                return out.toJSONString();
            }
            case "matter.device.token": {
                String token = in.getString("token");
                if (!tokens.containsKey(token)) {
                    throw new Failure("TOKEN_INVALID", "Activation token is invalid or expired");
                }
                JSONArray ids = new JSONArray();
                for (Device d : devices.values()) {
                    if (token.equals(d.token)) {
                        ids.add(d.devId);
                    }
                }
                return new JSONObject().fluentPut("devIds", ids).fluentPut("errors", tokenErrors.getOrDefault(token, new JSONArray()));
            }
            case "matter.device.get": {
                Device d = devices.get(in.getString("devId"));
                if (d == null) {
                    throw new Failure("DEVICE_NOT_EXISTS", "Device does not exist");
                }
                return bean(d);
            }
            case "matter.device.register": {
                long spaceId = in.getLongValue("spaceId");
                String gwId = in.getString("gwId");
                if (!spaces.contains(spaceId) && (gwId == null || !devices.containsKey(gwId))) {
                    throw new Failure("PERMISSION_DENIED", "没权限: space " + spaceId);
                }
                if (gwId != null && !devices.containsKey(gwId)) {
                    throw new Failure("GATEWAY_NOT_EXISTS", "Gateway does not exist");
                }
                String productId = in.getString("productId");
                if (productId == null || productId.isEmpty()) {
                    productId = uuidProducts.get(in.getString("uuid"));
                }
                if (productId == null || productId.isEmpty()) {
                    throw new Failure("PRODUCT_NOT_EXIST", "Unknown product");
                }
                Device d = addDevice(gwId != null ? devices.get(gwId).spaceId : spaceId, in.getString("name"), productId);
                d.uuid = in.getString("uuid");
                d.nodeId = in.getLongValue("nodeId");
                d.fabricId = in.getLongValue("fabricId");
                d.gwId = gwId;
                d.thirdParty = in.getBooleanValue("thirdParty");
                MatterFabric.SimDevice sim = MatterFabric.byNode(d.fabricId, d.nodeId);
                if (sim != null) {
                    sim.devId = d.devId;
                }
                return bean(d);
            }
            case "matter.device.nodes": {
                JSONArray nodes = new JSONArray();
                for (Object devId : in.getJSONArray("devIds")) {
                    Device d = devices.get(String.valueOf(devId));
                    if (d != null && d.nodeId != 0) {
                        nodes.add(new JSONObject().fluentPut("devId", d.devId).fluentPut("nodeId", d.nodeId).fluentPut("fabricId", d.fabricId));
                    }
                }
                return nodes;
            }
            case "device.location.update": {
                Device d = devices.get(in.getString("devId"));
                if (d == null) {
                    throw new Failure("DEVICE_NOT_EXISTS", "Device does not exist");
                }
                d.lat = in.getString("lat");
                d.lon = in.getString("lon");
                return true;
            }
            case "ble.reset.key": {
                JSONObject key = resetKeys.get(in.getString("shortChain") + "/" + in.getString("pid"));
                if (key == null) {
                    throw new Failure("DEVICE_NOT_EXISTS", "No device with this short chain and product");
                }
                return key;
            }
            default:
                throw new Failure("API_NOT_EXIST", "Unknown API " + api);
        }
    }
}
