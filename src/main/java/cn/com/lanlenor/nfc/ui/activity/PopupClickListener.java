/*
 * Click handler that opens the activity's full-screen help popup, which executeApdu closes if it
 * is still showing.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;

class PopupClickListener implements View.OnClickListener {
  private final NfcReadCardActivity activity;

  PopupClickListener(NfcReadCardActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showPopup();
  }
}
