// Stand-in for the Matter controller library's CASE-session callback holder.
package chip.devicecontroller;

public class GetConnectedDeviceCallbackJni {
    public interface GetConnectedDeviceCallback {
        void onDeviceConnected(long devicePointer);

        void onConnectionFailure(long nodeId, Exception error);
    }
}
