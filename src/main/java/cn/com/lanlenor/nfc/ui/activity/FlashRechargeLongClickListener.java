/*
 * Long-click handler that starts the activity's flash-recharge flow; startFlashRecharge always
 * returns true, so the long click is always reported as consumed.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;

class FlashRechargeLongClickListener implements View.OnLongClickListener {
  private final NfcReadCardActivity activity;

  FlashRechargeLongClickListener(NfcReadCardActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View v) {
    return activity.startFlashRecharge();
  }
}
