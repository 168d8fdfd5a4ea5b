package cn.com.lanlenor.nfc.ui.fragment;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it only posts message 1 for timerHandler to process on the main
 * thread.
 */
class AccountCreatFragment$1 extends TimerTask {
    final AccountCreatFragment fragment;
    private final int messageWhat = 1;

    AccountCreatFragment$1(AccountCreatFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.timerHandler.sendEmptyMessage(this.messageWhat);
    }
}
