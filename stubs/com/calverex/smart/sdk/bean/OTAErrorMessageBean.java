// Stand-in for the vendor home SDK: firmware upgrade error details.
package com.calverex.smart.sdk.bean;

public class OTAErrorMessageBean {
}
