package com.zalrerix.tyw2concept.util;

/**
 * Smooths a decoded map grid (one byte per cell, row by row) in place: an inner cell whose four
 * neighbours all hold one value different from its own takes that value, which removes
 * single-cell specks and holes.
 */
public class BeautifyMap {

    public static void beautify(byte[] cells, int width, int height) {
        byte[] src = cells.clone();
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                byte left = src[i - 1];
                if (left != src[i] && left == src[i + 1] && left == src[i - width] && left == src[i + width]) {
                    cells[i] = left;
                }
            }
        }
    }
}
