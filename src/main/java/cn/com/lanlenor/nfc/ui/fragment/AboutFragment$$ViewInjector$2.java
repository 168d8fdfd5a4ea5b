package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;

/**
 * Click handler for the view bound to versionText; starts a manual update check.
 */
class AboutFragment$$ViewInjector$2 implements View.OnClickListener {
  AboutFragment$$ViewInjector$2(AboutFragment fragment) {
    this.fragment = fragment;
  }
  @Override
  public void onClick(View view) {
    fragment.checkUpdate();
  }
  private final AboutFragment fragment;
}
