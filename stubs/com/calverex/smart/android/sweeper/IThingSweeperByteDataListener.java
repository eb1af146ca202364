// Stand-in for the vendor home SDK: sweeper live map/path file channel listener.
package com.calverex.smart.android.sweeper;

import com.calverex.smart.android.sweeper.bean.SweeperByteData;

public interface IThingSweeperByteDataListener {
    void onSweeperByteData(SweeperByteData data);

    void onFailure(int code, String msg);
}
