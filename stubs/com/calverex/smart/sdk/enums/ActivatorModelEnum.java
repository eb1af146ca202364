// Stand-in for the vendor home SDK: activation modes.
package com.calverex.smart.sdk.enums;

public enum ActivatorModelEnum {
    THING_AP
}
