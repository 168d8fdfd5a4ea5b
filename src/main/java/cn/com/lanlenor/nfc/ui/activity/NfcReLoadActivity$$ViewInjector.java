/*
 * Binds the re-load activity's views from the given source for the ButterKnife injection mechanism
 * and clears them again. `inject` must run before the activity uses the four fields. `reset` nulls
 * the same four fields so the views are no longer held.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;

public class NfcReLoadActivity$$ViewInjector {
  public static void inject(Finder finder, final cn.com.lanlenor.nfc.ui.activity.NfcReLoadActivity target, Object source) {
    View view;
    // Each lookup uses ButterKnife's required-view variant. The description string is passed only
    // for the finder's use, so its wording does not have to match the field names.
    view = finder.findRequiredView(source, 2131427755, "field 'mBack' and method 'back'");
    target.backButton = (android.widget.ImageView) view;
    // Both the back image and the back layout get a listener that calls `goBack`, so a tap on
    // either one leaves the activity.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.goBack();
        }
      });
    view = finder.findRequiredView(source, 2131427485, "field 'mTradeInfo'");
    target.tradeInfoList = (android.widget.ListView) view;
    view = finder.findRequiredView(source, 2131427754, "field 'mIvBack' and method 'back'");
    target.backLayout = (android.widget.RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.goBack();
        }
      });
    view = finder.findRequiredView(source, 2131427756, "field 'mTvTitle'");
    target.titleView = (android.widget.TextView) view;
  }

  /**
   * Clears exactly the fields that `inject` set, so the listeners are the only bindings left
   * behind.
   */
  public static void reset(cn.com.lanlenor.nfc.ui.activity.NfcReLoadActivity target) {
    target.backButton = null;
    target.tradeInfoList = null;
    target.backLayout = null;
    target.titleView = null;
  }
}
