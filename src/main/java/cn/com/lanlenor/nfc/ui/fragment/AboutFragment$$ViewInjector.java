package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class AboutFragment$$ViewInjector {
  /**
   * Stores two views on target and attaches click handlers to four; the casts throw
   * ClassCastException if a view has another type.
   */
  public static void inject(ButterKnife.Finder finder, final cn.com.lanlenor.nfc.ui.fragment.AboutFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427565, "field 'quickSetting' and method 'quickSetting'");
    target.quickSettingLayout = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new AboutFragment$$ViewInjector$1(target)
    );
    // The version text is both a stored field and the click target for manual update checks.
    view = finder.findRequiredView(source, 2131427562, "field 'mVersion' and method 'checkUpdate'");
    target.versionText = (android.widget.TextView) view;
    view.setOnClickListener(
      new AboutFragment$$ViewInjector$2(target)
    );
    view = finder.findRequiredView(source, 2131427566, "method 'feedback'");
    view.setOnClickListener(
      new AboutFragment$$ViewInjector$3(target)
    );
    view = finder.findRequiredView(source, 2131427564, "method 'supportMobile'");
    view.setOnClickListener(
      new AboutFragment$$ViewInjector$4(target)
    );
  }

  /**
   * Clears only the two stored fields; the click listeners stay on the views.
   */
  public static void reset(cn.com.lanlenor.nfc.ui.fragment.AboutFragment target) {
    target.quickSettingLayout = null;
    target.versionText = null;
  }
}
