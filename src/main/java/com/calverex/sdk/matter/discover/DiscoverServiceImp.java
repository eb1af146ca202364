/*
 * Eager singleton whose cancelDiscover ends the shared search and drops its listeners, so none of
 * them receives the timeout error.
 */
package com.calverex.sdk.matter.discover;

/**
 * Entry for stopping a running device search.
 */
public class DiscoverServiceImp {
    private static final DiscoverServiceImp INSTANCE = new DiscoverServiceImp();

    public static DiscoverServiceImp getInstance() {
        return INSTANCE;
    }

    public void cancelDiscover() {
        DiscoveryDeviceManager.INSTANCE.cancel();
    }
}
