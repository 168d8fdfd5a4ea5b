package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;

/**
 * Forwards clicks to onButtonClick, which dispatches by view id.
 */
class FindPasswordActivity$$ViewInjector$3 implements View.OnClickListener {
  private final FindPasswordActivity activity;

  FindPasswordActivity$$ViewInjector$3(FindPasswordActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.onButtonClick(view);
  }
}
