// Stand-in for the vendor home SDK: device group bean.
package com.calverex.smart.sdk.bean;

public class GroupBean {
}
