package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;

/**
 * Forwards clicks on the create button to onViewClick.
 */
class AccountCreatFragment$$ViewInjector$1 implements View.OnClickListener {
  private final AccountCreatFragment fragment;
  AccountCreatFragment$$ViewInjector$1(AccountCreatFragment fragment) { this.fragment = fragment; }
  @Override
  public void onClick(View view) {
    fragment.onViewClick(view
    );
  }
}
