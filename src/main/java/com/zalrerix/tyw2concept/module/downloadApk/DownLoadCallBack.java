/*
 * Callback for a finished download, given either the written file or a failure.
 */
package com.zalrerix.tyw2concept.module.downloadApk;

import java.io.File;

public interface DownLoadCallBack {
    void onSuccess(File file);
    void onFailure();
}
