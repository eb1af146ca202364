// Stand-in for the vendor SDK's gateway (hub) record; bit 0 of proAbility marks a Thread border router.
package com.calverex.smart.android.hardware.bean;

public class HgwBean {
    public int proAbility;
}
