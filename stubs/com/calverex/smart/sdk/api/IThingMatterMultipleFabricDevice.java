// Stand-in for the vendor home SDK: sharing a Matter device to other fabrics (multi-admin).
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.OperationalFabricInfo;
import com.calverex.smart.sdk.bean.ThingMatterAttributeBasicInfo;

import java.util.List;

public interface IThingMatterMultipleFabricDevice {
    boolean checkPipelineAvailable();

    String generateQrCodeStr(MultipleFabricPasscode passcode);

    void getMultipleFabricPasscode(IThingDataCallback<MultipleFabricPasscode> callback);

    void getMultipleFabricPasscodeForceRefresh(IThingDataCallback<MultipleFabricPasscode> callback);

    void getWifiDeviceSsid(IThingDataCallback<String> callback);

    void queryAttributeBasicInfo(IThingDataCallback<ThingMatterAttributeBasicInfo> callback);

    void readAccessControlSubjects(IThingDataCallback<List<Long>> callback);

    void readCommissionedFabrics(IThingDataCallback<Integer> callback);

    void readFabrics(IThingDataCallback<List<OperationalFabricInfo>> callback);

    void readSupportedFabrics(IThingDataCallback<Integer> callback);

    void removeFabric(Integer fabricIndex, IThingDataCallback<Integer> callback);

    void revokeCommissioningCommand(IThingDataCallback<Void> callback);

    void sendEnhancedCommissioningCommand(MultipleFabricPasscode passcode, IThingDataCallback<SetupCodePayload> callback);

    void sendEnhancedCommissioningCommand(boolean forceRefresh, IThingMultipleFabricCallback callback);

    class MultipleFabricPasscode {
        public int vendorId;
        public int pid;
        public int version;
        public int discriminator;
        public int duration;
        public long passcode;
        public long iteration;

        @Override
        public String toString() {
            return "MultipleFabricPasscode{vendorId=" + vendorId + ", pid=" + pid + ", discriminator=" + discriminator
                    + ", passcode=" + passcode + ", iteration=" + iteration + ", duration=" + duration + "}";
        }
    }

    class SetupCodePayload {
        public String qrCode;
        public String manualPairingCode;
        public int duration;

        public SetupCodePayload() {
        }

        public SetupCodePayload(String qrCode, String manualPairingCode) {
            this.qrCode = qrCode;
            this.manualPairingCode = manualPairingCode;
        }
    }
}
