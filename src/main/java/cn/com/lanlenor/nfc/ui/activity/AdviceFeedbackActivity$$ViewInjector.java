/*
 * Binds each view field of AdviceFeedbackActivity to the view with a fixed resource id inside the
 * given source, and clears those fields again. inject fills the fields and reset sets them back to
 * null.
 */
package cn.com.lanlenor.nfc.ui.activity;

import butterknife.ButterKnife;

public class AdviceFeedbackActivity$$ViewInjector {
  /**
   * Each lookup goes through finder.findRequiredView, which fails with an error naming the field
   * (the third argument) when the source has no view with that id. The result is then cast to the
   * field's widget type, so a layout view of another type fails here with a cast error.
   */
  public static void inject(ButterKnife.Finder finder, final cn.com.lanlenor.nfc.ui.activity.AdviceFeedbackActivity target, Object source) {
    target.rgGender = (android.widget.RadioGroup) finder.findRequiredView(source, 2131427390, "field 'rgGender'");
    target.etContent = (android.widget.EditText) finder.findRequiredView(source, 2131427400, "field 'etContent'");
    target.btnSubmit = (android.widget.Button) finder.findRequiredView(source, 2131427404, "field 'btnSubmit'");
    target.tvUsedNum = (android.widget.TextView) finder.findRequiredView(source, 2131427401, "field 'tvUsedNum'");
    target.llCategory = (android.widget.LinearLayout) finder.findRequiredView(source, 2131427384, "field 'llCategory'");
    target.btnCancle = (android.widget.Button) finder.findRequiredView(source, 2131427403, "field 'btnCancle'");
    target.etPhoneNum = (android.widget.EditText) finder.findRequiredView(source, 2131427394, "field 'etPhoneNum'");
    target.etName = (android.widget.EditText) finder.findRequiredView(source, 2131427388, "field 'etName'");
    target.etEmail = (android.widget.EditText) finder.findRequiredView(source, 2131427396, "field 'etEmail'");
    target.tvCategory = (android.widget.TextView) finder.findRequiredView(source, 2131427385, "field 'tvCategory'");
    target.ivBack = (android.widget.ImageView) finder.findRequiredView(source, 2131427755, "field 'ivBack'");
    target.etTitle = (android.widget.EditText) finder.findRequiredView(source, 2131427398, "field 'etTitle'");
  }

  /**
   * Sets every field that inject fills back to null, so the activity no longer holds its views.
   * Any use of these fields after this and before another inject hits a null reference.
   */
  public static void reset(cn.com.lanlenor.nfc.ui.activity.AdviceFeedbackActivity target) {
    target.rgGender = null;
    target.etContent = null;
    target.btnSubmit = null;
    target.tvUsedNum = null;
    target.llCategory = null;
    target.btnCancle = null;
    target.etPhoneNum = null;
    target.etName = null;
    target.etEmail = null;
    target.tvCategory = null;
    target.ivBack = null;
    target.etTitle = null;
  }
}
