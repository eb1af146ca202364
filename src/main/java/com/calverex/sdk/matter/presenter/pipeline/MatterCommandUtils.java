/*
 * Builds the command maps sent to a device for fabric sharing and parses what comes back. Each
 * builder starts from a fresh map holding only the cmd name and adds that command's arguments.
 * parseAttributesCommand reads the data object of an answer into a MatterFabricAttributeBean, and
 * warpBaseAttributes turns name/value pairs into basic info. The remaining helpers list the
 * basic-attribute names, split a name list into groups, build setup codes and add a missing Matter
 * channel.
 */
package com.calverex.sdk.matter.presenter.pipeline;

import chip.setuppayload.DiscoveryCapability;
import chip.setuppayload.SetupPayload;
import chip.setuppayload.SetupPayloadParser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.matter.presenter.pipeline.bean.MatterFabricAttributeBean;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.interior.device.bean.CommunicationEnum;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.api.IThingMatterMultipleFabricDevice;
import com.calverex.smart.sdk.bean.OperationalFabricInfo;
import com.calverex.smart.sdk.bean.ThingMatterAttributeBasicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the "matter_command" data points of fabric sharing and reads the device's answers
 * ({"data":{...}}).
 */
public enum MatterCommandUtils {
    INSTANCE;

    private static final String TAG = "ThingMatterMultipleFabricDevice";
    private static final String[] BASIC_ATTRIBUTES = {"VendorName", "VendorID", "ProductName", "ProductID", "NodeLabel",
            "HardwareVersionString", "SoftwareVersionString", "SerialNumber", "UniqueID"};

    /**
     * Each call returns a new mutable map, so the builders can add their arguments to it.
     */
    private static Map<String, Object> command(String name) {
        Map<String, Object> dp = new HashMap<>();
        dp.put("cmd", name);
        return dp;
    }

    public Map<String, Object> readFabricInfo(boolean fabricFiltered) {
        Map<String, Object> dp = command("read_fabric");
        dp.put("fabricFiltered", fabricFiltered);
        return dp;
    }

    public Map<String, Object> readCurrentFabricIndex() {
        return command("read_current_fabric_index");
    }

    public Map<String, Object> removeFabricIndex(Integer fabricIndex) {
        Map<String, Object> dp = command("remove_fabric");
        dp.put("fabricIndex", fabricIndex);
        return dp;
    }

    public Map<String, Object> getEnhancedData() {
        return command("read_enhanced");
    }

    public Map<String, Object> closePairWindowCommand() {
        return command("revoke_commissioning");
    }

    public Map<String, Object> createReadCommand(JSONArray attributes) {
        Map<String, Object> dp = command("read_attributes");
        dp.put("attributes", attributes);
        return dp;
    }

    /**
     * passcode must not be null; its passcode, discriminator, iteration and duration values are
     * copied into the map.
     */
    public Map<String, Object> getOpenParingWindowCommand(String devId, IThingMatterMultipleFabricDevice.MultipleFabricPasscode passcode, int fabricIndex) {
        Map<String, Object> dp = command("open_commissioning_window");
        dp.put("devId", devId);
        dp.put("fabricIndex", fabricIndex);
        dp.put("passcode", passcode.passcode);
        dp.put("discriminator", passcode.discriminator);
        dp.put("iteration", passcode.iteration);
        dp.put("duration", passcode.duration);
        return dp;
    }

    /** Never null; fields the answer lacks keep their defaults. */
    public MatterFabricAttributeBean parseAttributesCommand(String result, String devId) {
        MatterFabricAttributeBean bean = new MatterFabricAttributeBean();
        JSONObject data;
        try {
            // Text that is not JSON returns the default bean. An answer without a data object also
            // returns it, through the null check below.
            JSONObject root = JSON.parseObject(result);
            data = root == null ? null : root.getJSONObject("data");
        } catch (JSONException e) {
            L.w(TAG, "answer of " + devId + " is not JSON: " + result);
            return bean;
        }
        if (data == null) {
            return bean;
        }
        JSONArray fabrics = data.getJSONArray("fabrics");
        if (fabrics != null) {
            // The fabrics array is serialized and parsed again so each element maps onto
            // OperationalFabricInfo. Without the array, the bean keeps its empty list.
            bean.fabricInfoList = JSON.parseArray(fabrics.toJSONString(), OperationalFabricInfo.class);
        }
        // getInteger keeps null when the key is absent, so getOperationalFabricInfo then finds no
        // fabric. The getIntValue and getBooleanValue calls give 0 and false instead. A missing
        // windowStatus is therefore 0, which isWindowStatus reads as no open window.
        bean.currentFabricIndex = data.getInteger("currentFabricIndex");
        bean.multiModeDev = data.getBooleanValue("multiMode");
        bean.ssidName = data.getString("ssid");
        bean.windowStatus = data.getIntValue("windowStatus");
        bean.supportedFabrics = data.getIntValue("supportedFabrics");
        bean.supportedFabricsUsed = data.getIntValue("commissionedFabrics");
        return bean;
    }

