/*
 * Maps wheel index i to minValue + i, so the count is max - min + 1 and the last index shows
 * maxValue. Text is padded to at least two digits with the root locale: with min 0, index 5 gives
 * "05", while 100 stays "100".
 */
package com.zalrerix.tyw2concept.widget.WheelView.adapters;

import android.content.Context;

import java.util.Locale;

/**
 * Wheel items for the integers min..max, shown with two digits.
 */
public class NumericWheelAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public String getItemText(int index) {
        return String.format(Locale.ROOT, "%02d", minValue + index);
    }
}
