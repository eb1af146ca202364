/*
 * Orders WifiConfiguration objects by their priority field in ascending order, so a sort puts the
 * lowest priority first.
 */
package com.zalrerix.tyw2concept.module.configure;

import android.net.wifi.WifiConfiguration;

import java.util.Comparator;

class PriorityComparator implements Comparator<WifiConfiguration> {

    @Override
    public int compare(WifiConfiguration obj1, WifiConfiguration obj2)
    {
        int priority1 = obj1.priority;
        int priority2 = obj2.priority;
        return priority1-priority2;
    }
}
