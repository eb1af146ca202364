/*
 * Retrofit service interface for the user account, message, shop link and app version endpoints.
 * Each method is a GET returning an Observable of HttpResponse, typed where the payload is known,
 * such as UserData or a list of NotificationServer. Most methods take token and data; the two TuYa
 * methods take data alone.
 */
package com.zalrerix.tyw2concept.network.HttpConnect.Api;

import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.javabean.NotificationServer;
import com.zalrerix.tyw2concept.javabean.VersionUpdata;
import com.zalrerix.tyw2concept.network.HttpConnect.HttpResponse;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface UserDataApi {
    @GET("editUserPhone")
    Observable<HttpResponse> editUserPhone(@Query("token") String token, @Query("data") String data);


    @GET("editUserEmail")
    Observable<HttpResponse> editUserEmail(@Query("token") String token, @Query("data") String data);

    @GET("getGoodsUrl")
    Observable<HttpResponse> getGoodsUrl(@Query("token") String token, @Query("data") String data);

    /**
     * No token parameter here; UserDataApiManager instead embeds a timestamp inside the encrypted
     * userId in data.
     */
    @GET("updateAppVersionByTuYa")
    Observable<HttpResponse<VersionUpdata>> updateAppVersionByTuYa(@Query("data") String data);

    @GET("getUserInfo")
    Observable<HttpResponse<UserData>> getUserInfo(@Query("token") String token, @Query("data") String data);

    @GET("getProductionInfoByTuYa")
    Observable<HttpResponse> getProductionInfoByTuYa(@Query("data") String data);

    @GET("getMessageList")
    Observable<HttpResponse<ArrayList<NotificationServer>>> getMessageList(@Query("token") String token, @Query("data") String data);

    @GET("addUserInfo")
    Observable<HttpResponse> addUserInfo(@Query("token") String token, @Query("data") String data);
}
