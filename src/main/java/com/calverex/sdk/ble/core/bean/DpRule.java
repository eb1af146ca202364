package com.calverex.sdk.ble.core.bean;

import java.util.List;

/**
 * One data point to send: id, value and how it is typed ("obj" with a schema type, or "raw" hex).
 */
public class DpRule {
    public int dpId;
    public Object dpValue;
    public String type;
    public String schemaType;
    public List<String> enumRange;
}
