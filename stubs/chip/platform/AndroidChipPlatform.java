// Stand-in for the Matter platform object (only its BLE manager is used).
package chip.platform;

public class AndroidChipPlatform {
    private final BleManager bleManager = new BleManager();

    public BleManager getBLEManager() {
        return bleManager;
    }
}
