/*
 * Click handler that returns to the main screen by calling the activity's onHomeClick, which
 * finishes this screen.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
  private final NfcReadCardActivity activity;

  BackClickListener(NfcReadCardActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onHomeClick();
  }
}
