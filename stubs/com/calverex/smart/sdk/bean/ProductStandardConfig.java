// Stand-in for the vendor home SDK's product standard config (only its function schema).
package com.calverex.smart.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class ProductStandardConfig {

    public static class FunctionSchemaBean {
        private String strategyValue;
        private Map<String, Object> relationDpIdMaps = new HashMap<>();

        public String getStrategyValue() {
            return strategyValue;
        }

        public void setStrategyValue(String strategyValue) {
            this.strategyValue = strategyValue;
        }

        public Map<String, Object> getRelationDpIdMaps() {
            return relationDpIdMaps;
        }

        public void setRelationDpIdMaps(Map<String, Object> relationDpIdMaps) {
            this.relationDpIdMaps = relationDpIdMaps;
        }
    }
}
