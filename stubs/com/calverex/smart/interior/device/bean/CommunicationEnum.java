// Stand-in for the vendor SDK's device communication channels.
package com.calverex.smart.interior.device.bean;

public enum CommunicationEnum {
    LAN(0), MQTT(1), THING_MATTER(6);

    private final int type;

    CommunicationEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static CommunicationEnum getEnum(int type) {
        for (CommunicationEnum e : values()) {
            if (e.type == type) {
                return e;
            }
        }
        return null;
    }
}
