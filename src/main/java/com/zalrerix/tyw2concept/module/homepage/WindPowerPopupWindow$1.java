package com.zalrerix.tyw2concept.module.homepage;

import android.widget.SeekBar;

class WindPowerPopupWindow$1 implements SeekBar.OnSeekBarChangeListener {
  WindPowerPopupWindow popup;

  @Override
  public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
  }

  @Override
  public void onStartTrackingTouch(SeekBar bar) {
  }

  /**
   * Reports the level once, when dragging stops, not on every progress change. Nothing happens if
   * listener is null.
   */
  @Override
  public void onStopTrackingTouch(SeekBar bar) {
    if (popup.listener != null) {
      popup.listener.onWindPowerChanged(bar.getProgress());
    }
  }
}
