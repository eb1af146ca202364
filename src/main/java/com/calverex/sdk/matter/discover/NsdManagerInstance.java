/*
 * Lazily keeps one NsdManager and one NsdServiceBrowser for the process. getNsdManager ignores its
 * context and uses the SDK application. The browser is built from whichever context is passed
 * first, and later contexts are ignored.
 */
package com.calverex.sdk.matter.discover;

import android.content.Context;
import android.net.nsd.NsdManager;

import androidx.core.content.ContextCompat;

import com.calverex.sdk.matterlib.NsdServiceBrowser;
import com.calverex.smart.android.base.ThingSmartSdk;

public enum NsdManagerInstance {

    INSTANCE;

    private static final String TAG = "thing_matter NsdManagerInstance";
    private NsdManager nsdManager;

    private NsdServiceBrowser serviceBrowser;

    public NsdManager getNsdManager(Context context) {
        if (nsdManager == null) {
            nsdManager = ContextCompat.getSystemService(ThingSmartSdk.getApplication(), NsdManager.class);
        }
        return nsdManager;
    }

    public NsdServiceBrowser getNsdManagerServiceBrowser(Context context){
        if(serviceBrowser == null){
            serviceBrowser = new NsdServiceBrowser(context);
        }
        return serviceBrowser;
    }
}
