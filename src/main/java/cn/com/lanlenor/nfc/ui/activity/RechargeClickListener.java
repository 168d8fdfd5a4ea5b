/*
 * Click handler that starts recharge through onRechargeClick, which first asks for confirmation
 * when the battery level is 5 or below.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;

class RechargeClickListener implements View.OnClickListener {
  private final NfcReadCardActivity activity;

  RechargeClickListener(NfcReadCardActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onRechargeClick();
  }
}
