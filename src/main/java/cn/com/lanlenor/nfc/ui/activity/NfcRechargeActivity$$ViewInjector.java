/*
 * Binds the activity's four view fields from a view source and wires both back controls so that a
 * click on either calls handleBack; reset clears the same four fields. findRequiredView throws
 * with the given description when an id is missing, so inject has to run before the fields are
 * read.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class NfcRechargeActivity$$ViewInjector {
  public static void inject(Finder finder, final cn.com.lanlenor.nfc.ui.activity.NfcRechargeActivity target, Object source) {
    target.progressImage = (ImageView) finder.findRequiredView(source, cn.com.lanlenor.nfc.R.id.iv_recharge_progress, "field 'mIvRechargeProgress'");
    target.titleText = (TextView) finder.findRequiredView(source, cn.com.lanlenor.nfc.R.id.tv_title, "field 'mTvTitle'");
    View view;
    // The one View local is reused for both clickable views. Each view gets its own listener,
    // which closes over the final target.
    view = finder.findRequiredView(source, cn.com.lanlenor.nfc.R.id.iv_back, "field 'mIvBack' and method 'back'");
    target.backLayout = (RelativeLayout) view;
    view.setOnClickListener(
    new android.view.View.OnClickListener() {
      public void onClick(View view) {
        target.handleBack();
      }
    });
    view = finder.findRequiredView(source, cn.com.lanlenor.nfc.R.id.back, "field 'mBack' and method 'back'");
    target.backImage = (ImageView) view;
    view.setOnClickListener(
    new android.view.View.OnClickListener() {
      public void onClick(View view) {
        target.handleBack();
      }
    });
  }

  public static void reset(cn.com.lanlenor.nfc.ui.activity.NfcRechargeActivity target) {
    target.progressImage = null;
    target.titleText = null;
    target.backLayout = null;
    target.backImage = null;
  }
}
