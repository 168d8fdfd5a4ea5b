package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;

/**
 * Click handler for the supported-models view; opens the WebActivity page.
 */
class AboutFragment$$ViewInjector$4 implements View.OnClickListener {
  AboutFragment$$ViewInjector$4(AboutFragment fragment) {
    this.fragment = fragment;
  }
  @Override
  public void onClick(View view) {
    fragment.openSupportedModels();
  }
  private final AboutFragment fragment;
}
