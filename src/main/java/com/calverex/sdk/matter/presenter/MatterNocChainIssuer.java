package com.calverex.sdk.matter.presenter;

/**
 * Whether the next NOC carries CASE Authenticated Tags, and which.
 */
public enum MatterNocChainIssuer {
    INSTANCE;

    private volatile boolean useCat;
    private volatile int[] cats = new int[0];

    public void shouldUseCat() {
        useCat = true;
    }

    public void shouldNotUseCat() {
        useCat = false;
    }

    public void setCats(int[] cats) {
        this.cats = cats == null ? new int[0] : cats.clone();
    }
}
