// Stand-in for the Matter controller library's network credentials (Wi-Fi ssid/password or Thread operational dataset).
package chip.devicecontroller;

public class NetworkCredentials {
    public final WiFiCredentials wiFiCredentials;
    public final ThreadCredentials threadCredentials;

    private NetworkCredentials(WiFiCredentials wifi, ThreadCredentials thread) {
        this.wiFiCredentials = wifi;
        this.threadCredentials = thread;
    }

    public static NetworkCredentials forWiFi(WiFiCredentials wifi) {
        return new NetworkCredentials(wifi, null);
    }

    public static NetworkCredentials forThread(ThreadCredentials thread) {
        return new NetworkCredentials(null, thread);
    }

    public static class WiFiCredentials {
        public final String ssid;
        public final String password;

        public WiFiCredentials(String ssid, String password) {
            this.ssid = ssid;
            this.password = password;
        }
    }

    public static class ThreadCredentials {
        public final byte[] operationalDataset;

        public ThreadCredentials(byte[] operationalDataset) {
            this.operationalDataset = operationalDataset;
        }
    }
}
