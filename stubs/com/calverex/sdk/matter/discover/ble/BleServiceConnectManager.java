// Stand-in for the SDK's CHIPoBLE GATT connection (a radio): links to the simulated device with the scanned address.
package com.calverex.sdk.matter.discover.ble;

import android.bluetooth.BluetoothDevice;

import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.smart.sdk.api.IDiscoveryServiceListener;
import com.calverex.smart.sdk.bean.DiscoveryResult;

import standin.MatterFabric;

public enum BleServiceConnectManager {
    INSTANCE;

    private IDiscoveryServiceListener listener;
    private int connection;

    public void registerConnectServiceListener(IDiscoveryServiceListener listener) {
        this.listener = listener;
    }

    /** The open link id, or 0 when none is open. */
    public int getConnection() {
        if (connection != 0 && MatterFabric.bleLink(connection) == null) {
            connection = 0;
        }
        return connection;
    }

    public void dealWithScanResult(BluetoothDevice device) {
        connect(MatterFabric.byBle(device.getAddress()));
    }

    /** Automatic pairing: the device must also advertise the payload's discriminator (12-bit, or its upper 4 bits for a short one). */
    public void dealWithAutoScanResult(ScanLeBean scanLeBean, SetupPayload payload) {
        MatterFabric.SimDevice d = MatterFabric.byBle(scanLeBean.device.getAddress());
        int advertised = d == null ? -1 : d.discriminator;
        boolean match = payload.discriminator.isShort ? advertised >> 8 == payload.discriminator.value : advertised == payload.discriminator.value;
        connect(match ? d : null);
    }

    private void connect(MatterFabric.SimDevice d) {
        IDiscoveryServiceListener l = listener;
        int id = MatterFabric.connectBle(d);
        MatterFabric.post(() -> {
            if (l == null) {
                MatterFabric.closeBle(id);
            } else if (id == 0) {
                l.onError("3009", "BLE connect failed");
            } else {
                connection = id;
                DiscoveryResult.BleDiscoveryResult result = new DiscoveryResult.BleDiscoveryResult();
                result.connectionId = id;
                l.onServiceConnected(result);
            }
        });
    }
}
