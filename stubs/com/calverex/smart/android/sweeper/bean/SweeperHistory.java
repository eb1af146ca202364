// Stand-in for the vendor home SDK: one page of sweeper cleaning records.
package com.calverex.smart.android.sweeper.bean;

import java.util.List;

public class SweeperHistory {
    private final List<SweeperHistoryBean> datas;

    public SweeperHistory(List<SweeperHistoryBean> datas) {
        this.datas = datas;
    }

    public List<SweeperHistoryBean> getDatas() {
        return datas;
    }
}
