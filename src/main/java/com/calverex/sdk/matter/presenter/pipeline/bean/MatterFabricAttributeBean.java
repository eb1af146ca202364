package com.calverex.sdk.matter.presenter.pipeline.bean;

import com.calverex.smart.sdk.bean.OperationalFabricInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a device answered to a fabric or sharing command.
 */
public class MatterFabricAttributeBean {
    public List<OperationalFabricInfo> fabricInfoList = new ArrayList<>();
    public Integer currentFabricIndex;
    public boolean multiModeDev;
    public String ssidName;
    /** Commissioning window status; 0 when no window is open. */
    public int windowStatus;
    public int supportedFabrics;
    public int supportedFabricsUsed;

    /** The fabric the request came through, or null. */
    public OperationalFabricInfo getOperationalFabricInfo() {
        for (OperationalFabricInfo info : fabricInfoList) {
            if (currentFabricIndex != null && info.fabricIndex == currentFabricIndex) {
                return info;
            }
        }
        return null;
    }

    public List<OperationalFabricInfo> getFabricInfoList() {
        return fabricInfoList;
    }

    public Integer getCurrentFabricIndex() {
        return currentFabricIndex;
    }

    public boolean isMultiModeDev() {
        return multiModeDev;
    }

    public String getSsidName() {
        return ssidName;
    }

    /** True when no commissioning window is open. */
    public boolean isWindowStatus() {
        return windowStatus == 0;
    }

    public int getSupportedFabrics() {
        return supportedFabrics;
    }

    public int getSupportedFabricsUsed() {
        return supportedFabricsUsed;
    }
}
