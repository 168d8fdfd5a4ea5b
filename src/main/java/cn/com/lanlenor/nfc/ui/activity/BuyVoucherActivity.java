/*
 * Voucher purchase screen that moves through three fragments: buy, select, then pay. Each new
 * fragment is added over the hidden previous one and pushed on the back stack. stage (0, 1 or 2)
 * records the current step, and both the title back button and the back key act on it. When an NFC
 * intent carries an IsoDep tag, a new NfcApduExecutor opens a channel and reads the card record,
 * and the balance is passed to the buy fragment. On destroy, a VoucherEvent is posted if the
 * select step was reached and voucherPaid is set.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.apdu.ApduExecutorListener;
import cn.com.lanlenor.nfc.apdu.ApduResponse;
import cn.com.lanlenor.nfc.apdu.NfcApduExecutor;
import cn.com.lanlenor.nfc.apdu.tech.CardRecordRequest;
import cn.com.lanlenor.nfc.apdu.tech.CardRecordResponse;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.CardInfoException;
import cn.com.lanlenor.nfc.exception.OpenChannelException;
import cn.com.lanlenor.nfc.model.VoucherEvent;
import cn.com.lanlenor.nfc.ui.fragment.BuyVoucherFragment;
import cn.com.lanlenor.nfc.ui.fragment.PayVoucherFragment;
import cn.com.lanlenor.nfc.ui.fragment.SelectVoucherFragment;

import com.umpay.base.BaseTitleActivity;

import de.greenrobot.event.EventBus;

public class BuyVoucherActivity extends BaseTitleActivity implements ApduExecutorListener {

    /**
     * Static, so it is shared across instances; it is cleared in getLayoutId and read in
     * onDestroy.
     */
    public static boolean voucherPaid = false;

    private BuyVoucherFragment buyFragment;
    private SelectVoucherFragment selectFragment;
    private PayVoucherFragment payFragment;
    private FragmentManager fragmentManager;

    ProgressBar progressBar;

    private TextView tabStep1;
    private TextView tabStep2;
    private TextView tabPay;
    private TextView tabStep3;
    private TextView tabStep4;
    private TextView tabConfirm;

    /**
     * 0 while the buy fragment shows, 1 on the select fragment, 2 on the pay fragment.
     */
    private int stage = 0;

    @Override
    protected int getLayoutId() {
        // Cleared whenever the layout is requested, so a value left from an earlier instance
        // cannot trigger the event in onDestroy.
        voucherPaid = false;
        return R.layout.activity_buy_voucher;
    }

    @Override
    protected void initViews() {
        setTitleText("购买快充券");
        fragmentManager = getSupportFragmentManager();
        buyFragment = new BuyVoucherFragment();

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tabStep1 = (TextView) findViewById(R.id.step1);
        tabStep2 = (TextView) findViewById(R.id.step2);
        tabPay = (TextView) findViewById(R.id.tab_pay_voucher);
        tabStep3 = (TextView) findViewById(R.id.step3);
        tabStep4 = (TextView) findViewById(R.id.step4);
        tabConfirm = (TextView) findViewById(R.id.tab_confirm_voucher);

        // Steps 1 to 4 are marked and the bar starts at 75; showSelectFragment marks the pay and
        // confirm tabs and moves the bar to 100.
        tabStep1.setSelected(true);
        tabStep2.setSelected(true);
        tabStep3.setSelected(true);
        tabStep4.setSelected(true);
        progressBar.setProgress(75);

        // The count is read once and that many entries are popped at once, e.g. 2 entries means 2
        // pops, so the buy fragment is added onto an empty back stack.
        int num = getSupportFragmentManager().getBackStackEntryCount();
        for (int j = 0; j < num; j++) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        fragmentManager.beginTransaction()
                .add(R.id.content_layout, buyFragment, "1")
                .commitAllowingStateLoss();
    }

    @Override
    protected void onBackClick(View v) {
        // At stage 1 this goes back one step, and at stage 2 the pay fragment handles back itself.
        // Only at stage 0 does the default back behaviour run.
        if (stage == 1) {
            goBackStep();
        } else if (stage == 2) {
            backToPayFragment();
        } else {
            super.onBackClick(v);
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Posted only when the select step was reached (selectFragment is set) and voucherPaid is
        // true.
        if (selectFragment != null && voucherPaid) {
            EventBus.getDefault().post(new VoucherEvent());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (true) at stages 1 and 2, so the default handling that could close the
        // screen runs only at stage 0.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (stage == 1) {
                goBackStep();
            } else if (stage == 2) {
                backToPayFragment();
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void backToPayFragment() {
        if (payFragment != null) {
            payFragment.handleBackPressed();
        }
    }

    @Override
    protected void initNfcChannel() {
        // The IsoDep is handed to ContentManager before the channel is opened.
        ContentManager.getInstance().setIsoDep(isoDep);

        try {
            // On failure onChannelOpened never fires and the balance is not updated; the user is
            // asked to present the card again.
            apduExecutor.openChannel(1);
        } catch (OpenChannelException e) {
            e.printStackTrace();
            showMessage("未读取到卡片，请贴卡于手机背面NFC感应区重试！");
        }
    }

    @Override
    public void onChannelOpened(int slot) {
        // Once the channel is open, the card record is read; the reply arrives in onResponse.
        apduExecutor.execute(new CardRecordRequest());
    }

    public void showSelectFragment(VoucherEvent event) {
        // Set to 1 before the transaction; the bar animates from 75 to 100 over 300 ms.
        stage = 1;
        Bundle bundle = new Bundle();
        bundle.putSerializable("voucher", event);

        tabPay.setSelected(true);
        tabConfirm.setSelected(true);
        ValueAnimator animator = ValueAnimator.ofInt(75, 100).setDuration(300);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(value);
            }
        });

        // The select fragment is added over the hidden buy fragment, with a back-stack entry named
        // "1"; popping it shows the buy fragment again.
        selectFragment = new SelectVoucherFragment();
        selectFragment.setArguments(bundle);
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                        R.anim.slide_left_in, R.anim.slide_right_out)
                .hide(buyFragment)
                .add(R.id.content_layout, selectFragment, "2")
                .addToBackStack("1")
                .commitAllowingStateLoss();
    }

    public void showPayFragment(VoucherEvent event) {
        payFragment = new PayVoucherFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("voucher", event);
        payFragment.setArguments(bundle);
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out
                        , R.anim.slide_left_in, R.anim.slide_right_out)
                .hide(selectFragment)
                .add(R.id.content_layout, payFragment, "3")
                .addToBackStack("2")
                .commitAllowingStateLoss();
        // Set to 2 only after the pay transaction is committed.
        stage = 2;
    }

    @Override
    public void onResponse(ApduResponse response) {
        // Only a CardRecordResponse updates the balance; any other response is ignored.
        if (response != null && response instanceof CardRecordResponse) {
            CardRecordResponse recordResponse = (CardRecordResponse) response;
            if (buyFragment != null && recordResponse != null) {
                buyFragment.setBalance(recordResponse.getBalance());
            }
        }
    }

    @Override
    public void onError(Exception e) {
        // Only CardInfoException messages are shown; other errors produce no message.
        if (e instanceof CardInfoException) {
            showToast(((CardInfoException) e).getMessage());
        }
    }

    @Override
    public void onExecuteFinish() {
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean result = false;
        // Only ACTION_TECH_DISCOVERED intents whose tag supports IsoDep lead to a new read;
        // anything else leaves the current executor alone.
        if (intent != null && NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                isoDep = IsoDep.get(tag);
                result = isoDep != null;
            }
        }

        if (result) {
            if (apduExecutor != null) {
                // The old executor is closed before it is replaced by one bound to the new tag.
                apduExecutor.close();
            }
            apduExecutor = new NfcApduExecutor(isoDep, this);
            initNfcChannel();
        }
    }

    @Override
    public Class<?> getActivityClass() {
        return BuyVoucherActivity.class;
    }

    public void goBackStep() {
        // From stage 1, the tabs are unmarked and the bar animates from 100 back to 75 on the way
        // to stage 0. From stage 2, the stage drops to 1. The top back-stack entry is popped in
        // every case, so at stage 0 only that pop runs.
        if (stage == 1) {
            stage = 0;
            tabPay.setSelected(false);
            tabConfirm.setSelected(false);
            ValueAnimator animator = ValueAnimator.ofInt(100, 75).setDuration(300);
            animator.start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    progressBar.setProgress(value);
                }
            });
        } else if (stage == 2) {
            stage = 1;
        }
        getSupportFragmentManager().popBackStack();
    }

    public int getStage() {
        return stage;
    }

    @Override
    public void onExecuteStart() {
        
    }
}
