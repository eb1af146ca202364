/*
 * Builds a title-less dialog with one button that calls the registered OnUpdateClickListener.
 * setCancelable(false) means Back and outside touches do not close it. The click does not dismiss
 * it either, so it stays up until the code handling onUpdate closes it.
 */
package com.zalrerix.tyw2concept.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.zalrerix.tyw2concept.R;

/**
 * Firmware update notice that cannot be cancelled; its button reports to OnUpdateClickListener.
 */
public class ForceUpdateDialog extends Dialog {

    private OnUpdateClickListener listener;

    public ForceUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_force_update);
        setCancelable(false);
        findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        });
    }

    public void setOnUpdateClickListener(OnUpdateClickListener listener) {
        this.listener = listener;
    }

    public interface OnUpdateClickListener {
        void onUpdate();
    }
}
