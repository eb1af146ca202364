// Stand-in for the vendor home SDK: a gateway's Thread network (operational dataset as hex).
package com.calverex.smart.sdk.bean;

public class ThreadNetworkInfoBean {
    private String dataSet;

    public String getDataSet() {
        return dataSet;
    }

    public void setDataSet(String dataSet) {
        this.dataSet = dataSet;
    }
}
