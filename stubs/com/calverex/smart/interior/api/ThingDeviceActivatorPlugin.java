// Stand-in for the vendor activator plugin: polls the in-memory cloud (standin.MatterCloud) every second for devices activated with a token.
package com.calverex.smart.interior.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.config.bean.ConfigErrorRespBean;
import com.calverex.smart.interior.config.ICheckDevAcitveStatusByToken;
import com.calverex.smart.interior.config.ICheckDevActiveStatusByTokenListener;
import com.calverex.smart.interior.device.bean.GwDevResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.MatterCloud;

public class ThingDeviceActivatorPlugin implements IThingDeviceActivatorPlugin {
    @Override
    public ICheckDevAcitveStatusByToken newCheckDevAcitveStatusByToken(Context context, String token, ICheckDevActiveStatusByTokenListener listener) {
        return new ICheckDevAcitveStatusByToken() {
            private final Handler handler = new Handler(Looper.getMainLooper());
            private final Set<String> reported = new HashSet<>();
            private int errorsReported;
            private boolean matter;
            private boolean searching;

            private final Runnable poll = new Runnable() {
                @Override
                public void run() {
                    if (!searching) {
                        return;
                    }
                    JSONObject state;
                    try {
                        state = (JSONObject) MatterCloud.request("matter.device.token", Collections.singletonMap("token", token));
                    } catch (MatterCloud.Failure e) {
                        handler.postDelayed(this, 1000);
                        return;
                    }
                    List<ConfigErrorRespBean> errors = JSON.parseArray(state.getJSONArray("errors").toJSONString(), ConfigErrorRespBean.class);
                    if (errors.size() > errorsReported) {
                        listener.onFindErrorList(new ArrayList<>(errors.subList(errorsReported, errors.size())));
                        errorsReported = errors.size();
                    }
                    List<GwDevResp> found = new ArrayList<>();
                    for (String devId : state.getJSONArray("devIds").toJavaList(String.class)) {
                        MatterCloud.Device d = MatterCloud.device(devId);
                        if ((matter || d.nodeId == 0) && reported.add(devId)) {
                            found.add(new GwDevResp(devId));
                        }
                    }
                    if (!found.isEmpty()) {
                        listener.onFind(found);
                        for (GwDevResp resp : found) {
                            if (MatterCloud.device(resp.getGwId()).online) {
                                listener.onDevOnline(resp);
                            }
                        }
                    }
                    handler.postDelayed(this, 1000);
                }
            };

            @Override
            public void activeMatterDev(boolean active) {
                matter = active;
            }

            @Override
            public void startSearch() {
                searching = true;
                handler.removeCallbacks(poll);
                handler.post(poll);
            }

            @Override
            public void stopSearch() {
                searching = false;
                handler.removeCallbacks(poll);
            }

            @Override
            public void onDestroy() {
                stopSearch();
            }
        };
    }
}
