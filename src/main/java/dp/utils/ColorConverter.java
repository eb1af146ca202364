package dp.utils;

/**
 * Light colour strings. New format: 12 hex digits "hhhhssssvvvv" (hue 0-360, saturation and value
 * 0-1000). Old format: 14 hex digits "rrggbbhhhhssvv" (RGB, hue 0-360, saturation and value 0-255).
 */
public class ColorConverter {

    public static String hsvToString(int[] hsv) {
        return String.format("%04x%04x%04x", hsv[0], hsv[1], hsv[2]);
    }

    /**
     * hsvPoint is the colour as {hue, saturation 0-1, value 0-1} for the RGB part; hsvValue is
     * {hue, saturation, value} with saturation and value 0-255.
     */
    public static String hsvToRGBHSV(float[] hsvPoint, int[] hsvValue) {
        int[] rgb = hsvToRgb(hsvPoint[0], hsvPoint[1], hsvPoint[2]);
        return String.format("%02x%02x%02x%04x%02x%02x", rgb[0], rgb[1], rgb[2],
                hsvValue[0], hsvValue[1], hsvValue[2]);
    }

    public static float[] parseHsvString(String hsv) {
        return new float[]{hex(hsv, 0, 4), hex(hsv, 4, 8), hex(hsv, 8, 12)};
    }

    public static float[] parseRgbHsvString(String rgbHsv) {
        return new float[]{hex(rgbHsv, 6, 10), hex(rgbHsv, 10, 12), hex(rgbHsv, 12, 14)};
    }

    private static float hex(String s, int start, int end) {
        return Integer.parseInt(s.substring(start, end), 16);
    }

    private static int[] hsvToRgb(float h, float s, float v) {
        float c = v * s;
        float hp = (h % 360f) / 60f;
        float x = c * (1 - Math.abs(hp % 2 - 1));
        float r = 0, g = 0, b = 0;
        if (hp < 1) {
            r = c; g = x;
        } else if (hp < 2) {
            r = x; g = c;
        } else if (hp < 3) {
            g = c; b = x;
        } else if (hp < 4) {
            g = x; b = c;
        } else if (hp < 5) {
            r = x; b = c;
        } else {
            r = c; b = x;
        }
        float m = v - c;
        return new int[]{Math.round((r + m) * 255), Math.round((g + m) * 255), Math.round((b + m) * 255)};
    }
}
