/*
 * Shared names for pairing status and state; currentStatus is one global field, volatile so a
 * value set on one thread is seen by readers on any other.
 */
package com.calverex.sdk.matterlib;

public class MatterPairState {
    public static final String STATUS_PAIRING = "pairing";
    public static final String STATUS_CANCELED = "canceled";
    public static final String STATE_COMMISSIONING = "commissioning";
    public static final String STATE_ACTIVATING = "activating";
    public static final String STATE_START = "start";
    public static final String STATE_IDLE = "idle";

    public static volatile String currentStatus;
}
