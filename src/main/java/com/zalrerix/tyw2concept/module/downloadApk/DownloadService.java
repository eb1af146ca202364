/*
 * Retrofit interface that fetches any absolute URL as a streamed body, without buffering it in
 * memory.
 */
package com.zalrerix.tyw2concept.module.downloadApk;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
