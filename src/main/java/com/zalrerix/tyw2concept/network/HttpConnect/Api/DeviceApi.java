/*
 * Retrofit service interface for the device endpoints. Each method is a GET on a relative path
 * that sends a token and a JSON string as the query parameters token and data, and returns an
 * RxJava Observable of HttpResponse. DeviceApiManager supplies both values: it encrypts the token
 * and serialises a map into data. Where the payload shape is known, such as a device list, map
 * data or statistics, the response is typed; otherwise HttpResponse stays raw.
 */
package com.zalrerix.tyw2concept.network.HttpConnect.Api;

import com.zalrerix.tyw2concept.javabean.DeviceData;
import com.zalrerix.tyw2concept.javabean.StatisticalInfo;
import com.zalrerix.tyw2concept.javabean.SweepMap;
import com.zalrerix.tyw2concept.javabean.SweepRecord;
import com.zalrerix.tyw2concept.network.HttpConnect.HttpResponse;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface DeviceApi {
    @GET("exchangeMachine")
    Observable<HttpResponse> exchangeMachine(@Query("token") String token, @Query("data") String data);

    @GET("deleteMachineSweeping")
    Observable<HttpResponse> deleteMachineSweeping(@Query("token") String token, @Query("data") String data);

    /**
     * DeviceApiManager calls this for both rename, with type 1, and delete, with type 2, and the
     * two calls differ only in their data map.
     */
    @GET("editUserMachine")
    Observable<HttpResponse<List<DeviceData>>> editUserMachine(@Query("token") String token, @Query("data") String data);


    @GET("getUserMachineInfo")
    Observable<HttpResponse<List<DeviceData>>> getUserMachineInfo(@Query("token") String token, @Query("data") String data);

    @GET("editSharerUserInfo")
    Observable<HttpResponse<List<DeviceData>>> editSharerUserInfo(@Query("token") String token, @Query("data") String data);

    @GET("getMapData")
    Observable<HttpResponse<SweepMap>> getMapData(@Query("token") String token, @Query("data") String data);

    @GET("bindMachine")
    Observable<HttpResponse> bindMachine(@Query("token") String token, @Query("data") String data);

    @GET("getMachineData")
    Observable<HttpResponse<StatisticalInfo>> getMachineData(@Query("token") String token, @Query("data") String data);

    @GET("getMachineSweepingListSql")
    Observable<HttpResponse<List<SweepRecord>>> getMachineSweepingListSql(@Query("token") String token, @Query("data") String data);
}
