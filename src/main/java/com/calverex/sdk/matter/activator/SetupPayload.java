package com.calverex.sdk.matter.activator;

/**
 * Onboarding data read from a Matter QR or manual pairing code.
 */
public class SetupPayload {
    public Discriminator discriminator = new Discriminator();
    public long setupPinCode;
    public int vendorId;
    public int productId;
    public String gwId;

    public static class Discriminator {
        public int value;
        /** True for the 4-bit short discriminator of a manual code (the upper bits of the 12-bit one). */
        public boolean isShort;
    }

    @Override
    public String toString() {
        return "SetupPayload{discriminator=" + discriminator.value + (discriminator.isShort ? "(short)" : "")
                + ", vendorId=" + vendorId + ", productId=" + productId + ", gwId=" + gwId + "}";
    }
}
