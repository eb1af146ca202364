package com.zalrerix.tyw2concept.module.homepage;

import android.widget.PopupWindow;

class WindPowerPopupWindow$5 implements PopupWindow.OnDismissListener {
  WindPowerPopupWindow popup;

  @Override
  public void onDismiss() {
    // Forwards the popup's dismissal to the listener, if one is set.
    if (popup.listener != null) {
      popup.listener.dismiss();
    }
  }
}
