// Stand-in for the SDK's relocated copy of BouncyCastle's Arrays helper (only copyOf is used).
package com.calverex.bouncycastle.util;

public final class Arrays {
    public static byte[] copyOf(byte[] data, int newLength) {
        return java.util.Arrays.copyOf(data, newLength);
    }
}
