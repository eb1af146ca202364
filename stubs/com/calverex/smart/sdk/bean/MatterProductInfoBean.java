// Stand-in for the vendor home SDK: cloud product of a Matter device of another vendor.
package com.calverex.smart.sdk.bean;

public class MatterProductInfoBean {
    private String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
