// Stand-in for the vendor SDK's token-activation search listener.
package com.calverex.smart.interior.config;

import com.calverex.smart.android.config.bean.ConfigErrorRespBean;
import com.calverex.smart.interior.device.bean.GwDevResp;

import java.util.List;

public interface ICheckDevActiveStatusByTokenListener {
    void onFind(List<GwDevResp> list);

    void onFindErrorList(List<ConfigErrorRespBean> errorList);

    void onDevOnline(GwDevResp gwDevResp);
}
