/*
 * Connects the password-recovery screen's layout to FindPasswordActivity by looking up ten views
 * by id, casting each to its widget type and storing it in the matching activity field. Four of
 * those views (the find button, the code button and the two back views) also get a click listener
 * that hands every click to the activity's onButtonClick, which then branches on the view id. The
 * activity calls ButterKnife.inject(this) right after setContentView, so the fields stay null
 * until then, and reset sets the same ten fields back to null.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.lanlenor.nfc.R;

public class FindPasswordActivity$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing from the source, and the quoted text is used only
   * in that error. It names mEditFindPwdName and similar, while the value is actually stored in
   * nameEdit and the other fields as written.
   */
  public static void inject(ButterKnife.Finder finder, final cn.com.lanlenor.nfc.ui.activity.FindPasswordActivity activity, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_find_pwd_name, "field 'mEditFindPwdName'");
    activity.nameEdit = (cn.com.lanlenor.nfc.ui.widget.ClearEditText) view;
    view = finder.findRequiredView(source, R.id.edit_find_pwd_confirm, "field 'mEditFindPwdConfirm'");
    activity.confirmEdit = (cn.passguard.PassGuardEdit) view;
    view = finder.findRequiredView(source, R.id.edit_find_pwd_code, "field 'mEditFindPwdCode'");
    activity.codeEdit = (cn.com.lanlenor.nfc.ui.widget.ClearEditText) view;
    view = finder.findRequiredView(source, R.id.btn_find_pwd, "field 'mBtnFindPwd' and method 'onClick'");
    activity.findButton = (android.widget.Button) view;
    // Each clickable view gets its own ForwardingClickListener instance, but every instance calls
    // the same onButtonClick, so the view id decides what the click does.
    view.setOnClickListener(
      new ForwardingClickListener(activity)
    );
    view = finder.findRequiredView(source, R.id.edit_find_pwd, "field 'mEditFindPwd'");
    activity.passwordEdit = (cn.passguard.PassGuardEdit) view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'mBack' and method 'onClick'");
    activity.backImage = (android.widget.ImageView) view;
    view.setOnClickListener(
      new ForwardingClickListener(activity)
    );
    view = finder.findRequiredView(source, R.id.edit_find_pwd_phone, "field 'mEditFindPwdPhone'");
    activity.phoneEdit = (cn.com.lanlenor.nfc.ui.widget.ClearEditText) view;
    view = finder.findRequiredView(source, R.id.btn_find_pwd_code, "field 'mBtnFindPwdCode' and method 'onClick'");
    activity.codeButton = (android.widget.Button) view;
    view.setOnClickListener(
      new ForwardingClickListener(activity)
    );
    // Both btn_back and iv_back reach onButtonClick, and each of them finishes the activity.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    activity.backLayout = (android.widget.RelativeLayout) view;
    view.setOnClickListener(
      new ForwardingClickListener(activity)
    );
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    activity.titleView = (android.widget.TextView) view;
  }

  /**
   * Only the ten view fields are nulled; the click listeners set in inject are left on the views.
   */
  public static void reset(FindPasswordActivity activity) {
    activity.nameEdit = null;
    activity.confirmEdit = null;
    activity.codeEdit = null;
    activity.findButton = null;
    activity.passwordEdit = null;
    activity.backImage = null;
    activity.phoneEdit = null;
    activity.codeButton = null;
    activity.backLayout = null;
    activity.titleView = null;
  }

  /**
   * Keeps a strong reference to the activity for as long as the view holding the listener exists.
   */
  static class ForwardingClickListener implements View.OnClickListener {
    private final FindPasswordActivity activity;

    ForwardingClickListener(FindPasswordActivity activity) {
      this.activity = activity;
    }

    @Override public void onClick(View view) {
      activity.onButtonClick(view);
    }
  }
}
