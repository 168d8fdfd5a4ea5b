package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;

/**
 * Forwards clicks on the header back layout to the activity's onClick.
 */
class CardManagerActivity$$ViewInjector$1 implements View.OnClickListener {
  private final CardManagerActivity activity;

  CardManagerActivity$$ViewInjector$1(CardManagerActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.onClick(view);
  }
}
