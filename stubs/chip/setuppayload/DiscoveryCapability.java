// Stand-in for the Matter controller library's setup-payload discovery capability (bit positions of the QR field).
package chip.setuppayload;

public enum DiscoveryCapability {
    SOFT_AP, BLE, ON_NETWORK
}
