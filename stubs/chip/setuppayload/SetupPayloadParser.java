// Stand-in for the Matter controller library's setup-payload encoder: QR "MT:" (88-bit field + TLV, base38) and 11/21-digit manual codes (Verhoeff).
package chip.setuppayload;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class SetupPayloadParser {
    private static final String BASE38 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-.";
    private static final int[][] VERHOEFF_D = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 3, 4, 0, 6, 7, 8, 9, 5}, {2, 3, 4, 0, 1, 7, 8, 9, 5, 6},
            {3, 4, 0, 1, 2, 8, 9, 5, 6, 7}, {4, 0, 1, 2, 3, 9, 5, 6, 7, 8}, {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
            {6, 5, 9, 8, 7, 1, 0, 4, 3, 2}, {7, 6, 5, 9, 8, 2, 1, 0, 4, 3}, {8, 7, 6, 5, 9, 3, 2, 1, 0, 4},
            {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    private static final int[][] VERHOEFF_P = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 5, 7, 6, 2, 8, 3, 0, 9, 4}, {5, 8, 0, 3, 7, 9, 6, 1, 4, 2},
            {8, 9, 1, 6, 0, 4, 3, 5, 2, 7}, {9, 4, 5, 3, 1, 2, 6, 8, 7, 0}, {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
            {2, 7, 9, 3, 8, 0, 6, 4, 1, 5}, {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};
    private static final int[] VERHOEFF_INV = {0, 4, 3, 2, 1, 5, 6, 7, 8, 9};

    public static class SetupPayloadException extends Exception {
        public SetupPayloadException(String message) {
            super(message);
        }
    }

    /** Passcodes the specification forbids, besides 0 and values of 27 bits or more. */
    public static boolean isValidPasscode(long pin) {
        if (pin <= 0 || pin > 99999998L || pin == 12345678L || pin == 87654321L) {
            return false;
        }
        return pin % 11111111L != 0;
    }

    public static char verhoeffCheckDigit(String digits) {
        int c = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            c = VERHOEFF_D[c][VERHOEFF_P[(i + 1) % 8][d]];
        }
        return (char) ('0' + VERHOEFF_INV[c]);
    }

    private static void validate(SetupPayload p) throws SetupPayloadException {
        if (!isValidPasscode(p.setupPinCode)) {
            throw new SetupPayloadException("Invalid passcode " + p.setupPinCode);
        }
        if (p.discriminator < 0 || p.discriminator > 0xFFF) {
            throw new SetupPayloadException("Invalid discriminator " + p.discriminator);
        }
        if (p.version < 0 || p.version > 7 || p.vendorId < 0 || p.vendorId > 0xFFFF || p.productId < 0
                || p.productId > 0xFFFF || p.commissioningFlow < 0 || p.commissioningFlow > 2) {
            throw new SetupPayloadException("Invalid payload field");
        }
    }

    public String getQrCodeFromPayload(SetupPayload payload) throws SetupPayloadException {
        validate(payload);
        int caps = 0;
        for (DiscoveryCapability c : payload.discoveryCapabilities) {
            caps |= 1 << c.ordinal();
        }
        byte[] bits = new byte[11];
        int offset = 0;
        long[][] fields = {{payload.version, 3}, {payload.vendorId, 16}, {payload.productId, 16},
                {payload.commissioningFlow, 2}, {caps, 8}, {payload.discriminator, 12}, {payload.setupPinCode, 27}, {0, 4}};
        for (long[] f : fields) {
            for (int i = 0; i < f[1]; i++, offset++) {
                if (((f[0] >> i) & 1) != 0) {
                    bits[offset / 8] |= (byte) (1 << (offset % 8));
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(bits, 0, bits.length);
        if (!payload.optionalQRCodeInfo.isEmpty()) {
            out.write(0x15); // anonymous structure
            for (OptionalQRCodeInfo info : payload.optionalQRCodeInfo.values()) {
                // This stub ignores the element's type field and encodes every element as a UTF-8
                // string of at most 255 bytes, while the library also encodes integer-typed
                // elements.
                if (info.tag < 0x80 || info.tag > 0xFF || info.data == null) {
                    throw new SetupPayloadException("Invalid optional data tag " + info.tag);
                }
                byte[] s = info.data.getBytes(StandardCharsets.UTF_8);
                if (s.length > 255) {
                    throw new SetupPayloadException("Optional data too long");
                }
                out.write(0x2C); // context tag, UTF-8 string with 1-byte length
                out.write(info.tag);
                out.write(s.length);
                out.write(s, 0, s.length);
            }
            out.write(0x18); // end of container
        }
        byte[] data = out.toByteArray();
        StringBuilder sb = new StringBuilder("MT:");
        for (int i = 0; i < data.length; i += 3) {
            int n = Math.min(3, data.length - i);
            int value = 0;
            for (int j = 0; j < n; j++) {
                value |= (data[i + j] & 0xFF) << (8 * j);
            }
            int chars = n == 3 ? 5 : n == 2 ? 4 : 2;
            for (int j = 0; j < chars; j++) {
                sb.append(BASE38.charAt(value % 38));
                value /= 38;
            }
        }
        return sb.toString();
    }

    public String getManualEntryCodeFromPayload(SetupPayload payload) throws SetupPayloadException {
        validate(payload);
        boolean vidPid = payload.commissioningFlow != 0;
        int shortDisc = payload.discriminator >> 8;
        long pin = payload.setupPinCode;
        String code = String.valueOf((vidPid ? 4 : 0) | (shortDisc >> 2))
                + String.format("%05d", ((shortDisc & 3) << 14) | (pin & 0x3FFF))
                + String.format("%04d", pin >> 14);
        if (vidPid) {
            code += String.format("%05d%05d", payload.vendorId, payload.productId);
        }
        return code + verhoeffCheckDigit(code);
    }
}
