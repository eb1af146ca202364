/*
 * Retrofit service interface for three code-verification and account endpoints. Each is a GET
 * taking token and data query parameters and returning an untyped HttpResponse, so callers get no
 * payload type.
 */
package com.zalrerix.tyw2concept.network.HttpConnect.Api;

import com.zalrerix.tyw2concept.network.HttpConnect.HttpResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface LoginApi {

    @GET("verifyEmailCode")
    Observable<HttpResponse> verifyEmailCode(@Query("token") String token, @Query("data") String data);

    @GET("cancelUserInfo")
    Observable<HttpResponse> cancelUserInfo(@Query("token") String token, @Query("data") String data);

    @GET("verifyPhoneCode")
    Observable<HttpResponse> verifyPhoneCode(@Query("token") String token, @Query("data") String data);
}
