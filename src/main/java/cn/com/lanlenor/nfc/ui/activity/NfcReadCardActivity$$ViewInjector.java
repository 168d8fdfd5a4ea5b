/*
 * inject looks each id up in source through Finder, stores the view in a field of the activity and
 * attaches its listeners; reset nulls those fields again. Every view is required, and the quoted
 * text names the field or method it serves when the lookup fails.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import cn.com.lanlenor.nfc.R;

/**
 * Binds the views of NfcReadCardActivity and routes its buttons: back and home to onHomeClick, the
 * recharge button to onRechargeClick (long press: startFlashRecharge), the hint to showPopup.
 */
public class NfcReadCardActivity$$ViewInjector {
  public static void inject(Finder finder, final NfcReadCardActivity target, Object source) {
    View view;
    // Plain fields are bound first; the button views follow, each looked up once and then stored
    // and given its listeners.
    target.rootLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.cardImage = (ImageView) finder.findRequiredView(source, R.id.read_card_image, "field 'cardImage'");
    target.titleText = (TextView) finder.findRequiredView(source, R.id.read_title, "field 'titleText'");
    target.balanceText = (TextView) finder.findRequiredView(source, R.id.read_balance, "field 'balanceText'");
    target.cardNoText = (TextView) finder.findRequiredView(source, R.id.read_card_no, "field 'cardNoText'");
    target.limitText = (TextView) finder.findRequiredView(source, R.id.read_limit, "field 'limitText'");
    target.tradeList = (ListView) finder.findRequiredView(source, R.id.read_trade_list, "field 'tradeList'");
    target.depositText = (TextView) finder.findRequiredView(source, R.id.read_deposit, "field 'depositText'");
    target.discountText = (TextView) finder.findRequiredView(source, R.id.read_discount, "field 'discountText'");
    target.discountValueText = (TextView) finder.findRequiredView(source, R.id.read_discount_value, "field 'discountValueText'");
    target.balanceBar = (TextView) finder.findRequiredView(source, R.id.read_balance_bar, "field 'balanceBar'");
    // backButton and hintText are both a field and a click target, so the one lookup serves both.
    view = finder.findRequiredView(source, R.id.read_back, "field 'backButton' and method 'onHomeClick'");
    target.backButton = (ImageButton) view;
    view.setOnClickListener(new BackClickListener(target));
    // read_home and read_recharge have no field, so only their listeners hold on to the activity.
    view = finder.findRequiredView(source, R.id.read_home, "method 'onHomeClick'");
    view.setOnClickListener(new HomeClickListener(target));
    view = finder.findRequiredView(source, R.id.read_recharge, "method 'onRechargeClick' and method 'startFlashRecharge'");
    view.setOnClickListener(new RechargeClickListener(target));
    // The same view takes a click listener and a long-click listener, one for each activity
    // method.
    view.setOnLongClickListener(new FlashRechargeLongClickListener(target));
    view = finder.findRequiredView(source, R.id.read_hint, "field 'hintText' and method 'showPopup'");
    target.hintText = (TextView) view;
    view.setOnClickListener(new PopupClickListener(target));
  }

  /**
   * Only fields are cleared; listeners already attached to the views keep their reference to the
   * activity.
   */
  public static void reset(NfcReadCardActivity target) {
    target.rootLayout = null;
    target.cardImage = null;
    target.titleText = null;
    target.balanceText = null;
    target.cardNoText = null;
    target.limitText = null;
    target.tradeList = null;
    target.depositText = null;
    target.discountText = null;
    target.discountValueText = null;
    target.balanceBar = null;
    target.backButton = null;
    target.hintText = null;
  }
}
