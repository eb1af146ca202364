package com.zalrerix.tyw2concept.module.homepage;

import android.widget.PopupWindow;
import android.widget.SeekBar;

/**
 * Popup holding a SeekBar for wind power. listener may be null, and then every event is skipped.
 */
public class WindPowerPopupWindow extends PopupWindow {

    OnListener listener;
    SeekBar seekBar;

    public interface OnListener {
        void onWindPowerChanged(int wind);

        void dismiss();
    }
}