    /** Null when no attribute came back. */
    public ThingMatterAttributeBasicInfo warpBaseAttributes(JSONArray attributes) {
        if (attributes == null || attributes.isEmpty()) {
            return null;
        }
        JSONObject values = new JSONObject();
        // Flattens entries such as {"name":"VendorID","value":123} into one object keyed by name.
        // A later entry with the same name overwrites an earlier one.
        for (int i = 0; i < attributes.size(); i++) {
            JSONObject attribute = attributes.getJSONObject(i);
            values.put(attribute.getString("name"), attribute.get("value"));
        }
        ThingMatterAttributeBasicInfo info = new ThingMatterAttributeBasicInfo();
        info.vendorName = values.getString("VendorName");
        // Numeric ids missing from the answer become 0; missing strings stay null.
        info.vendorId = values.getIntValue("VendorID");
        info.productName = values.getString("ProductName");
        info.productId = values.getIntValue("ProductID");
        info.nodeLabel = values.getString("NodeLabel");
        info.hardwareVersion = values.getString("HardwareVersionString");
        info.softwareVersion = values.getString("SoftwareVersionString");
        info.serialNumber = values.getString("SerialNumber");
        info.uniqueId = values.getString("UniqueID");
        return info;
    }

    public JSONArray getBasicInfoData() {
        JSONArray names = new JSONArray();
        for (String name : BASIC_ATTRIBUTES) {
            names.add(name);
        }
        return names;
    }

    public List<JSONArray> groupJSONArray(JSONArray array, int size) {
        List<JSONArray> groups = new ArrayList<>();
        // Splits the array into consecutive groups of size elements, with the last group shorter.
        // For example, 9 names with size 4 give groups of 4, 4 and 1. Elements are copied into new
        // arrays, so the groups are not views of the source. An empty array gives an empty list.
        for (int i = 0; i < array.size(); i += size) {
            JSONArray group = new JSONArray();
            group.addAll(array.subList(i, Math.min(i + size, array.size())));
            groups.add(group);
        }
        return groups;
    }

    /** QR and 11-digit manual code for an on-network commissioning window; null for invalid values. */
    public IThingMatterMultipleFabricDevice.SetupCodePayload generateSetupCodePayload(int discriminator, long passcode) {
        SetupPayload payload = new SetupPayload();
        payload.discriminator = discriminator;
        payload.setupPinCode = passcode;
        // Only the on-network discovery capability is set in the payload.
        payload.discoveryCapabilities.add(DiscoveryCapability.ON_NETWORK);
        // When the parser throws for these values, the message is logged and null is returned, so
        // callers must check for null.
        try {
            SetupPayloadParser parser = new SetupPayloadParser();
            return new IThingMatterMultipleFabricDevice.SetupCodePayload(parser.getQrCodeFromPayload(payload), parser.getManualEntryCodeFromPayload(payload));
        } catch (SetupPayloadParser.SetupPayloadException e) {
            L.w(TAG, "generateSetupCodePayload: " + e.getMessage());
            return null;
        }
    }

    /** Puts the Matter channel first when the device's channel list lacks it. */
    public void detectReplenishChannels(List<DeviceRespBean.CommunicationModuleT> channels) {
        // Compares type codes. When any entry already has the Matter type, the list is left
        // unchanged.
        for (DeviceRespBean.CommunicationModuleT channel : channels) {
            if (channel.getType() == CommunicationEnum.THING_MATTER.getType()) {
                return;
            }
        }
        DeviceRespBean.CommunicationModuleT matter = new DeviceRespBean.CommunicationModuleT();
        matter.setType(CommunicationEnum.THING_MATTER.getType());
        // Changes the caller's list in place, so the list must accept additions. The new entry
        // goes to index 0, ahead of the existing channels.
        channels.add(0, matter);
    }
}
