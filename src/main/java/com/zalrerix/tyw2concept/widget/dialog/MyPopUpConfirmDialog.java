/*
 * Inflates a title-less dialog with a message view and one button, both public so callers can
 * style them directly. The button calls the registered listener's onConfirm and does not dismiss
 * the dialog, so closing it is left to that listener. setContent and showMessage both write into
 * the same message view.
 */
package com.zalrerix.tyw2concept.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrerix.tyw2concept.R;

/**
 * Message dialog with one confirm button.
 */
public class MyPopUpConfirmDialog extends Dialog {

    public TextView messageView;
    public TextView confirmButton;
    private OnDialogClickListener listener;

    public MyPopUpConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        messageView = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.confirmTv);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setConfirmText(int resId) {
        confirmButton.setText(resId);
    }

    public void setContent(String content) {
        messageView.setText(content);
    }

    /**
     * Shows the text with the given Gravity value (3 = left).
     */
    public void showMessage(String message, int gravity) {
        // The gravity stays on the view, so it also applies to text set later through setContent.
        messageView.setGravity(gravity);
        messageView.setText(message);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onConfirm();
    }
}
