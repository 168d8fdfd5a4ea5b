/*
 * Wires the account-creation layout into AccountCreatFragment. inject looks up six required views
 * by id and stores them in the fragment's fields. It gives the create button, the web link and the
 * send-code button one listener each, and reset sets the same six fields back to null. All three
 * listeners do the same thing: they pass the clicked view to onViewClick, which tells them apart
 * by view id, so the branch taken depends only on the view's id and not on which listener class
 * fired.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AccountCreatFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final AccountCreatFragment target, Object source) {
    View view;
    // The third argument only describes the binding, for the error raised when a required view is
    // missing; its field and method names differ from the fields actually assigned.
    view = finder.findRequiredView(source, 2131427584, "field 'mTvCreatButton' and method 'onClick'");
    target.createButton = (TextView) view;
    view.setOnClickListener(new CreateClickListener(target));
    view = finder.findRequiredView(source, 2131427583, "field 'mTvWeb' and method 'onClick'");
    target.webLink = (TextView) view;
    view.setOnClickListener(new WebLinkClickListener(target));
    target.checkNoEdit = (EditText) finder.findRequiredView(source, 2131427580, "field 'mEtCheckNo'");
    target.agreeCheckBox = (CheckBox) finder.findRequiredView(source, 2131427582, "field 'mCbAgree'");
    target.cardNoEdit = (EditText) finder.findRequiredView(source, 2131427577, "field 'mEtCardNo'");
    view = finder.findRequiredView(source, 2131427581, "field 'mTvCheckButton' and method 'onClick'");
    target.checkButton = (TextView) view;
    view.setOnClickListener(new SendCodeClickListener(target));
  }

  /**
   * After reset, fragment code must check getView() before touching these fields, as the
   * fragment's load callbacks do.
   */
  public static void reset(AccountCreatFragment target) {
    target.createButton = null;
    target.webLink = null;
    target.checkNoEdit = null;
    target.agreeCheckBox = null;
    target.cardNoEdit = null;
    target.checkButton = null;
  }

  static class CreateClickListener implements View.OnClickListener {
    private final AccountCreatFragment fragment;
    CreateClickListener(AccountCreatFragment fragment) { this.fragment = fragment; }
    @Override
    public void onClick(View view) {
      fragment.onViewClick(view
      );
    }
  }

  static class WebLinkClickListener implements View.OnClickListener {
    private final AccountCreatFragment fragment;
    WebLinkClickListener(AccountCreatFragment fragment) { this.fragment = fragment; }
    @Override
    public void onClick(View view) {
      fragment.onViewClick(view
      );
    }
  }

  static class SendCodeClickListener implements View.OnClickListener {
    private final AccountCreatFragment fragment;
    SendCodeClickListener(AccountCreatFragment fragment) { this.fragment = fragment; }
    @Override
    public void onClick(View view) {
      fragment.onViewClick(view
      );
    }
  }
}
