// Stand-in for the Matter controller library's unchecked error (CHIP error code and text).
package chip.devicecontroller;

public class ChipDeviceControllerException extends RuntimeException {
    public final long errorCode;

    public ChipDeviceControllerException(long errorCode, String message) {
        super(String.format("CHIP Error 0x%08X: %s", errorCode, message));
        this.errorCode = errorCode;
    }
}
