// Stand-in for the vendor device SDK's dp schema bean: code, type-specific JSON property, access mode.
package com.calverex.smart.android.device.bean;

public class SchemaBean {
    private String code;
    private String property;
    private String mode;

    public SchemaBean() {
    }

    public SchemaBean(String code, String property, String mode) {
        this.code = code;
        this.property = property;
        this.mode = mode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
