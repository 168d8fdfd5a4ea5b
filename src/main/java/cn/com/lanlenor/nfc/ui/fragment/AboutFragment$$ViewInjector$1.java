package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;

/**
 * Click handler for the quick-setting view; opens QuickRechargeSettingActivity.
 */
class AboutFragment$$ViewInjector$1 implements View.OnClickListener {
  AboutFragment$$ViewInjector$1(AboutFragment fragment) {
    this.fragment = fragment;
  }
  @Override
  public void onClick(View view) {
    fragment.openQuickRechargeSetting();
  }
  private final AboutFragment fragment;
}
