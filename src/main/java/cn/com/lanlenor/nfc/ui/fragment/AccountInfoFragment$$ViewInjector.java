/*
 * Binds the five account-info TextViews of AccountInfoFragment by id; reset sets them back to
 * null, after which the fragment's callbacks check getView() before using them.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.widget.TextView;

import butterknife.ButterKnife;

public class AccountInfoFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final AccountInfoFragment target, Object source) {
    // The quoted names only describe each binding for a missing-view error, and they differ from
    // the fields assigned.
    target.userTypeText = (TextView) finder.findRequiredView(source, 2131427591, "field 'mTvUserType'");
    target.accountNoText = (TextView) finder.findRequiredView(source, 2131427587, "field 'mTvAccount'");
    target.balanceText = (TextView) finder.findRequiredView(source, 2131427589, "field 'mTvBalance'");
    target.userIdText = (TextView) finder.findRequiredView(source, 2131427585, "field 'mTvUserId'");
    target.statusDescText = (TextView) finder.findRequiredView(source, 2131427590, "field 'mTvUserCondition'");
  }

  public static void reset(AccountInfoFragment target) {
    target.userTypeText = null;
    target.accountNoText = null;
    target.balanceText = null;
    target.userIdText = null;
    target.statusDescText = null;
  }
}
