/*
 * Binds seven views of an AccountManageFragment layout to its package-visible fields by id, and
 * clears those fields again.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AccountManageFragment$$ViewInjector {
  /**
   * Each lookup is required, so ButterKnife fails if source lacks that id, and the quoted text
   * names the missing field in that failure. The fields are filled before initViews runs, because
   * BaseFragment.onCreateView injects first.
   */
  public static void inject(ButterKnife.Finder finder, final AccountManageFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427594, "field 'mSpAccount'");
    target.accountSpinner = (Spinner) view;
    view = finder.findRequiredView(source, 2131427592, "field 'mTvUserId'");
    target.userIdView = (TextView) view;
    view = finder.findRequiredView(source, 2131427596, "field 'mIvOthercard'");
    target.otherCardImage = (ImageView) view;
    view = finder.findRequiredView(source, 2131427597, "field 'mTvBalance'");
    target.balanceView = (TextView) view;
    view = finder.findRequiredView(source, 2131427599, "field 'mTvUserType'");
    target.userTypeView = (TextView) view;
    view = finder.findRequiredView(source, 2131427598, "field 'mTvUserCondition'");
    target.userConditionView = (TextView) view;
    view = finder.findRequiredView(source, 2131427595, "field 'mTvAccount'");
    target.accountView = (TextView) view;
  }

  /**
   * ButterKnife.reset lands here from BaseFragment.onDestroyView, so the fragment keeps no views
   * of a destroyed layout until the next injection.
   */
  public static void reset(AccountManageFragment target) {
    target.accountSpinner = null;
    target.userIdView = null;
    target.otherCardImage = null;
    target.balanceView = null;
    target.userTypeView = null;
    target.userConditionView = null;
    target.accountView = null;
  }
}
