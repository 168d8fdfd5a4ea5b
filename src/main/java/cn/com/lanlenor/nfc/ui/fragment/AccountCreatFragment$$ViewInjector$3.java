package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;

/**
 * Forwards clicks on the send-code button to onViewClick.
 */
class AccountCreatFragment$$ViewInjector$3 implements View.OnClickListener {
  private final AccountCreatFragment fragment;
  AccountCreatFragment$$ViewInjector$3(AccountCreatFragment fragment) { this.fragment = fragment; }
  @Override
  public void onClick(View view) {
    fragment.onViewClick(view
    );
  }
}
