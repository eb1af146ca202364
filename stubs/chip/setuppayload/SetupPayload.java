// Stand-in for the Matter controller library's onboarding payload (fields of the QR / manual code).
package chip.setuppayload;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SetupPayload {
    public int version;
    public int vendorId;
    public int productId;
    public int commissioningFlow;
    public Set<DiscoveryCapability> discoveryCapabilities = new HashSet<>();
    public int discriminator;
    public long setupPinCode;
    public final Map<Integer, OptionalQRCodeInfo> optionalQRCodeInfo = new LinkedHashMap<>();

    public void addOptionalQRCodeInfo(OptionalQRCodeInfo info) {
        optionalQRCodeInfo.put(info.tag, info);
    }
}
