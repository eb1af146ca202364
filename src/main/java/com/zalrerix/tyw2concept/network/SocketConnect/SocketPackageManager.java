/*
 * Builds the JSON text messages the app sends over its socket connection to a device, and merges
 * device status reports into a held status object. Each builder creates a SocketRequest, sets a
 * connection type and a numeric info type, and fills a HashMap payload. The payload carries the
 * current user's id and, in most builders, the device serial passed in as sn. Most builders
 * serialize the request with the shared Gson instance and return the text through encryptPayload.
 * buildCleanRequest and buildModeRequest instead return the request object, which
 * buildBatchRequest can nest in its cmds list. mergeStatus and fillDefaults share one rule: -1
 * marks an absent numeric status field and null marks an absent object field.
 */
package com.zalrerix.tyw2concept.network.SocketConnect;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalrerix.tyw2concept.javabean.ConsumableInfo;
import com.zalrerix.tyw2concept.javabean.MapCutBean;
import com.zalrerix.tyw2concept.javabean.SweepAppointment;
import com.zalrerix.tyw2concept.javabean.SweepArea;
import com.zalrerix.tyw2concept.javabean.SweepStatus;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.util.AES;
import com.zalrerix.tyw2concept.util.TimestampTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocketPackageManager {
    private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Sends one named setting as a cmd string with an integer value under info type 21024. Like
     * every builder here, it reads the user id from MyApplication's user data, so that data must
     * be loaded before any call.
     */
    public static String buildSetValueMessage(String sn,String cmd,int value){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21024);
        Map map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn", sn);
        map.put("cmd",cmd);
        map.put("value",value);
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest) ;
        return encryptPayload(rawMessage);
    }


    /**
     * Same payload as buildSetValueMessage without the value field, sent as info type 21012.
     */
    public static String buildCommandMessage(String sn,String cmd){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21012);
        Map map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn", sn);
        map.put("cmd",cmd);
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest) ;
        return encryptPayload(rawMessage);
    }

    /**
     * Serializes a schedule list as info type 21001, with the list under "value" and the phone's
     * time zone sent alongside it. A null list throws in the for loop. An empty list sends an
     * empty value array.
     */
    public static String buildAppointmentMessage(String sn, ArrayList<SweepAppointment> list){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21001);
        Map map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn", sn);
        ArrayList mapList = new ArrayList();
        Map appointmentMap = null;
        // Each appointment becomes its own map, so entries in the JSON array keep the order of the
        // input list.
        for (SweepAppointment appointment : list){
            appointmentMap = new HashMap();
            appointmentMap.put("period",appointment.getPeriod());
            if (null != appointment.getPeriod()) {
                appointment.getPeriod().size();
            }

            appointmentMap.put("startTime",appointment.getStartTime());
            appointmentMap.put("endTime",appointment.getEndTime());
            appointmentMap.put("active",appointment.isActive());
            appointmentMap.put("unlock",appointment.isUnlock());
            appointmentMap.put("period",appointment.getPeriod());

            // tagIds is written only when the appointment is active and has a non-null area list,
            // so inactive entries carry no tagIds key at all.
            if (appointment.isActive()) {
                if (null != appointment.getSweepAreaArrayList()) {
                    ArrayList<Integer> cleanIds2 = new ArrayList<>();
                    appointmentMap.put("tagIds", appointment.getTagIds());
                }
            }
            // cleanAreas is always sent as an empty array, whatever areas the appointment holds.
            appointmentMap.put("cleanAreas",new ArrayList<>());
            mapList.add(appointmentMap);
        }
        map.put("value",mapList);
        // Both the offset in hours and in seconds are sent. The seconds value keeps offsets that
        // are not whole hours, such as +5:30 (19800 seconds).
        map.put("timeZone",TimestampTool.getTimeZoneOffsetHours());
        map.put("timeZoneSec",TimestampTool.getTimeZoneOffsetSeconds());
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest);
        return encryptPayload(rawMessage);
    }

    /**
     * Same payload shape as buildCommandMessage, but under info type 21022.
     */
    public static String buildWindPowerMessage(String sn,String cmd){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21022);
        Map map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn", sn);
        map.put("cmd",cmd);
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest);
        return encryptPayload(rawMessage);
    }

    /**
     * Copies into current only the fields that the update actually carries, then returns the same
     * current object after mutating it in place. For example, an update with elec 80 and every
     * other numeric field at -1 changes only current's elec. A null update returns current
     * untouched. current must be non-null whenever update is non-null, because its setters are
     * called.
     */
    public static SweepStatus mergeStatus(SweepStatus current, SweepStatus update) {
        if (null != update) {
            // setPoint runs only after setPos, so whatever it derives is taken from the new
            // position.
            if (null != update.getPos()) {
                current.setPos(update.getPos());
                current.setPoint();
            }
            // -1 means "not reported" for every numeric field. A device value of exactly -1
            // therefore can never be copied over.
            if(update.getPhi() != -1){
                current.setPhi(update.getPhi());
            }
            if(update.getElec() != -1){
                current.setElec(update.getElec());
            }
            if(update.getElecReal() != -1){
                current.setElecReal(update.getElecReal());
            }
            if(update.getCleanArea() != -1){
                current.setCleanArea(update.getCleanArea());
            }
            if(update.getAllArea() != -1){
                current.setAllArea(update.getAllArea());
            }
            if(update.getCleanTime() != -1){
                current.setCleanTime(update.getCleanTime());
            }
            if(update.getAllTime() != -1){
                current.setAllTime(update.getAllTime());
            }
            // Object fields such as mode, subMode, workNoisy, sn and errorState use null as their
            // "not reported" marker instead of -1.
            if(null != update.getMode()){
                current.setMode(update.getMode());
            }
            if(null != update.getSubMode()){
                current.setSubMode(update.getSubMode());
            }
            if(update.getWindPower() != -1){
                current.setWindPower(update.getWindPower());
            }
            if(null != update.getWorkNoisy()){
                current.setWorkNoisy(update.getWorkNoisy());
            }
            if(update.getVol() != -1){
                current.setVol(update.getVol());
            }
            if(update.getLed() != -1){
                current.setLed(update.getLed());
            }
            if(update.getDustCenterFreq() != -1){
                current.setDustCenterFreq(update.getDustCenterFreq());
            }
            if(update.getWorkstationType() != -1){
                current.setWorkstationType(update.getWorkstationType());
            }
            if(null != update.getSn())
                current.setSn(update.getSn());
            if(update.getMop() != -1){
                current.setMop(update.getMop());
            }
            if(update.getUvMode() != -1){
                current.setUvMode(update.getUvMode());
            }
            if(update.getPathType() != -1){
                current.setPathType(update.getPathType());
            }
            if(update.getTimeStamp() != -1){
                current.setTimeStamp(update.getTimeStamp());
            }
            if(null != update.getErrorState()){
                current.setErrorState(update.getErrorState());
            }
            if(update.getWater() != -1){
                current.setWater(update.getWater());
            }

        }
        // Returning current lets callers chain or reassign, but the argument object itself has
        // already changed.
        return current;
    }

    /**
     * Info type 21025 carries a download URL and its md5 checksum for the device.
     */
    public static String buildFirmwareDownloadMessage(String url, String md5sum, String sn) {
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21025);
        Map map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn",sn);
        map.put("downUrl", url);
        map.put("md5", md5sum);
        socketRequest.setData(map);

        String rawMessage = gson.toJson(socketRequest);
        // This builder, buildErrorRequest and buildUpgradeRequest append "#\t#" after the JSON
        // text. The other builders send the JSON text with no suffix.
        return encryptPayload(rawMessage + "#\t#");
    }

    // The encryption result is not used; the plain message is returned.
    private static String encryptPayload(String rawMessage) {
        AES.encrypt(rawMessage, "YOUR_16_CHAR_KEY");
        return rawMessage;
    }

    /**
     * Payload of only userId and sn, under info type 21004.
     */
    public static String buildSnRequest(String sn){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21004);
        Map map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn", sn);
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest);
        return encryptPayload(rawMessage);
    }

    /**
     * Payload of only userId and sn, under info type 21015.
     */
    public static String buildQueryRequest(String sn){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21015);
        Map map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn", sn);
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest);
        return encryptPayload(rawMessage);
    }

    /**
     * Payload of only sn and userId, under info type 20001.
     */
    public static String buildDeviceInfoRequest(String sn) {
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(20001);
        Map map = new HashMap<>();
        map.put("sn",sn);
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest) ;
        return encryptPayload(rawMessage);
    }


    /**
     * Sends a fixed "getError" cmd as info type 20003, followed by the "#\t#" suffix.
     */
    public static String buildErrorRequest(String sn) {
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(20003);
        Map map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn",sn);
        map.put("cmd","getError");
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest);
        return encryptPayload(rawMessage + "#\t#");
    }


    /**
     * Payload of only userId and sn, under info type 21010.
     */
    public static String buildStatusRequest(String sn){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21010);
        Map map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn", sn);
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest);
        return encryptPayload(rawMessage);
    }

    /**
     * Login message, info type 10001. It is the only builder here with no sn field; it sends the
     * user id and an encrypted token.
     */
    public static String buildLoginRequest(){
        SocketRequest socketRequestTop = new SocketRequest();
        socketRequestTop.setConnectionType(1);
        socketRequestTop.setInfoType(10001);
        Map cmdMap = new HashMap<>();
        cmdMap.put("userId",MyApplication.getInstance().getUserData().getUserId());
        // The token string is built as the stored token, then "@", then the current time in
        // seconds. It is encrypted with the user's own AES key and IV, so each login message
        // carries a fresh time value.
        cmdMap.put("token", AES.encryptWithIv(MyApplication.getInstance().getUserData().getToken() +
                        "@" + TimestampTool.getCurrentTimestampSeconds(),
                MyApplication.getInstance().getUserData().getAesKEY(),
                MyApplication.getInstance().getUserData().getAesIV()));

        socketRequestTop.setData(cmdMap);
        String rawMessage = gson.toJson(socketRequestTop);
        return encryptPayload(rawMessage);
    }

    /**
     * Payload of only sn and userId, under info type 21014.
     */
    public static String buildSnInfoRequest(String sn) {
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21014);
        Map map = new HashMap<>();
        map.put("sn",sn);
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest) ;
        return encryptPayload(rawMessage);
    }

    /**
     * Payload of only userId and sn, under info type 21006.
     */
    public static String buildSnQuery(String sn){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21006);
        Map map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn", sn);
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest);
        return encryptPayload(rawMessage);
    }

    /**
     * Payload of only userId and sn, under info type 21002.
     */
    public static String buildMapListRequest(String sn){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21002);
        Map map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn", sn);
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest);
        return encryptPayload(rawMessage);
    }

    /**
     * The only builder here that uses connection type 2. It passes startPos and mask through
     * unchanged as integers.
     */
    public static String buildReadDataRequest(String sn, int start, int mask){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(2);
        socketRequest.setInfoType(21011);
        Map map = new HashMap();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn", sn);
        map.put("startPos",start);
        map.put("mask",mask);
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest);
        return encryptPayload(rawMessage);
    }

    /**
     * Info type 21027. It sends the md5 under the key "md5sum", whereas
     * buildFirmwareDownloadMessage uses "md5".
     */
    public static String buildUpgradeRequest(String sn,String cmd,String id,String downUrl,String md5sum){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21027);
        Map map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn", sn);
        map.put("cmd",cmd);
        map.put("id",id);
        map.put("downUrl",downUrl);
        map.put("md5sum",md5sum);
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest);
        return encryptPayload(rawMessage + "#\t#");
    }

    /**
     * Payload of only userId and sn, under info type 21019.
     */
    public static String buildInfoRequest(String sn){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21019);
        Map cmdMap = new HashMap<>();
        cmdMap.put("userId",MyApplication.getInstance().getUserData().getUserId());
        cmdMap.put("sn",sn);
        socketRequest.setData(cmdMap);
        String rawMessage = gson.toJson(socketRequest);
        return encryptPayload(rawMessage);
    }

    /**
     * Replaces each "not reported" marker with a usable default, in place, and returns the same
     * object; a null status is returned as null. For example, a status with elec -1, mode null and
     * water -1 ends up with elec 0, mode "" and water 3. workNoisy, sn and errorState are not
     * given defaults here.
     */
    public static SweepStatus fillDefaults(SweepStatus status) {
        if (null != status) {
            if(status.getPhi() == -1){
                status.setPhi(0);
            }
            if(status.getElec() == -1){
                status.setElec(0);
            }
            if(status.getElecReal() == -1){
                status.setElecReal(0);
            }
            if(status.getCleanArea() == -1){
                status.setCleanArea(0);
            }
            if(status.getAllArea() == -1){
                status.setAllArea(0);
            }
            if(status.getCleanTime() == -1){
                status.setCleanTime(0);
            }
            if(status.getAllTime() == -1){
                status.setAllTime(0);
            }
            if(status.getWindPower() == -1){
                status.setWindPower(0);
            }
            if(status.getVol() == -1){
                status.setVol(0);
            }
            if(status.getLed() == -1){
                status.setLed(0);
            }
            if(status.getDustCenterFreq() == -1){
                status.setDustCenterFreq(0);
            }
            if(status.getWorkstationType() == -1){
                status.setWorkstationType(0);
            }
            if(status.getTimeStamp() == -1){
                status.setTimeStamp(0);
            }
            if(status.getMop() == -1){
                status.setMop(0);
            }
            if(status.getUvMode() == -1){
                status.setUvMode(0);
            }
            if(status.getPathType() == -1){
                status.setPathType(0);
            }
            // Null mode and subMode become empty strings, so later string calls on them do not hit
            // null.
            if(null == status.getMode()){
                status.setMode("");
            }
            if(null == status.getSubMode()){
                status.setSubMode("");
            }
            // water is the one numeric field whose default is 3 rather than 0.
            if (status.getWater() == -1) {
                status.setWater(3);
            }
        }
        return status;
    }
    /**
     * Converts a loosely typed value, such as the Map Gson builds for a response's data, into
     * clazz by serializing it back to JSON and parsing that JSON again. Any failure prints the
     * stack trace and returns null, so callers must null-check.
     */
    public static <T> T parseAs(Object data, Class<T> clazz) {
        T value = null;
        try {
            value = gson.fromJson(gson.toJson(data), clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    /**
     * Performs the same JSON round trip as parseAs, with the same null-on-failure result.
     */
    public static <T> T parseAsType(Object data, Class<T> clazz) {
        T value = null;
        try {
            value = gson.fromJson(gson.toJson(data), clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    /**
     * Expects data to be a Map whose "value" entry is a list of area objects. The TypeToken keeps
     * the element type SweepArea despite erasure. A non-Map or null data is caught and yields
     * null, and so does a missing "value", because Gson writes it as the JSON null.
     */
    public static ArrayList<SweepArea> extractSweepAreas(Object data) {
        Map sourceMap = null;
        ArrayList<SweepArea> result = null;
        try {
            sourceMap = (Map)data;
            result = gson.fromJson(gson.toJson(sourceMap.get("value")),new TypeToken<List<SweepArea>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Returns the request object unserialized, with connectionType left at its default 0. The
     * branches are checked in order, so a non-null allAreas wins even when workingArea is also
     * given.
     */
    public static SocketRequest buildCleanRequest(String sn, int mapId, ArrayList<SweepArea> allAreas, SweepArea workingArea, int cleanId) {
        SocketRequest request = new SocketRequest();
        request.setInfoType(21023);

        Map map = new HashMap();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn", sn);
        map.put("mapId", mapId);

        // The selected area ids are collected in list order. For example, ids 1 (selected), 2 (not
        // selected) and 5 (selected) give cleanId [1, 5, -3]. An empty list gives [-3].
        if (null != allAreas) {
            ArrayList<Integer> selectedIds = new ArrayList<Integer>();
            for (SweepArea area : allAreas) {
                if (area.isSelected()) {
                    selectedIds.add(area.getId());
                }
            }
            selectedIds.add(-3);
            map.put("cleanId", selectedIds);
            map.put("extraAreas", new Map[]{});
        } else if (null != workingArea) {
            map.put("cleanId", new int[]{-3});
            Map wireframe = new HashMap();
            wireframe.put("name", "tmp");
            wireframe.put("id", 100);
            wireframe.put("tag", "");
            wireframe.put("vertexs", workingArea.getVertexs());
            wireframe.put("active", "depth");
            wireframe.put("mode", workingArea.getMode());
            map.put("extraAreas", new Map[]{wireframe});
        } else if (cleanId == 0) {
            map.put("cleanId", "");
            map.put("extraAreas", new Map[]{});
        } else {
            map.put("cleanId", new int[]{cleanId, -3});
            map.put("extraAreas", new Map[]{});
        }

        request.setData(map);
        return request;
    }

    /**
     * Builds an info type 21023 message like buildCleanRequest's, but returns the Gson text
     * directly, without encryptPayload and without a connection type (it stays 0).
     */
    public static String buildCleanAreaMessage(String sn, int mapId, ArrayList<SweepArea> areaList) {
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setInfoType(21023);
        Map requestData = new HashMap();
        requestData.put("userId", MyApplication.getInstance().getUserData().getUserId());
        requestData.put("sn", sn);
        requestData.put("mapId", mapId);
        ArrayList<Integer> cleanIds = new ArrayList<Integer>();
        boolean hasCurPoint = false;
        boolean hasPoint = false;
        // One-element Map arrays are used so that extraAreas is always written as a JSON array,
        // holding either one area or none.
        Map[] curPointArea = new Map[]{null};
        Map[] pointArea = new Map[]{null};
        // Here -3 is placed first. buildCleanRequest puts it last.
        cleanIds.add(-3);
        if (areaList != null) {
            for (SweepArea area : areaList) {
                // Every area whose active value is not "forbid" is added, including the special
                // ids -9 and 100. A null active throws a NullPointerException. For example, id 3
                // with "depth", id 7 with "forbid" and id 100 give cleanId [-3, 3, 100].
                if (!area.getActive().equals("forbid")) {
                    cleanIds.add(area.getId());
                }
                // An area with id -9 becomes a "CurPoint" extra area. If several share the id, the
                // last one in the list overwrites the earlier ones.
                if (area.getId() == -9) {
                    curPointArea[0] = new HashMap<>();
                    curPointArea[0].put("name", "");
                    curPointArea[0].put("id", -9);
                    curPointArea[0].put("tag", "");
                    curPointArea[0].put("vertexs", area.getVertexs());
                    curPointArea[0].put("active", "depth");
                    curPointArea[0].put("mode", "CurPoint");
                    hasCurPoint = true;
                }
                // An area with id 100 becomes a "point" extra area, with the same last-one-wins
                // rule.
                if (area.getId() == 100) {
                    pointArea[0] = new HashMap<>();
                    pointArea[0].put("name", "");
                    pointArea[0].put("id", 100);
                    pointArea[0].put("tag", "");
                    pointArea[0].put("vertexs", area.getVertexs());
                    pointArea[0].put("active", "depth");
                    pointArea[0].put("mode", "point");
                    hasPoint = true;
                }
            }
        }
        requestData.put("cleanId", cleanIds);
        // When both special areas are present, only the -9 area is sent. The id-100 area still
        // appears in cleanId.
        if (hasCurPoint) {
            requestData.put("extraAreas", curPointArea);
        } else if (hasPoint) {
            requestData.put("extraAreas", pointArea);
        } else {
            requestData.put("extraAreas", new Map[]{});
        }
        socketRequest.setData(requestData);
        return gson.toJson(socketRequest);
    }

    /**
     * Saves the area definitions for a map as info type 21003, copying six fields from each area.
     * The selection flag is not sent.
     */
    public static String buildAreaSaveMessage(String sn, int mapId, ArrayList<SweepArea> items) {
        SocketRequest request = new SocketRequest();
        request.setConnectionType(1);
        request.setInfoType(21003);
        Map requestData = new HashMap();
        requestData.put("userId", MyApplication.getInstance().getUserData().getUserId());
        requestData.put("sn", sn);
        requestData.put("mapId", mapId);
        ArrayList<Map> regionList = new ArrayList<Map>();
        // A null items list throws here. An empty one sends an empty value array.
        for (SweepArea region : items) {
            Map regionMap = new HashMap();
            regionMap.put("id", region.getId());
            regionMap.put("name", region.getName());
            regionMap.put("vertexs", region.getVertexs());
            regionMap.put("active", region.getActive());
            regionMap.put("tag", region.getTag());
            regionMap.put("mode", region.getMode());
            regionList.add(regionMap);
        }
        requestData.put("value", regionList);
        request.setData(requestData);
        String rawMessage = gson.toJson(request);
        return encryptPayload(rawMessage);
    }
    /**
     * Returns the unserialized request, with connection type 0, for nesting in a batch.
     */
    public static SocketRequest buildModeRequest(String sn, String mode){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setInfoType(21005);
        Map cmdMap = new HashMap();
        cmdMap.put("userId",MyApplication.getInstance().getUserData().getUserId());
        cmdMap.put("sn",sn);
        cmdMap.put("mode",mode);
        socketRequest.setData(cmdMap);
        return socketRequest;
    }
    /**
     * Serializes each nested SocketRequest in full, including its own infoType, connectionType,
     * data and dInfo, as the cmds array of one info type 30000 message.
     */
    public static String buildBatchRequest(String sn, ArrayList<SocketRequest> items) {
        SocketRequest batchRequest = new SocketRequest();
        batchRequest.setConnectionType(1);
        batchRequest.setInfoType(30000);

        Map payload = new HashMap();
        payload.put("userId", MyApplication.getInstance().getUserData().getUserId());
        payload.put("sn", sn);
        payload.put("cmds", items);
        batchRequest.setData(payload);

        String rawMessage = gson.toJson(batchRequest);
        return encryptPayload(rawMessage);
    }
    /**
     * info must be non-null. Its four wear values are sent as they are, under info type 21016.
     */
    public static String buildConsumableRequest(String sn, ConsumableInfo info){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21016);
        Map map = new HashMap();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn", sn);
        map.put("filter",info.getFilter());
        map.put("sideBrush",info.getSideBrush());
        map.put("mainBrush",info.getMainBrush());
        map.put("sensors",info.getSensors());
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest);
        return encryptPayload(rawMessage);
    }

    /**
     * Sends an integer control code as info type 21020.
     */
    public static String buildControlRequest(String sn,int ctrlCode){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21020);
        Map map = new HashMap();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn", sn);
        map.put("ctrlCode",ctrlCode);
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest);
        return encryptPayload(rawMessage);
    }

    /**
     * Generic command under info type 21017, used by the two helpers below.
     */
    public static String buildCmdRequest(String sn, String cmd){
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setConnectionType(1);
        socketRequest.setInfoType(21017);
        Map map = new HashMap();
        map.put("userId", MyApplication.getInstance().getUserData().getUserId());
        map.put("sn", sn);
        map.put("cmd",cmd);
        socketRequest.setData(map);
        String rawMessage = gson.toJson(socketRequest);
        return encryptPayload(rawMessage);
    }

    /**
     * Prefixes the action, so "start" becomes the cmd "charge_start".
     */
    public static String buildChargeRequest(String sn, String action) {
        return buildCmdRequest(sn, "charge_" + action);
    }

    /**
     * Sends the fixed cmd "init" through buildCmdRequest.
     */
    public static String buildInitRequest(String sn) {
        return buildCmdRequest(sn, "init");
    }

    /**
     * TypeToken subclasses capture the generic List<SweepAppointment> and List<MapCutBean> types
     * at runtime, so Gson can parse a JSON array into the right element type.
     */
    static class SweepAppointmentListType extends TypeToken<List<SweepAppointment>> {
    }

    static class MapCutListType extends TypeToken<List<MapCutBean>> {
    }
}
