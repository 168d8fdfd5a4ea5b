package cn.com.lanlenor.nfc.ui.fragment;

import android.os.Handler;
import android.os.Message;

import cn.com.lanlenor.nfc.R;

class AccountCreatFragment$3 extends Handler {
    final AccountCreatFragment fragment;

    AccountCreatFragment$3(AccountCreatFragment fragment1) {
        super();
        fragment = fragment1;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                // Each tick takes off one second, keeps the button unclickable and sets counting
                // so afterTextChanged won't re-enable it. At zero the timer is cancelled, counting
                // cleared and the button restored.
                if (fragment.countdownSeconds > 0) {
                    AccountCreatFragment fragment = this.fragment;
                    fragment.countdownSeconds = (fragment.countdownSeconds - 1);
                    this.fragment.checkButton.setText((new StringBuilder(String.valueOf(this.fragment.countdownSeconds))).append("秒以后\n").append("重新获取").toString());
                    this.fragment.checkButton.setClickable(false);
                    this.fragment.counting = 1;
                } else {
                    if(this.fragment.countdownTimer != null) {
                        this.fragment.countdownTimer.cancel();
                    }
                    this.fragment.counting = 0;
                    this.fragment.checkButton.setClickable(true);
                    this.fragment.checkButton.setText((new StringBuilder("发送\n")).append("验证码").toString());
                    this.fragment.checkButton.setBackgroundResource(R.drawable.common_btn_bg_selector);
                    this.fragment.checkButton.setTextColor(this.fragment.getResources().getColor(R.color.white));
                }
                break;
            }
        }
    }
}
