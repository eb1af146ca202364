/*
 * Builds HttpRequest objects for the endpoints declared in DeviceApi. Each factory method creates
 * a request and sets a label with setUrl. It then fills a map with the AES-encrypted userId and
 * plain-text fields, and serialises that map with Gson into the data parameter. Finally it stores
 * the Observable returned by the matching DeviceApi method, called with an encrypted token
 * obtained fresh for that call. The three static fields are shared by all calls and are set when
 * the class loads, so RetrofitUtil.getInstance must be ready by the first use of this class.
 */
package com.zalrerix.tyw2concept.network.HttpConnect.Api;

import com.google.gson.Gson;
import com.zalrerix.tyw2concept.network.HttpConnect.HttpRequest;
import com.zalrerix.tyw2concept.network.HttpConnect.RetrofitUtil;
import com.zalrerix.tyw2concept.util.AES;

import java.util.HashMap;
import java.util.Map;

public class DeviceApiManager {
    private static RetrofitUtil retrofitUtil = RetrofitUtil.getInstance();
    /**
     * Created once from the shared RetrofitUtil, so every factory method below goes through this
     * same service instance.
     */
    private static DeviceApi deviceApi = retrofitUtil.createService(DeviceApi.class);
    private static Gson gson = new Gson();

    public static HttpRequest createBindMachineRequest(String userId, String sn) {
        HttpRequest request = new HttpRequest();
        request.setUrl("bindMachine");
        Map<String, String> map = new HashMap<>();
        map.put("userId", AES.encrypt(userId));
        map.put("sn", sn);
        request.setObservable(deviceApi.bindMachine(retrofitUtil.encryptToken(),gson.toJson(map)));
        return request;
    }

    public static HttpRequest createDeleteDeviceRequest(String userId, String sn) {
        HttpRequest request = new HttpRequest();
        request.setUrl("deleteDevice");
        // Map<String, Object> lets the integer type be serialised as a JSON number, so data holds
        // "type":2 rather than "type":"2". Key order follows HashMap and is not fixed.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AES.encrypt(userId));
        map.put("type", 2);
        map.put("sn", sn);
        request.setObservable(deviceApi.editUserMachine(retrofitUtil.encryptToken(),gson.toJson(map)));
        return request;
    }

    public static HttpRequest createDeleteMachineSweepingRequest(String userId, String sn, String fileName) {
        HttpRequest request = new HttpRequest();
        request.setUrl("deleteMachineSweeping");
        Map<String, String> map = new HashMap<>();
        map.put("userId", AES.encrypt(userId));
        map.put("sn", sn);
        map.put("fileName", fileName);
        request.setObservable(deviceApi.deleteMachineSweeping(retrofitUtil.encryptToken(),gson.toJson(map)));
        return request;
    }

    /**
     * The label is deleteSharerUserInfo, but the call goes to editSharerUserInfo with type 2 and
     * the shareUserId to act on.
     */
    public static HttpRequest createDeleteSharerUserInfoRequest(String userId, String sn, String shareUserId) {
        HttpRequest request = new HttpRequest();
        request.setUrl("deleteSharerUserInfo");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AES.encrypt(userId));
        map.put("type", 2);
        map.put("sn", sn);
        map.put("shareUserId", shareUserId);
        request.setObservable(deviceApi.editSharerUserInfo(retrofitUtil.encryptToken(),gson.toJson(map)));
        return request;
    }

    /**
     * Same endpoint as the delete request, but with type 1 and an extra machineName. For example,
     * ("u", "SN1", "Kitchen") yields data holding the encrypted userId, type 1, sn SN1 and
     * machineName Kitchen.
     */
    public static HttpRequest createRenameDeviceRequest(String userId, String sn, String machineName) {
        HttpRequest request = new HttpRequest();
        request.setUrl("renameDevice");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AES.encrypt(userId));
        map.put("type", 1);
        map.put("sn", sn);
        map.put("machineName", machineName);
        request.setObservable(deviceApi.editUserMachine(retrofitUtil.encryptToken(),gson.toJson(map)));
        return request;
    }

    /**
     * Reuses getUserMachineInfo but adds type 2 and the sn, whereas
     * createGetUserMachineInfoRequest sends only the encrypted userId.
     */
    public static HttpRequest createGetUserMachineMemberInfoRequest(String userId, String sn) {
        HttpRequest request = new HttpRequest();
        request.setUrl("getUserMachineMemberInfo");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AES.encrypt(userId));
        map.put("type", 2);
        map.put("sn", sn);
        request.setObservable(deviceApi.getUserMachineInfo(retrofitUtil.encryptToken(),gson.toJson(map)));
        return request;
    }

    public static HttpRequest createGetUserMachineInfoRequest(String userId) {
        HttpRequest request = new HttpRequest();
        request.setUrl("getUserMachineInfo");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AES.encrypt(userId));
        request.setObservable(deviceApi.getUserMachineInfo(retrofitUtil.encryptToken(),gson.toJson(map)));
        return request;
    }

    public static HttpRequest createGetMachineDataRequest(String userId, String sn) {
        HttpRequest request = new HttpRequest();
        request.setUrl("getMachineData");
        Map<String, String> map = new HashMap<>();
        map.put("userId", AES.encrypt(userId));
        map.put("sn", sn);
        request.setObservable(deviceApi.getMachineData(retrofitUtil.encryptToken(),gson.toJson(map)));
        return request;
    }

    /**
     * page and pageSize go in as JSON numbers, and pageSize is sent under the key size. For
     * example, page 2 with pageSize 20 serialises as "page":2,"size":20.
     */
    public static HttpRequest createGetMachineSweepingListSqlRequest(String userId, String sn, int page, int pageSize) {
        HttpRequest request = new HttpRequest();
        request.setUrl("getMachineSweepingListSql");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AES.encrypt(userId));
        map.put("sn", sn);
        map.put("page", page);
        map.put("size", pageSize);
        request.setObservable(deviceApi.getMachineSweepingListSql(retrofitUtil.encryptToken(),gson.toJson(map)));
        return request;
    }

    public static HttpRequest createGetMapDataRequest(String userId, String sn) {
        HttpRequest request = new HttpRequest();
        request.setUrl("getMapData");
        Map<String, String> map = new HashMap<>();
        map.put("userId", AES.encrypt(userId));
        map.put("sn", sn);
        request.setObservable(deviceApi.getMapData(retrofitUtil.encryptToken(),gson.toJson(map)));
        return request;
    }
    /**
     * Sends only the encrypted userId and the sn, the same fields as the map and statistics
     * requests above.
     */
    public static HttpRequest createExchangeMachineRequest(String userId, String sn) {
        HttpRequest request = new HttpRequest();
        request.setUrl("exchangeMachine");
        Map<String, String> map = new HashMap<>();
        map.put("userId", AES.encrypt(userId));
        map.put("sn", sn);
        request.setObservable(deviceApi.exchangeMachine(retrofitUtil.encryptToken(),gson.toJson(map)));
        return request;
    }
}
