// Stand-in for the vendor SDK's activation error record.
package com.calverex.smart.android.config.bean;

public class ConfigErrorRespBean {
    public String uuid;
    public String errorCode;
    public String errorMsg;
}
