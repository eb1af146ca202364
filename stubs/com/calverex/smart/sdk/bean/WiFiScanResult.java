// Stand-in for the vendor home SDK: a Wi-Fi network seen by a device.
package com.calverex.smart.sdk.bean;

public class WiFiScanResult {
    public int security;
    public String ssid;
    public String bssid;
    public int channel;
    public int band;
    public int rssi;

    public WiFiScanResult(int security, String ssid, String bssid, int channel, int band, int rssi) {
        this.security = security;
        this.ssid = ssid;
        this.bssid = bssid;
        this.channel = channel;
        this.band = band;
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return ssid + "(" + bssid + ", rssi " + rssi + ")";
    }
}
