/*
 * A full-width popup for choosing a wind-power level of 0, 1 or 2, either with a seek bar or with
 * three icons, reporting choices to an OnListener. Dragging the bar reports its value only when
 * the touch is released. Tapping an icon moves the bar to that level and reports the same value.
 * Dismissing the popup, whatever the cause, calls the listener's dismiss. setProgress moves the
 * bar from code without notifying anyone, and setListener can be called after construction because
 * the handlers read the field at event time.
 */
package com.zalrerix.tyw2concept.module.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.util.DensityUtil;

public class WindPowerPopupWindow extends PopupWindow{
    private SeekBar seekBar;
    private final ImageView windIcon1;
    private final ImageView windIcon2;
    private final ImageView windIcon3;

    public WindPowerPopupWindow(Context mContext) {
        // The view is inflated with no parent, so the root's layout params are ignored; the width
        // and height are set on the popup below.
        View windPowerView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_wind_power_for_control,null);

        setContentView(windPowerView);

        seekBar = windPowerView.findViewById(R.id.seekbar);
        windIcon1 = windPowerView.findViewById(R.id.wind_iv_01);
        windIcon2 = windPowerView.findViewById(R.id.wind_iv_02);
        windIcon3 = windPowerView.findViewById(R.id.wind_iv_03);


        // Being focusable lets the popup take key input such as the back key.
        setFocusable(true);
        setAnimationStyle(R.style.popupwindow_anim_from_buttom);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is sized to the full screen width reported by DensityUtil rather than to its
        // content.
        setWidth(DensityUtil.getScreenWidth());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // Only the final value is reported, once per drag.
                    listener.onProgressSelected(seekBar.getProgress());
                }
            }
        });

        windIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before setListener is called, an icon tap does nothing at all, not even moving
                // the bar.
                if (listener != null) {
                    seekBar.setProgress(0);
                    // Setting the progress from code does not fire onStopTrackingTouch, so the
                    // level is reported here directly.
                    listener.onProgressSelected(0);
                }
            }
        });

        windIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    seekBar.setProgress(1);
                    listener.onProgressSelected(1);
                }
            }
        });

        windIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    seekBar.setProgress(2);
                    listener.onProgressSelected(2);
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });


    }

    /**
     * Read at event time by every handler above, so replacing or clearing it takes effect on the
     * next event.
     */
    private OnListener listener;
    public void setListener(OnListener listener) {
        this.listener = listener;
    }

    /**
     * Only moves the bar, because onProgressChanged does nothing, so the listener is not called
     * back.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public interface OnListener{
		/**
		 * 返回选中的风力进度
		 */
        void onProgressSelected(int progress);

        /**
         * Called from the popup's dismiss listener whatever closed the popup, including a dismiss
         * from code.
         */
        void dismiss();
    }

}
