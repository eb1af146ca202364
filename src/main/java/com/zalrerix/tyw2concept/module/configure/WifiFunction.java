/*
 * Connects the device to a named Wi-Fi network through WifiManager and reports the outcome through
 * OnWifiFunctionListener. connect first disables most saved networks, makes sure Wi-Fi is on, and
 * returns at once if the device is already on the target. Otherwise a background thread checks
 * that the SSID appears in the scan results, reuses or adds a saved configuration and enables it.
 * That thread then polls the connection state for about ten seconds. cancel stops that polling
 * without a callback. The static helpers share the WifiManager field, which each constructor sets,
 * so an instance must exist before they are used.
 */
package com.zalrerix.tyw2concept.module.configure;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.SystemUtil;

import java.util.List;

public class WifiFunction {

    private OnWifiFunctionListener listener;
    /**
     * Static and reassigned by every constructor, so all instances and the static helpers use
     * whichever WifiManager was obtained last.
     */
    private static WifiManager wifiManager;
    private Context context;
    private ConnectivityManager connectivityManager;
    /**
     * Written by cancel on the caller's thread and read by the polling thread; volatile makes the
     * write visible there.
     */
    private volatile boolean cancelled = false;

    public WifiFunction(Context context) {

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for Wi-Fi to be switched on at once; the result is ignored here and checked again
        // in connect.
        ensureWifiEnabled();
    }

    /**
     * Builds a new configuration: type 1 is an open hidden network, type 2 is WEP with open or
     * shared auth, and type 3 is hidden WPA-PSK allowing TKIP and CCMP; any other type leaves only
     * the SSID with every allowed set empty.
     */
    public static WifiConfiguration createConfiguration(String ssid, String password, int type) {

        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // Configured SSIDs are stored wrapped in double quotes, the same form
        // findConfiguredNetwork compares against.
        config.SSID = "\"" + ssid + "\"";

        switch (type) {
            case 1: {
                config.hiddenSSID = true;
                config.allowedKeyManagement.set(0);
                break;
            }
            // For type 2 the password is used as WEP key 0.
            case 2: {
                config.wepTxKeyIndex = 0;
                config.wepKeys[0] = "\"" + password + "\"";
                config.allowedAuthAlgorithms.set(0);
                config.allowedAuthAlgorithms.set(1);
                config.allowedKeyManagement.set(0);
                break;
            }
            case 3: {
                config.preSharedKey = "\"" + password + "\"";
                config.hiddenSSID = true;
                config.allowedAuthAlgorithms.set(0);
                config.allowedGroupCiphers.set(2);
                config.allowedKeyManagement.set(1);
                config.allowedPairwiseCiphers.set(1);
                config.allowedGroupCiphers.set(3);
                config.allowedPairwiseCiphers.set(2);
                config.status = 2;
                break;
            }
        }

        return config;
    }

    public static ScanResult findScanResult(String ssid) {

        // startScan only requests a scan; getScanResults returns the latest cached list, so a
        // network that just appeared may be missed.
        wifiManager.startScan();

        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults == null) {

            return null;
        }

        for (ScanResult result : scanResults) {

            // ScanResult SSIDs carry no quotes, so the bare ssid is compared, and the first match
            // wins.
            if (result.SSID.equals(ssid)) {

                return result;
            }
        }

