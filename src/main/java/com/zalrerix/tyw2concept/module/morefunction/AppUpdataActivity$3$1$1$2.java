package com.zalrerix.tyw2concept.module.morefunction;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.util.ToastUtil;

/**
 * Shows the reason_for_defail toast, then closes updateDialog, skipping the close when it is null.
 */
class AppUpdataActivity$3$1$1$2 implements Runnable {
    AppUpdataActivity activity;

    AppUpdataActivity$3$1$1$2(AppUpdataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        {
            ToastUtil.showText(this.activity, activity.getString(R.string.reason_for_defail));
            if (this.activity.updateDialog != null) {
                this.activity.updateDialog.dismiss();
            }
        }
    }
}
