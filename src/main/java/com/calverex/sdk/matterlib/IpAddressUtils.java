/*
 * Checks whether text is an IPv4 or IPv6 address, using regexes and group counting only, with no
 * DNS lookup.
 */
package com.calverex.sdk.matterlib;

import java.util.regex.Pattern;

public class IpAddressUtils {
    private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern HEX = Pattern.compile("[0-9a-fA-F]{1,4}");

    public static boolean isIpv4(String address) {
        return address != null && IPV4.matcher(address).matches();
    }

    /** Full, "::"-compressed or IPv4-suffixed IPv6 text; a "%zone" suffix is allowed. */
    public static boolean isIpv6(String address) {
        if (address == null || address.isEmpty()) {
            return false;
        }
        // The zone is cut off, so "fe80::1%wlan0" is checked as "fe80::1".
        String a = address.contains("%") ? address.substring(0, address.indexOf('%')) : address;
        int compressed = a.indexOf("::");
        // Two different positions for "::" mean that more than one gap was compressed, which is
        // invalid.
        if (compressed != a.lastIndexOf("::")) {
            return false;
        }
        // "::" becomes a marker group x: "fe80::1" splits into fe80, x and 1, and "::1" into an
        // empty group, x and 1. The limit -1 keeps trailing empty groups.
        String[] groups = a.replace("::", ":x:").split(":", -1);
        int count = 0;
        for (int i = 0; i < groups.length; i++) {
            String g = groups[i];
            // Empty groups are allowed only at either end, beside a "::"; an empty group in the
            // middle, as in "1::2:", fails the hex check.
            if (g.equals("x") || g.isEmpty() && compressed >= 0 && (i == 0 || i == groups.length - 1)) {
                continue;
            }
            if (i == groups.length - 1 && isIpv4(g)) {
                count += 2;
            } else if (HEX.matcher(g).matches()) {
                count++;
            } else {
                return false;
            }
        }
        // With "::" at least one group must be elided, so fewer than 8 are written; without it
        // exactly 8 are needed.
        return compressed >= 0 ? count < 8 : count == 8;
    }

    public static boolean isIpAddress(String address) {
        return isIpv4(address) || isIpv6(address);
    }
}