        return null;
    }

    /**
     * Reports once unless cancelled: directly on the calling thread if Wi-Fi can't be enabled or
     * the device is already on ssid, otherwise from a new worker thread, so listeners can't assume
     * the calling thread.
     */
    public void connect(final String ssid, final String password, final int type) {

        String brand = SystemUtil.getBrand();
        // Unless the brand is null or contains the one excluded brand string, every saved network
        // is disabled except those whose quoted SSID starts with either listed prefix.
        if (brand != null && !brand.toLowerCase().contains("xiaomi")) {

            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            if (list != null) {
                for (WifiConfiguration configuration : list) {
                    Logutils.log("wifi===========" + configuration.SSID);
                    if (!configuration.SSID.startsWith("\"SmartLife") && !configuration.SSID.startsWith("\"Robot")) {
                        Logutils.log("disableNetwork===========" + configuration.SSID);
                        wifiManager.disableNetwork(configuration.networkId);
                    }
                }
            }
        }

        if (!ensureWifiEnabled()) {

            if (listener != null) {

                listener.onResult(false);
            }
            return;
        }

        WifiInfo connectionInfo1 = wifiManager.getConnectionInfo();
        // 已连接到指定的WIFI,直接通知
        if (connectionInfo1 != null) {

            String currentSSId = connectionInfo1.getSSID();
            // getSSID may wrap the name in quotes, so the quoted form of Home becomes Home before
            // it is compared with the bare ssid.
            currentSSId = currentSSId.replace("\"", "");
            if (currentSSId.equals(ssid)) {

                if (listener != null) {

                    listener.onResult(true);
                }
                return;
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Fails at once when ssid is missing from the cached scan results or enabling it
                // is refused.
                boolean netConfig = tryEnableNetwork(ssid, password, type);
                boolean openWifi = netConfig && isWifiEnabled();
                if (netConfig && openWifi) {
                    try {

                        // The first poll comes three seconds after enabling; an interrupt only
                        // shortens this wait.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                    // Trace: checks run with exceptIndex 1 through 8, one second apart, so the
                    // last check comes about 10 s after enabling, and at exceptIndex 8 failure is
                    // reported.
                    int exceptIndex = 1;
                    while (true) {

                        // Cancellation ends the thread with no callback at all.
                        if (cancelled) {

                            return;
                        }

                        WifiInfo connectionInfo1 = wifiManager.getConnectionInfo();
                        if (connectionInfo1 != null) {

                            String currentSSId = connectionInfo1.getSSID();
                            currentSSId = currentSSId.replace("\"", "");
                            NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                            // 已连接到指定的WIFI
                            if (mWifi.getState() == NetworkInfo.State.CONNECTED) {
                                if ( currentSSId!=null && currentSSId.equals(ssid) ) {

                                    if (listener != null) {

                                        listener.onResult(true);
                                    }
                                    return;
                                }
                            }
                        }

                        if (exceptIndex > 7) {

                            if (listener != null) {

                                listener.onResult(false);
                            }
                            return;
                        }

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {

                            Log.v("Search", "wifi not connected111111");
                        }
                        exceptIndex += 1;
                    }
                } else {

                    if (listener != null) {

                        listener.onResult(false);
                    }
                }
            }
        }).start();
    }

    /**
     * 打开指定ssid的网络，并enable
     */
    public boolean tryEnableNetwork(String ssid, String pwd, int type) {

        // The target must be visible in the cached scan results even when a saved configuration
        // for it exists.
        ScanResult scanResult = findScanResult(ssid);
        if (scanResult == null) {

            Log.v("mylog", "remvoe netconfig");
            return false;
        }

        boolean isSucceed = true;
        WifiConfiguration netConfig = findConfiguredNetwork(ssid);
        // An existing saved entry is reused as it is, so pwd and type only matter for networks not
        // yet saved.
        if (netConfig == null) {

            netConfig = createConfiguration(ssid, pwd, type);
            int netId = wifiManager.addNetwork(netConfig);
            // addNetwork returns -1 when it rejects the configuration, and enableNetwork then
            // returns false; passing true also disables the other saved networks so that this one
            // is tried.
            isSucceed = wifiManager.enableNetwork(netId, true);
        } else {

            isSucceed = wifiManager.enableNetwork(netConfig.networkId, true);
        }

        return isSucceed;
    }

    /**
     * Same cached-results caveat as findScanResult; null only when no WifiManager was obtained.
     */
    public List<ScanResult> getScanResults() {

        if (wifiManager == null) {

            return null;
        }

        wifiManager.startScan();
        return wifiManager.getScanResults();
    }

    public WifiManager getWifiManager() {

        return wifiManager;
    }

    /**
     * Compares against the quoted form and returns the first match, or null when nothing matches
     * or the list is unavailable.
     */
    public WifiConfiguration findConfiguredNetwork(String SSID) {

        WifiConfiguration result = null;
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list == null) {
            return null;
        }
        for (WifiConfiguration configuration : list) {
            if (configuration.SSID.equals("\"" + SSID + "\"")) {

                result = configuration;
                break;
            }
        }

        return result;
    }

    public boolean isWifiEnabled() {

        return wifiManager.isWifiEnabled();
    }

    public void setListener(OnWifiFunctionListener listener) {

        this.listener = listener;
    }

    /**
     * Returns true when Wi-Fi is already on, otherwise whether the enable request was accepted,
     * which does not mean Wi-Fi is up yet.
     */
    public boolean ensureWifiEnabled() {

        if (!this.isWifiEnabled()) {

            boolean setWifiEnabled = wifiManager.setWifiEnabled(true);
            return setWifiEnabled;
        }
        return true;
    }

    /**
     * Only the polling loop reads the flag, so a thread still scanning or enabling carries on
     * until its first poll.
     */
    public void cancel() {

        cancelled = true;
    }

    public interface OnWifiFunctionListener {

        void onResult(boolean result);
    }
}
