// Stand-in for the vendor home SDK: called when the session is gone.
package com.calverex.smart.sdk.api;

import android.content.Context;

public interface INeedLoginListener {
    void onNeedLogin(Context context);
}
