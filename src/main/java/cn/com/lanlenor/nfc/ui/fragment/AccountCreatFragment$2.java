package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;

import cn.com.lanlenor.nfc.utils.T;

class AccountCreatFragment$2 implements View.OnFocusChangeListener {
    final AccountCreatFragment fragment;

    AccountCreatFragment$2(AccountCreatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (!this.fragment.validateCardNo()) {
                T.showShortToast(this.fragment.getActivity(), "请输入正确一卡通卡号!");
            }
        }
    }
}
