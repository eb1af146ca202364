/*
 * A popup holding a seek bar for wind power, with three listener classes that report to the
 * popup's OnListener. Releasing the seek bar sends its progress, and clicking a view with SetLevel
 * moves the bar to a fixed level and sends that level. Dismissing the popup calls dismiss. Each
 * listener class reaches the popup through its popup field, which must be set before its event
 * arrives.
 */
package com.zalrerix.tyw2concept.module.homepage;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

public class WindPowerPopupWindow extends PopupWindow {

    OnListener listener;
    SeekBar seekBar;

    public interface OnListener {
        void onWindPowerChanged(int wind);

        void dismiss();
    }

    static class StopTrackingListener implements SeekBar.OnSeekBarChangeListener {
        WindPowerPopupWindow popup;

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (popup.listener != null) {
                popup.listener.onWindPowerChanged(bar.getProgress());
            }
        }
    }

    static class SetLevel implements View.OnClickListener {
        WindPowerPopupWindow popup;
        /**
         * Fixed value written to the seek bar as its progress and passed on unchanged.
         */
        int level;

        @Override
        public void onClick(View v) {
            // Sets this level (0, 1 or 2). The seek bar moves only when a listener is set.
            if (popup.listener != null) {
                popup.seekBar.setProgress(level);
                popup.listener.onWindPowerChanged(level);
            }
        }
    }

    static class DismissListener implements PopupWindow.OnDismissListener {
        WindPowerPopupWindow popup;

        @Override
        public void onDismiss() {
            if (popup.listener != null) {
                popup.listener.dismiss();
            }
        }
    }
}
