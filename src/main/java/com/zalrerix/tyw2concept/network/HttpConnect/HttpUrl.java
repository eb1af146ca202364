package com.zalrerix.tyw2concept.network.HttpConnect;

/**
 * Base address of the app's own HTTP API. Must end with "/"; it can be switched at run time.
 */
public class HttpUrl {
    public static String baseUrl = "http://s.robot.example/api/";
}
