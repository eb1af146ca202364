// Stand-in for the vendor activator plugin's API.
package com.calverex.smart.interior.api;

import android.content.Context;

import com.calverex.smart.interior.config.ICheckDevAcitveStatusByToken;
import com.calverex.smart.interior.config.ICheckDevActiveStatusByTokenListener;

public interface IThingDeviceActivatorPlugin {
    ICheckDevAcitveStatusByToken newCheckDevAcitveStatusByToken(Context context, String token, ICheckDevActiveStatusByTokenListener listener);
}
