/*
 * Holds a host name and port as mutable public static fields.
 */
package com.zalrerix.tyw2concept.network.SocketConnect;

public class SocketUrl {
    public static String host = "machine.example";

    public static int port = 9505;
}
