// Stand-in for the Matter platform's BLE manager: closes a CHIPoBLE link of the simulated device world.
package chip.platform;

import standin.MatterFabric;

public class BleManager {
    public void onCloseConnection(int connId) {
        MatterFabric.closeBle(connId);
    }
}
