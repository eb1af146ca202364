/*
 * Wraps a plain Dialog that builder() creates. builder() must run before any setter or show,
 * because the setters use the views it looks up. Each setter returns this, so calls chain from
 * builder() to show(). Every button listener is wrapped by clickThenDismiss, so until a setter
 * replaces it, a button only closes the dialog. The message view stays hidden unless setMsg is
 * called.
 */
package com.zalrerix.tyw2concept.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrerix.tyw2concept.R;

/**
 * Title / message dialog with a positive and a negative button. A button click runs its listener
 * and closes the dialog.
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private TextView btnPositive;
    private TextView btnNegative;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        dialog = new Dialog(context);
        // Requested before setContentView, because a Dialog rejects window features once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_alertdialog);
        txtTitle = dialog.findViewById(R.id.txt_title);
        txtMsg = dialog.findViewById(R.id.txt_msg);
        btnPositive = dialog.findViewById(R.id.confirmTv);
        btnNegative = dialog.findViewById(R.id.cancleTv);
        txtMsg.setVisibility(View.GONE);
        // These defaults mean both buttons close the dialog even if setPositiveButton or
        // setNegativeButton is never called.
        btnPositive.setOnClickListener(clickThenDismiss(null));
        btnNegative.setOnClickListener(clickThenDismiss(null));
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        btnPositive.setText(text);
        // Replaces the default listener; the new one still closes the dialog after running the
        // caller's code.
        btnPositive.setOnClickListener(clickThenDismiss(listener));
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        btnNegative.setText(text);
        btnNegative.setOnClickListener(clickThenDismiss(listener));
        return this;
    }

    public void show() {
        dialog.show();
    }

    private View.OnClickListener clickThenDismiss(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs after the caller's listener, so that listener still sees the dialog showing
                // when it runs.
                dialog.dismiss();
            }
        };
    }
}
