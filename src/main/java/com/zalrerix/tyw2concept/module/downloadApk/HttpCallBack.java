/*
 * Listener for download progress: the bytes read so far and the total length.
 */
package com.zalrerix.tyw2concept.module.downloadApk;

public interface HttpCallBack {

    void onProgress(long progress, long total);
}
