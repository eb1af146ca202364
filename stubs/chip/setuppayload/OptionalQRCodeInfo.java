// Stand-in for the Matter controller library's optional QR-code data element (a TLV-tagged string).
package chip.setuppayload;

public class OptionalQRCodeInfo {
    public enum OptionalQRCodeInfoType {
        TYPE_STRING
    }

    public int tag;
    public String data;
    public OptionalQRCodeInfoType type;
}
