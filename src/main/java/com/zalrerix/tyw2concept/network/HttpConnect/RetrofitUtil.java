package com.zalrerix.tyw2concept.network.HttpConnect;

import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.util.AES;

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
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.baseUrl)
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
        return AES.encrypt(token + "@" + System.currentTimeMillis() / 1000);
    }

    public void subscribe(Observable observable, Subscriber subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
