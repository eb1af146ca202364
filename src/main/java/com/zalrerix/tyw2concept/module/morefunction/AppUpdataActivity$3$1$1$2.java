package com.zalrerix.tyw2concept.module.morefunction;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.util.ToastUtil;

/**
 * Shows the reason_for_defail toast, then closes updateDialog, skipping the close when it is null.
 */
class AppUpdataActivity$3$1$1$2 implements Runnable {
    AppUpdataActivity$3$1$1 parent;

    @Override
    public void run() {
        {
            ToastUtil.showText(this.parent.this$2.this$1.this$0, parent.this$2.this$1.this$0.getString(R.string.reason_for_defail));
            if (this.parent.this$2.this$1.this$0.updateDialog != null) {
                this.parent.this$2.this$1.this$0.updateDialog.dismiss();
            }
        }
    }
}
