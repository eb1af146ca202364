package com.zalrerix.tyw2concept.module.homepage;

import android.view.View;

class WindPowerPopupWindow$3 implements View.OnClickListener {
  WindPowerPopupWindow popup;

  @Override
  public void onClick(View v) {
    // Sets level 1. The seek bar moves only when a listener is set.
    if (popup.listener != null) {
      popup.seekBar.setProgress(1);
      popup.listener.onWindPowerChanged(1);
    }
  }
}
