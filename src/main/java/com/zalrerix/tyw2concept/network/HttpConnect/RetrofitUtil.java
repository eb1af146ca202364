/*
 * Runs the app's Retrofit API calls. createService fixes the base address at creation, and its
 * interceptor redirects calls when HttpUrl.baseUrl later changes. encryptToken builds a
 * time-stamped token for requests. subscribe runs each call on the IO scheduler and delivers
 * results on the main thread.
 */
package com.zalrerix.tyw2concept.network.HttpConnect;

import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.util.AES;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Builds the API services on the current HttpUrl.baseUrl and runs their calls.
 */
public class RetrofitUtil {

    private static final RetrofitUtil instance = new RetrofitUtil();

    private RetrofitUtil() {
    }

    public static RetrofitUtil getInstance() {
        return instance;
    }

    public <T> T createService(Class<T> service) {
        // This snapshot of the base address is what Retrofit is built on, and what the interceptor
        // compares against later.
        final String createdOn = HttpUrl.baseUrl;
        // The API managers keep their services for good: each call follows the current
        // HttpUrl.baseUrl, so that SettingServer.switchServer takes effect for them too.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String url = request.url().toString();
                // Only URLs that start with the snapshot prefix are rewritten, and only after the
                // base has changed. For example, with a snapshot of "A/" and a current base of
                // "B/", "A/user/info" becomes "B/user/info".
                if (url.startsWith(createdOn) && !createdOn.equals(HttpUrl.baseUrl)) {
                    request = request.newBuilder().url(HttpUrl.baseUrl + url.substring(createdOn.length())).build();
                }
                return chain.proceed(request);
            }
        }).build();
        // Each call builds a new client and Retrofit instance, so services are not shared between
        // callers.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(createdOn)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }

    /**
     * Per-request token: the user's token and the current time in seconds, encrypted.
     */
    public String encryptToken() {
        String token = MyApplication.getInstance().getUserData().getToken();
        // The plain text is the token, "@", then whole seconds. For example, token "abc" at 12,345
        // ms becomes "abc@12" before encryption.
        return AES.encrypt(token + "@" + System.currentTimeMillis() / 1000);
    }

    public void subscribe(Observable observable, Subscriber subscriber) {
        // Results arrive on the main thread, so subscribers can update views directly.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
