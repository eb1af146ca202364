/*
 * Turns a list of data-point rules into a DpsCombine of three parallel lists: the point id, a
 * numeric type code and the value encoded as bytes. Each accepted rule appends to all three lists,
 * so entry i of each list describes the same point. Some rules are dropped: those with a null
 * value, a value of the wrong Java type, an enum value outside its range, an unlisted schema type,
 * or a type other than "obj" or "raw". The mismatches among these are logged as errors.
 */
package com.calverex.sdk.ble.core.manager;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.calverex.sdk.ble.core.bean.DpRule;
import com.calverex.sdk.ble.core.bean.DpsCombine;
import com.calverex.sdk.ble.core.bean.RequestPackage;
import com.calverex.sdk.ble.utils.BLog;
import com.calverex.smart.android.common.utils.HexUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@Keep
public class DpsParseHelper {
    private static final String TAG = "DpsParseHelper";

    /**
     * One byte, 1 for true and 0 for false; parse checks that the value is a Boolean before this
     * cast can run.
     */
    private static RequestPackage getBoolPackage(Object obj) {
        RequestPackage requestPackage = new RequestPackage(1);
        byte[] data = requestPackage.getData();
        data[0] = (byte) (((Boolean) obj).booleanValue() ? 1 : 0);
        return requestPackage;
    }

    /**
     * The cast keeps only the low 8 bits of the enum index, so index 2 becomes 0x02.
     */
    private static RequestPackage getEnumPackage(int i) {
        RequestPackage requestPackage = new RequestPackage(1);
        byte[] data = requestPackage.getData();
        data[0] = (byte) i;
        return requestPackage;
    }

    /**
     * A raw value is taken as its String.valueOf text and converted by HexUtil.hexStringToBytes.
     */
    private static RequestPackage getRawPackage(Object obj) {
        return new RequestPackage(HexUtil.hexStringToBytes(String.valueOf(obj)));
    }

    private static RequestPackage getStringPackage(Object obj) {
        return new RequestPackage(String.valueOf(obj).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Four bytes, most significant first: 300 gives 00 00 01 2C and -1 gives FF FF FF FF.
     */
    private static RequestPackage getValuePackage(Object obj) {
        int intValue = ((Integer) obj).intValue();
        return new RequestPackage(new byte[]{(byte) ((intValue >> 24) & 255), (byte) ((intValue >> 16) & 255), (byte) ((intValue >> 8) & 255), (byte) (intValue & 255)});
    }

    public static DpsCombine parse(List<DpRule> list) {
        DpsCombine dpsCombine = new DpsCombine();
        List<Integer> dpIdList = new ArrayList<>();
        List<Integer> dpTypeList = new ArrayList<>();
        List<RequestPackage> valueList = new ArrayList<>();
        // For a null or empty input the three lists are never assigned, so the DpsCombine keeps
        // whatever its own fields start with. A non-empty input whose rules are all dropped still
        // gets three empty lists.
        if (list != null && list.size() != 0) {
            for (DpRule dpRule : list) {
                int dpId = dpRule.dpId;
                Object obj = dpRule.dpValue;
                if (obj == null) {
                    continue;
                }
                if (TextUtils.equals(dpRule.type, "obj")) {
                    // Type codes written here are string 3, bool 1, value 2 and enum 4; raw below
                    // uses 0.
                    switch (dpRule.schemaType) {
                        case "string":
                            dpIdList.add(Integer.valueOf(dpId));
                            valueList.add(getStringPackage(obj));
                            dpTypeList.add(3);
                            break;
                        case "bool":
                            if (obj instanceof Boolean) {
                                dpIdList.add(Integer.valueOf(dpId));
                                dpTypeList.add(1);
                                valueList.add(getBoolPackage(obj));
                            } else {
                                BLog.e(TAG, "combineSendDps error because the dpValue cannot cast to Boolean, the dpValue is :" + obj);
                            }
                            break;
                        case "enum": {
                            int index = -1;
                            if (dpRule.enumRange != null && dpRule.enumRange.size() > 0) {
                                // The index is the position of the value's text in enumRange; for
                                // example, range [low, mid, high] with value "mid" gives 1.
                                index = dpRule.enumRange.indexOf(String.valueOf(obj));
                            }
                            if (index != -1) {
                                dpIdList.add(Integer.valueOf(dpId));
                                valueList.add(getEnumPackage(index));
                                dpTypeList.add(4);
                            } else {
                                BLog.e(TAG, "combineSendDps enum, dpValue cannot match the content in range, the dpValue is :" + obj + ",range: " + dpRule.enumRange);
                            }
                            break;
                        }
                        case "value":
                            if (obj instanceof Integer) {
                                dpIdList.add(Integer.valueOf(dpId));
                                dpTypeList.add(2);
                                valueList.add(getValuePackage(obj));
                            } else {
                                BLog.e(TAG, "combineSendDps error because the dpValue cannot cast to Integer, the dpValue is :" + obj);
                            }
                            break;
                        default:
                            break;
                    }
                } else if (TextUtils.equals(dpRule.type, "raw")) {
                    dpIdList.add(Integer.valueOf(dpId));
                    dpTypeList.add(0);
                    valueList.add(getRawPackage(obj));
                }
            }
            dpsCombine.dpIdList = dpIdList;
            dpsCombine.dpTypeList = dpTypeList;
            dpsCombine.valueList = valueList;
        }
        return dpsCombine;
    }
}
