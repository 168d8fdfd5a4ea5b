/*
 * Wires the about screen's views to an AboutFragment. inject looks up four required views in the
 * given source, keeps two of them in the fragment's fields, and gives each view a click listener
 * that forwards the click to one fragment method. reset drops the two stored references again. It
 * leaves the listeners on the views, and they keep the fragment.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class AboutFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cn.com.lanlenor.nfc.ui.fragment.AboutFragment target, Object source) {
    View view;
    // The cast on the next line expects this id to resolve to a LinearLayout; any other view type
    // throws ClassCastException here.
    view = finder.findRequiredView(source, 2131427565, "field 'quickSetting' and method 'quickSetting'");
    target.quickSettingLayout = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new QuickSettingClickListener(target)
    );
    // This view becomes versionText, the label the fragment writes update status into, and
    // clicking it starts a manual update check.
    view = finder.findRequiredView(source, 2131427562, "field 'mVersion' and method 'checkUpdate'");
    target.versionText = (android.widget.TextView) view;
    view.setOnClickListener(
      new CheckUpdateClickListener(target)
    );
    // Only a listener is attached here; no field keeps this view, so reset has nothing to clear
    // for it.
    view = finder.findRequiredView(source, 2131427566, "method 'feedback'");
    view.setOnClickListener(
      new FeedbackClickListener(target)
    );
    view = finder.findRequiredView(source, 2131427564, "method 'supportMobile'");
    view.setOnClickListener(
      new SupportedModelsClickListener(target)
    );
  }

  /**
   * Clears only the two fields inject assigned.
   */
  public static void reset(cn.com.lanlenor.nfc.ui.fragment.AboutFragment target) {
    target.quickSettingLayout = null;
    target.versionText = null;
  }

  /**
   * Each listener class holds one fragment in a final field and calls a single fragment method on
   * every click, ignoring which view was clicked.
   */
  static class QuickSettingClickListener implements View.OnClickListener {
    QuickSettingClickListener(AboutFragment fragment) {
      this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
      fragment.openQuickRechargeSetting();
    }
    private final AboutFragment fragment;
  }

  static class CheckUpdateClickListener implements View.OnClickListener {
    CheckUpdateClickListener(AboutFragment fragment) {
      this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
      fragment.checkUpdate();
    }
    private final AboutFragment fragment;
  }

  static class FeedbackClickListener implements View.OnClickListener {
    FeedbackClickListener(AboutFragment fragment) {
      this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
      fragment.openFeedback();
    }
    private final AboutFragment fragment;
  }

  static class SupportedModelsClickListener implements View.OnClickListener {
    SupportedModelsClickListener(AboutFragment fragment) {
      this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
      fragment.openSupportedModels();
    }
    private final AboutFragment fragment;
  }
}
