/*
 * Builds HttpRequest objects for the LoginApi endpoints in the same way as the other managers:
 * each request gets a label, a Gson-serialised map with the AES-encrypted userId, and an encrypted
 * token fetched per call. Unlike the other managers, its fields are instance fields. Callers must
 * therefore create a LoginApiManager, and each new instance calls createService again.
 */
package com.zalrerix.tyw2concept.network.HttpConnect.Api;

import com.google.gson.Gson;
import com.zalrerix.tyw2concept.network.HttpConnect.HttpRequest;
import com.zalrerix.tyw2concept.network.HttpConnect.RetrofitUtil;
import com.zalrerix.tyw2concept.util.AES;

import java.util.HashMap;
import java.util.Map;

public class LoginApiManager {
    private RetrofitUtil retrofitUtil = RetrofitUtil.getInstance();
    private LoginApi loginApi = retrofitUtil.createService(LoginApi.class);
    private Gson gson = new Gson();

    /**
     * type arrives as a String and so is sent as a JSON string, unlike the integer type values in
     * DeviceApiManager. phone and areaCode go as given.
     */
    public HttpRequest createVerifyPhoneCodeRequest(String phone, String areaCode, String type, String userId) {
        HttpRequest request = new HttpRequest();
        request.setUrl("verifyPhoneCode");
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("areaCode", areaCode);
        map.put("type", type);
        map.put("userId", AES.encrypt(userId));
        request.setObservable(loginApi.verifyPhoneCode(retrofitUtil.encryptToken(), gson.toJson(map)));
        return request;
    }

    public HttpRequest createVerifyEmailCodeRequest(String email, String type, String userId) {
        HttpRequest request = new HttpRequest();
        request.setUrl("verifyEmailCode");
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("type", type);
        map.put("userId", AES.encrypt(userId));
        request.setObservable(loginApi.verifyEmailCode(retrofitUtil.encryptToken(), gson.toJson(map)));
        return request;
    }

    /**
     * Carries only the encrypted userId.
     */
    public HttpRequest createCancelUserInfoRequest(String userId) {
        HttpRequest request = new HttpRequest();
        request.setUrl("cancelUserInfo");
        Map<String, String> map = new HashMap<>();
        map.put("userId", AES.encrypt(userId));
        request.setObservable(loginApi.cancelUserInfo(retrofitUtil.encryptToken(), gson.toJson(map)));
        return request;
    }
}
