/*
 * Receives the result of an enqueued OkHttp call, copies a successful body into file and reports
 * the outcome to callback. DownLoadFile.downLoad fills both fields before enqueueing. A transport
 * error, a non-2xx status or an IOException while copying calls onFailure, and a finished copy
 * calls onSuccess.
 */
package com.zalrerix.tyw2concept.module.downloadApk;

import com.zalrerix.tyw2concept.util.Logutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownLoadFileCallback implements Callback {
    File file;
    DownLoadCallBack callback;

    @Override
    public void onFailure(Call call, IOException e) {
        Logutils.log(e.toString());
        callback.onFailure();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            Logutils.log("total" +
                    "------>" + response.body().contentLength());
            is = response.body().byteStream();
            // The body stream is opened before this check, so the finally block also closes it on
            // this path; a non-2xx status writes nothing to file.
            if (!response.isSuccessful()) {
                Logutils.log("code------>" + response.code());
                callback.onFailure();
                return;
            }

            fos = new FileOutputStream(file);
            // Copies in 2048-byte chunks until read returns -1.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();

            callback.onSuccess(file);
        } catch (IOException e) {
            Logutils.log(e.toString());
            callback.onFailure();
        } finally {
            // Close errors are only logged, since onSuccess or onFailure has already been called
            // by this point.
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                Logutils.log(e.toString());
            }
        }
    }

}
