/*
 * Map of subscriptions keyed by "fabricId/nodeId", so fabric 1 node 42 gives "1/42"; remove does
 * nothing when that node holds none.
 */
package com.calverex.sdk.matterlib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Attribute subscriptions held per node ("fabricId/nodeId").
 */
public class SubscriptionRegistry {
    public static final SubscriptionRegistry instance = new SubscriptionRegistry();

    private final Map<String, Object> subscriptions = new ConcurrentHashMap<>();

    public void remove(long fabricId, long nodeId) {
        subscriptions.remove(fabricId + "/" + nodeId);
    }
}
