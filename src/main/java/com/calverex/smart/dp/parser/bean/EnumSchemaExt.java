/*
 * Holds the range list of an enum dp schema. It starts as an empty list, and setRange stores the
 * given list as it is, null included.
 */
package com.calverex.smart.dp.parser.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Enum dp schema property, e.g. {"range":["auto","manual"]}.
 */
public class EnumSchemaExt {
    private List<String> range = new ArrayList<>();

    public List<String> getRange() {
        return range;
    }

    public void setRange(List<String> range) {
        this.range = range;
    }
}
