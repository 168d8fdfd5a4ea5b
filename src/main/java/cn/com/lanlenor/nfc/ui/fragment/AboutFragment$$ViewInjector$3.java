package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;

/**
 * Click handler for the feedback view; opens AdviceFeedbackActivity.
 */
class AboutFragment$$ViewInjector$3 implements View.OnClickListener {
  AboutFragment$$ViewInjector$3(AboutFragment fragment) {
    this.fragment = fragment;
  }
  @Override
  public void onClick(View view) {
    fragment.openFeedback();
  }
  private final AboutFragment fragment;
}
