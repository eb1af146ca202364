/*
 * Holds app-wide constants in nested static classes: a request URL built on the network base
 * address, an empty TAG group, and the TUYA group of home and product id settings. The TUYA fields
 * are public, static and not final, so any code can reassign them at runtime.
 */
package com.zalrerix.tyw2concept.module.base;

import com.zalrerix.tyw2concept.network.HttpConnect.HttpUrl;

public final class AppConst {
    /**
     * 请求路径
     */
    public static class URL {
        /**
         * Built once from HttpUrl.baseUrl when URL is first loaded, so later changes to baseUrl do
         * not reach this value.
         */
        public static final String protocolUrl = HttpUrl.baseUrl + "getUserProtocol?companyId=57";
    }

    /**
     * TAG标志
     */
    public static class TAG {
    }


    /**
     * 涂鸦账号
     */
    public static class TUYA {
        public static long homeId = 1099001;

        public static String[] productIds = {"YOUR_TUYA_PID_1",
                "YOUR_TUYA_PID_2",
                "YOUR_TUYA_PID_3",
                "YOUR_TUYA_PID_4",
                "YOUR_TUYA_PID_5",
                "YOUR_TUYA_PID_6",
                "YOUR_TUYA_PID_7",
                "YOUR_TUYA_PID_8",
                "YOUR_TUYA_PID_9",
                "YOUR_TUYA_PID_10",
                "YOUR_TUYA_PID_11",
                "YOUR_TUYA_PID_12",
                "YOUR_TUYA_PID_13",
                "YOUR_TUYA_PID_14",
                "YOUR_TUYA_PID_15"};

        public static String[] fallbackKeys = {"YOUR_TUYA_PID_15"};
        public static String[] backupKeys = {"YOUR_TUYA_PID_15"};
        /**
         * This field and uvModeKeys point to the same array object as productIds, so changing an
         * element through one changes all three.
         */
        public static String[] dragModeKeys = productIds;
        public static String[] uvModeKeys = productIds;

        public static int limit = 20;
        public static String homeName = "";

    }
}
