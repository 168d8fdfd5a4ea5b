package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;

/**
 * Forwards clicks on the web-link text to onViewClick.
 */
class AccountCreatFragment$$ViewInjector$2 implements View.OnClickListener {
  private final AccountCreatFragment fragment;
  AccountCreatFragment$$ViewInjector$2(AccountCreatFragment fragment) { this.fragment = fragment; }
  @Override
  public void onClick(View view) {
    fragment.onViewClick(view
    );
  }
}
