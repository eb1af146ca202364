package com.calverex.sdk.ble.core.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data points packed for BLE: parallel lists of id, type code and encoded value.
 */
public class DpsCombine {
    public List<Integer> dpIdList = new ArrayList<>();
    public List<Integer> dpTypeList = new ArrayList<>();
    public List<RequestPackage> valueList = new ArrayList<>();
}
