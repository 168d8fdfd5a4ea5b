/*
 * Click handler with the same effect as BackClickListener: it calls onHomeClick, which opens
 * MainActivity and finishes this screen.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;

class HomeClickListener implements View.OnClickListener {
  private final NfcReadCardActivity activity;

  HomeClickListener(NfcReadCardActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onHomeClick();
  }
}
