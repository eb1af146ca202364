/*
 * Inflates a title-less dialog and exposes its title, input field and two buttons as public
 * fields, looked up once in the constructor. No click listeners are attached and nothing here
 * dismisses the dialog, so a button does nothing until a caller attaches a listener.
 */
package com.zalrerix.tyw2concept.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrerix.tyw2concept.R;

/**
 * Dialog with a title, one text field and confirm / cancel buttons; callers wire the buttons.
 */
public class MyInputDialog extends Dialog {

    public TextView tvTitle;
    public EditText edtInput;
    public TextView btnConfirm;
    public TextView btnCancel;

    public MyInputDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        tvTitle = findViewById(R.id.titleTv);
        edtInput = findViewById(R.id.edt_input);
        btnConfirm = findViewById(R.id.confirmTv);
        btnCancel = findViewById(R.id.cancleTv);
    }
}
