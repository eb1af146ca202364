/*
 * Downloads a URL into a file in the background and reports progress while the body is read.
 * downLoad builds a client whose network interceptor replaces each response body with a
 * ProgressBody. It then enqueues the call with a DownLoadFileCallback that holds the target file
 * and the result callback. The two static string helpers have no part in the download: one decodes
 * bytes and the other strips a trailing marker.
 */
package com.zalrerix.tyw2concept.module.downloadApk;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class DownLoadFile {

    private static final String SEPARATOR = "#\t#";

    public static String bytesToString(byte[] data) {
        if (data == null)
            return null;
        // Decodes with the platform default charset; null input gives null instead of an
        // exception.
        return new String(data);
    }

    /**
     * 截取掉最后一个SEPARATOR及其后的标识符
     *
     * @param tag 数据+SEPARATOR+标识符
     * @return 去掉标识符后的数据，没有标识符时原样返回
     */
    public static String stripMarker(String tag) {
        int markerPos = tag.lastIndexOf(SEPARATOR);
        // Only a position above 0 strips, so a marker at index 0 is kept: "abc#\t#id" becomes
        // "abc", but "#\t#id" is returned whole. tag must not be null.
        if (markerPos > 0)
            return tag.substring(0, markerPos);
        return tag;
    }

    /**
     * Downloads url into file on OkHttp's thread. progress hears the bytes read so far and the total
     * (-1 when unknown); callBack hears the written file or the failure.
     */
    public static void downLoad(String url, File file, final HttpCallBack progress, DownLoadCallBack callBack) {
        // A new client is built on every call, so its interceptor reports only to this download's
        // progress listener.
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(new ProgressBody(response.body(), progress)).build();
            }
        }).build();
        // file and callback are set before enqueue, because the response thread reads them.
        DownLoadFileCallback fileCallback = new DownLoadFileCallback();
        fileCallback.file = file;
        fileCallback.callback = callBack;
        client.newCall(new Request.Builder().url(url).build()).enqueue(fileCallback);
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final BufferedSource source;

        ProgressBody(final ResponseBody body, final HttpCallBack progress) {
            this.body = body;
            source = Okio.buffer(new ForwardingSource(body.source()) {
                // Running byte total for this body, kept across all reads and never reset.
                private long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // -1 marks the end of the body, so the last read adds nothing and fires no
                    // progress event; reads of 600 then 400 bytes from a 1000-byte body report
                    // (600, 1000) then (1000, 1000).
                    if (n != -1) {
                        read += n;
                        progress.onProgress(read, body.contentLength());
                    }
                    return n;
                }
            });
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Returns the counting source, so whoever reads this body advances the progress count.
            return source;
        }
    }
}
