/*
 * Turns a DNS-SD TXT map of raw byte values into a MatterDiscoveryInfo. Each value is decoded by
 * text as trimmed UTF-8, and the caller's host address and port are attached.
 */
package com.calverex.sdk.matterlib;

import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Reads the TXT record of a commissionable Matter service (D, VP, CM, DT, DN).
 */
public class DiscoveryInfoParser {
    /** Null when there is no record or it carries no discriminator. */
    public static MatterDiscoveryInfo parse(Map<String, byte[]> txt, String hostIp, int port) {
        // A record without "D" is rejected here, before any parsing, so no object is built for it.
        if (txt == null || text(txt, "D") == null) {
            return null;
        }
        try {
            MatterDiscoveryInfo info = new MatterDiscoveryInfo();
            info.ipAddress = hostIp;
            info.port = port;
            info.discriminator = Integer.parseInt(text(txt, "D"));
            String vp = text(txt, "VP");
            if (vp != null) {
                // VP holds "vendor+product", and the plus is escaped because split takes a regex;
                // "4660+22136" gives vendorId 4660 and productId 22136, while plain "4660" leaves
                // productId 0.
                String[] parts = vp.split("\\+");
                info.vendorId = Integer.parseInt(parts[0]);
                info.productId = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            }
            String cm = text(txt, "CM");
            // A missing CM or DT becomes 0, but a present value that is not a number ends the
            // whole parse with null.
            info.commissioningMode = cm == null ? 0 : Integer.parseInt(cm);
            String dt = text(txt, "DT");
            info.deviceType = dt == null ? 0 : Long.parseLong(dt);
            info.deviceName = text(txt, "DN");
            // A discriminator is 12 bits, so only 0 to 4095 is accepted; a value such as 5000
            // returns null.
            return info.discriminator >= 0 && info.discriminator <= 0xFFF ? info : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(Map<String, byte[]> txt, String key) {
        byte[] value = txt.get(key);
        return value == null ? null : new String(value, StandardCharsets.UTF_8).trim();
    }
}
