package com.zalrerix.tyw2concept.util;

import com.google.gson.Gson;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;

import java.nio.charset.StandardCharsets;

public class StringUtil {

    /** UTF-8 bytes of the text as lower-case hex. */
    public static String stringToHex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /** Hex text (either case) back to the UTF-8 string. */
    public static String hexToString(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Plain Gson parse; null for empty text. */
    public static SocketResponse parseSocketResponse(String json) {
        return new Gson().fromJson(json, SocketResponse.class);
    }
}
