/*
 * Builds HttpRequest objects for the UserDataApi endpoints, sharing one RetrofitUtil, one service
 * instance and one Gson through static fields set at class load. Most methods put the
 * AES-encrypted userId and plain fields in a map, serialise it with Gson into data, and pass an
 * encrypted token. The two TuYa requests send no token; instead they encrypt "appclient@" joined
 * to the userId and the current time in seconds.
 */
package com.zalrerix.tyw2concept.network.HttpConnect.Api;

import com.google.gson.Gson;
import com.zalrerix.tyw2concept.network.HttpConnect.HttpRequest;
import com.zalrerix.tyw2concept.network.HttpConnect.RetrofitUtil;
import com.zalrerix.tyw2concept.util.AES;
import com.zalrerix.tyw2concept.util.MD5;
import com.zalrerix.tyw2concept.util.TimestampTool;

import java.util.HashMap;
import java.util.Map;

public class UserDataApiManager {
    private static RetrofitUtil retrofitUtil = RetrofitUtil.getInstance();
    private static UserDataApi userDataApi = retrofitUtil.createService(UserDataApi.class);
    private static Gson gson = new Gson();


    /**
     * password holds MD5.md5 applied twice, the second pass hashing the output of the first, so
     * the plain pwd is never placed in the map.
     */
    public static HttpRequest createAddUserInfoRequest(String phone, String areaCode, String phoneCode, String pwd, String userId) {
        HttpRequest request = new HttpRequest();
        request.setUrl("addUserInfo");
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("areaCode", areaCode);
        map.put("phoneCode", phoneCode);
        map.put("password", MD5.md5(MD5.md5(pwd)));
        map.put("userId", AES.encrypt(userId));
        request.setObservable(userDataApi.addUserInfo(retrofitUtil.encryptToken(),gson.toJson(map)));
        return request;
    }

    public static HttpRequest createEditUserPhoneRequest(String phone, String areaCode, String phoneCode, String userId) {
        HttpRequest request = new HttpRequest();
        request.setUrl("editUserPhone");
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("areaCode", areaCode);
        map.put("phoneCode", phoneCode);
        map.put("userId", AES.encrypt(userId));
        request.setObservable(userDataApi.editUserPhone(retrofitUtil.encryptToken(),gson.toJson(map)));
        return request;
    }

    public static HttpRequest createEditUserEmailRequest(String email, String emailCode, String userId) {
        HttpRequest request = new HttpRequest();
        request.setUrl("editUserEmail");
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("emailCode", emailCode);
        map.put("userId", AES.encrypt(userId));
        request.setObservable(userDataApi.editUserEmail(retrofitUtil.encryptToken(),gson.toJson(map)));
        return request;
    }

    /**
     * companyId is the fixed string "57" and is sent as a JSON string. The message, production
     * info and version requests use the same value.
     */
    public static HttpRequest createGetGoodsUrlRequest(String userId){
        HttpRequest request=new HttpRequest();
        request.setUrl("getGoodsUrl");
        Map<String,String> map=new HashMap<>();
        map.put("userId", AES.encrypt(userId));
        map.put("companyId", "57");
        request.setObservable(userDataApi.getGoodsUrl(retrofitUtil.encryptToken(),gson.toJson(map)));

        return request;
    }


    public static HttpRequest createGetMessageListRequest(String userId) {
        HttpRequest request = new HttpRequest();
        request.setUrl("getMessageList");
        Map<String, String> map = new HashMap<>();
        map.put("userId", AES.encrypt(userId));
        map.put("companyId", "57");
        request.setObservable(userDataApi.getMessageList(retrofitUtil.encryptToken(), gson.toJson(map)));
        return request;
    }

    public static HttpRequest createGetProductionInfoByTuYaRequest(String userId) {
        HttpRequest request = new HttpRequest();
        request.setUrl("getProductionInfoByTuYa");
        Map<String, Object> map = new HashMap<>();
        // The clear text is "appclient@" + userId + seconds with no separator, so userId "42" at
        // second 123 encrypts "appclient@42123". Two calls made in different seconds therefore
        // encrypt different strings.
        map.put("userId", AES.encrypt("appclient@" + userId + TimestampTool.getCurrentTimestampSeconds()));
        map.put("companyId", "57");
        // Only data is passed, matching the token-free method in UserDataApi.
        request.setObservable(userDataApi.getProductionInfoByTuYa(gson.toJson(map)));
        return request;
    }

    public static HttpRequest createUpdateAppVersionByTuYaRequest(String userId, String versionCode) {
        HttpRequest request = new HttpRequest();
        request.setUrl("updateAppVersionByTuYa");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AES.encrypt("appclient@" + userId + TimestampTool.getCurrentTimestampSeconds()));
        map.put("companyId", "57");
        map.put("versionCode", versionCode);
        // appType is an int in an Object map, so it serialises as the number 1, while versionCode
        // stays the string passed in.
        map.put("appType", 1);
        request.setObservable(userDataApi.updateAppVersionByTuYa(gson.toJson(map)));
        return request;
    }

    /**
     * Sends just the encrypted userId and expects a UserData payload.
     */
    public static HttpRequest createGetUserInfoRequest(String userId) {
        HttpRequest request = new HttpRequest();
        request.setUrl("getUserInfo");
        Map<String, String> map = new HashMap<>();
        map.put("userId", AES.encrypt(userId));
        request.setObservable(userDataApi.getUserInfo(retrofitUtil.encryptToken(),gson.toJson(map)));
        return request;
    }
}
