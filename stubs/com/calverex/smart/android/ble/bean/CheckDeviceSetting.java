// Stand-in for the vendor BLE SDK's reset-check request (device short chain and advertised product id bytes).
package com.calverex.smart.android.ble.bean;

public class CheckDeviceSetting {
    private final String shortChain;
    private final Packet packet;

    public CheckDeviceSetting(String shortChain, byte[] pidRaw) {
        this.shortChain = shortChain;
        this.packet = new Packet(pidRaw);
    }

    public String getShortChain() {
        return shortChain;
    }

    public Packet getPacket() {
        return packet;
    }

    public static class Packet {
        private final byte[] pidRaw;

        public Packet(byte[] pidRaw) {
            this.pidRaw = pidRaw;
        }

        public byte[] getPidRaw() {
            return pidRaw;
        }
    }
}
