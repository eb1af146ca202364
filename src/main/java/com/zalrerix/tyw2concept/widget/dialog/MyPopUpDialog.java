/*
 * Inflates a title-less dialog and routes its two buttons to one listener: confirm calls onConfirm
 * and cancel calls onCancel. Both setTitle overloads write into the layout's own title view
 * instead of the window title.
 */
package com.zalrerix.tyw2concept.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrerix.tyw2concept.R;

/**
 * Question dialog with a title, a message and confirm / cancel buttons. The buttons report to the
 * OnDialogClickListener; callers dismiss the dialog themselves.
 */
public class MyPopUpDialog extends Dialog {

    public TextView titleView;
    public TextView messageView;
    public TextView confirmView;
    public TextView cancelView;
    private OnDialogClickListener listener;

    public MyPopUpDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        titleView = findViewById(R.id.titleTv);
        messageView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.confirmTv);
        cancelView = findViewById(R.id.cancleTv);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored and the dialog stays open; the same holds
                // for the cancel button.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Overridden because the window's title feature is removed, so the inherited setTitle would
     * not show anything on screen.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }
}
