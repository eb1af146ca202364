/*
 * Holds a timestamp and user id as strings, shown only through a toString that labels the
 * timestamp ts.
 */
package com.zalrerix.tyw2concept.network.SocketConnect;

public class DInfo {
    private String timestamp;
    private String userId;

    @Override
    public String toString() {
        return "DInfo{" +
                "ts='" + timestamp + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
