/*
 * Binds the views of a LoginActivity layout to the activity's fields, and sends taps on five of
 * them to the activity's handleClick. That method picks its action from the clicked view's id.
 * inject looks each id up through a ButterKnife Finder on the given source, so it can only run
 * once those views exist. reset sets all nine fields that inject assigns back to null, dropping
 * the activity's references to its views.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.ui.widget.ClearEditText;
import cn.passguard.PassGuardEdit;

public class LoginActivity$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so a missing id fails here instead of leaving a
   * null field. Each cast assumes the layout declares that id with a matching view type.
   */
  public static void inject(final ButterKnife.Finder finder, final LoginActivity target, Object source) {
    target.editName = (ClearEditText) finder.findRequiredView(source, R.id.edit_name, "field 'mEditName'");
    // view is reused for each binding that also gets a click listener, because the same object is
    // both stored in a field and given the listener.
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onclik'");
    target.layoutBack = (RelativeLayout) view;
    // target is final so that the listener can capture it; the clicked view is passed on
    // unchanged, and its id chooses the branch in handleClick.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          target.handleClick(v);
        }
      });
    target.editPwd = (PassGuardEdit) finder.findRequiredView(source, R.id.edit_pwd, "field 'mEditPwd'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onclik'");
    target.btnLogin = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          target.handleClick(v);
        }
      });
    target.checkBox = (CheckBox) finder.findRequiredView(source, R.id.check_remeber, "field 'mCheckBox'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mBack' and method 'onclik'");
    target.ivBack = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          target.handleClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'onclik'");
    target.btnRegister = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          target.handleClick(v);
        }
      });
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_findpwd, "field 'mTvFindPwd' and method 'onclik'");
    target.tvFindPwd = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          target.handleClick(v);
        }
      });
  }

  /**
   * Clears exactly the nine fields assigned in inject. The listeners that were set on the views
   * are not removed here.
   */
  public static void reset(LoginActivity target) {
    target.editName = null;
    target.layoutBack = null;
    target.editPwd = null;
    target.btnLogin = null;
    target.checkBox = null;
    target.ivBack = null;
    target.btnRegister = null;
    target.tvTitle = null;
    target.tvFindPwd = null;
  }
}
