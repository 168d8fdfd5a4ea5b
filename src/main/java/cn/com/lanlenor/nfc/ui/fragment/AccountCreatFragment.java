/*
 * Lets a signed-in user open a card account from a card number, a six-digit password typed twice
 * into PassGuardEdit fields, and an SMS code. Every edit runs afterTextChanged, which re-checks
 * the form and decides whether the send-code and create buttons can be clicked. Clicks go through
 * onViewClick to AsyncLoader: request type 0 asks for an SMS code and keeps the returned smsSeq,
 * and type 1 sends the account request and, on success, swaps in AccountInfoFragment. A Timer
 * posts a tick each second to a Handler that counts the send-code button down from 60, and the
 * counting flag keeps afterTextChanged off that button meanwhile.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.CreatAccountRequest;
import cn.com.lanlenor.nfc.model.CreatAccountResponse;
import cn.com.lanlenor.nfc.model.GetMessageTestRequest;
import cn.com.lanlenor.nfc.model.GetMessageTestResponse;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.ui.activity.WebActivity;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.MobileLocalInfoUtils;
import cn.com.lanlenor.nfc.utils.NetworkUtil;
import cn.com.lanlenor.nfc.utils.T;
import cn.passguard.PassGuardEdit;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @description : 创建账户
 */
public class AccountCreatFragment extends BaseFragment implements TextWatcher, AsyncLoader.OnLoadListener {
    /**
     * Bound by AccountCreatFragment$$ViewInjector and set to null by its reset, so they are usable
     * only while the view exists.
     */
    TextView createButton;
    TextView webLink;
    EditText checkNoEdit;
    CheckBox agreeCheckBox;
    EditText cardNoEdit;
    TextView checkButton;
    private String loginName;//登录名
    private String mobileNum;//手机号
    private String customerId;//客户ID
    private String sessionId;//sessionid
    /**
     * Sequence number from a successful SMS code answer; it stays null until one arrives, and it
     * is sent with the account request.
     */
    private String smsSeq;
    private String cardNo;//卡号
    /**
     * Holds what passwordEdit.getOutput1 returns, which is what the account request sends; the
     * visible text goes to passwordText and is used only for the six-character check.
     */
    private String password;//密码
    private String confirmPassword;//确认密码
    private String checkCode;//验证码
    private PassGuardEdit passwordEdit;//密码输入框
    private PassGuardEdit confirmPasswordEdit;//确认密码输入框
    private String passwordText;
    private String confirmPasswordText;
    /**
     * The countdown has three parts: the timer thread only posts messages, while the handler
     * changes the second counter and the button.
     */
    Timer countdownTimer;
    int countdownSeconds;
    Handler timerHandler;
    private View.OnFocusChangeListener focusChangeListener;//设置失去焦点事件监听
    /**
     * 1 when the card number passes validateCardNo and both password texts have six characters
     * with matching outputs, otherwise 0.
     */
    private int validFlag = 0;//有效标志
    /**
     * 1 while the countdown runs; afterTextChanged leaves the send-code button alone until the
     * handler sets this back to 0.
     */
    int counting = 0;
    /**
     * Made once per fragment instance and used both as the cipher key of the two password fields
     * and as SrandNum in the account request; both uses read this one value.
     */
    private String randomKey = DateUtil.randomString();

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_accountcreat;
    }

    /**
     * Called by AsyncLoader with the type it was built with: 0 for the SMS code request, 1 for
     * account creation, and null for any other type. Both requests send the user fields that
     * initListeners filled.
     */
    @Override
    public final IModel sendRequest(int requestType) throws MyHttpException {
        IModel response = null;
        switch (requestType) {
            case 0:
                // getCurrentDateTime gives the request date at index 0 and the time at index 1.
                String[] dateTime1 = DateUtil.getCurrentDateTime();
                GetMessageTestRequest request0 = new GetMessageTestRequest();
                request0.setFunCode("2701");
                request0.setReqDate(dateTime1[0]);
                request0.setReqTime(dateTime1[1]);
                request0.setCalling(mobileNum);
                request0.setChannelCode("3103");
                request0.setSmsBusiType("1");
                request0.setLogonId(loginName);
                request0.setImei(MobileLocalInfoUtils.getImei(getActivity()));
                response = ContentManager.getInstance().requestMessageTest(request0);
                break;
            case 1:
                String[] dateTime = DateUtil.getCurrentDateTime();
                CreatAccountRequest request = new CreatAccountRequest();
                request.setFunCode("BDKPKH");
                request.setReqDate(dateTime[0]);
                request.setReqTime(dateTime[1]);
                request.setCustomerId(customerId);
                request.setSessionId(sessionId);
                request.setCalling(mobileNum);
                // smsSeq and checkCode tie this request to the code sent by request 0; if no code
                // answer arrived, smsSeq is still null here.
                request.setSmsSeq(smsSeq);
                request.setCardNo(cardNo);
                request.setPassword(password);
                request.setSrandNum(randomKey);
                request.setMsgVerifyCode(checkCode);
                response = ContentManager.getInstance().requestCreateAccount(request);
                break;
        }
        return response;
    }

    /**
     * Sets up the password fields and the text watcher; the card number focus listener is made
     * here but attached only by onTextChanged.
     */
    @Override
    protected final void initViews(View view) {
        webLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        passwordEdit = (PassGuardEdit) view.findViewById(R.id.et_password);
        confirmPasswordEdit = (PassGuardEdit) view.findViewById(R.id.et_confirmpassword);
        focusChangeListener = new CardNoFocusListener(this);
        PassGuardEdit.setLicense("SjV3OVR3bmJUM2kyVTLoMCweQqcaxLBeSMwzB7CsuWIhK8HFlrPeyGPRuIigKDQcA9x2L3NjO1PaTqCnSGMgMQecrPN1JMiYNS1mPVtPBCusTPGzSbAgQkZVRsVwUjhNGexADKfKP2GtBArvO8dBcrxEDL81ZL3NCLxhOvihKkB2oyO5GdAfOxAENKuZDiqfLbiZrfvCKSBwHNz7zeYwECErWGInZB10rdO2DJagiURiHuUeCuG7bWCiPrRtza2ijGJ1PxwacUGrt4PhRIN7ZqApmc7lb86gSw3sAy1cAfBkAPtnALDjdKtvTD8yDnrzKyEGg+M8cDE6vMEDpbwDkhHbMKHqaGN8Ai5oyCD8Wf9=");
        // Both password fields get the same randomKey, six-character limit and number pad;
        // afterTextChanged compares their getOutput1 values.
        passwordEdit.setCipherKey(randomKey);
        passwordEdit.setMaxLength(6);
        passwordEdit.setWatchOutside(true);
        passwordEdit.useNumberPad(true);
        passwordEdit.initPassGuardKeyBoard();
        confirmPasswordEdit.setCipherKey(randomKey);
        confirmPasswordEdit.setMaxLength(6);
        confirmPasswordEdit.setWatchOutside(true);
        confirmPasswordEdit.useNumberPad(true);
        confirmPasswordEdit.initPassGuardKeyBoard();
        timerHandler = new CountdownHandler(this);
        // All four fields report to the same watcher, so an edit in any of them re-evaluates both
        // buttons.
        cardNoEdit.addTextChangedListener(this);
        checkNoEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
        // The create button starts unclickable, and only afterTextChanged makes it clickable
        // again.
        createButton.setClickable(false);

    }

    // 卡号长度为16、17或20位时截取前16位，否则视为无效
    final boolean validateCardNo() {
        // The length test uses the trimmed text, but the cut is made on cardNo as stored, and the
        // field itself changes, so callers see the shortened value. Example: 20 or 17 digits
        // become their first 16, while 18 or 19 digits return false. cardNo must be set before the
        // call.
        boolean flag = true;
        if (cardNo.trim().length() == 20) {
            cardNo = cardNo.substring(0, 16);
        } else if (cardNo.trim().length() == 17) {
            cardNo = cardNo.substring(0, 16);
        } else if (cardNo.trim().length() == 16) {
            cardNo = cardNo.substring(0, 16);
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public final void onLoadSuccess(IModel iModel, int requestType) {
        // The answer may come after the page is gone and its views are reset.
        if (iModel != null && getView() != null) {
            if (iModel instanceof GetMessageTestResponse) {
                GetMessageTestResponse response = (GetMessageTestResponse) iModel;
                String flag = response.getFunCode();
                // Only funCode 2701 with retCode 0000 counts as sent; otherwise the server memo is
                // shown, and the send-code button gets its label and clickability back.
                if ("2701".equals(flag) && "0000".equals(response.getRetCode())) {
                    smsSeq = response.getSmsSeq();
                } else {
                    showMessage(response.getMemo());
                    checkButton.setClickable(true);
                    checkButton.setText("发送" + "\n" + "验证码");
                }
            }
            if (iModel instanceof CreatAccountResponse) {
                CreatAccountResponse accountResponse = (CreatAccountResponse) iModel;

                String flag = accountResponse.getFunCode();
                // The countdown is cancelled before the fragment is replaced, so no more ticks
                // post to this fragment's handler. The card number of the answer (its 16 digits)
                // goes to AccountInfoFragment under the "cardno" key.
                if ("BDKPKH".equals(flag) && "0000".equals(accountResponse.getRetCode())) {
                    AccountInfoFragment fragment = new AccountInfoFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("cardno", accountResponse.getCardNo());
                    fragment.setArguments(bundle2);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.container_layout, fragment);
                    transaction.commit();
                } else {
                    // A refused request leaves the form as it is, so the user can change it and
                    // send again.
                    showMessage(accountResponse.getMemo());
                }
            }
        }
    }

    @Override
    public final void onLoadStart(int requestType) {

    }

    @Override
    public final void onLoadEnd(int requestType) {

    }

    /**
     * For the SMS request the send-code button is re-enabled; any failure while the view exists
     * shows the exception's message.
     */
    @Override
    public final void onLoadFailed(Exception e, int requestType) {
        if (getView() == null) {
            return;
        }
        switch (requestType) {
            case 0:
                checkButton.setEnabled(true);
                break;
        }
        showMessage(e.getMessage());
    }

    /**
     * setText fires the text watcher, so the buttons are re-evaluated for the new card number.
     */
    public final void setCardNo(String s) {
        cardNoEdit.setText(s);
    }

    /**
     * Copies login name, mobile number, customer id and session id from the stored user info; the
     * two requests send these.
     */
    @Override
    protected final void initListeners() {
        loginName = ContentManager.getInstance().getFileUserInfo().getLoginname();
        mobileNum = ContentManager.getInstance().getFileUserInfo().getMobileNum();
        customerId = ContentManager.getInstance().getFileUserInfo().getCustomerId();
        sessionId = ContentManager.getInstance().getFileUserInfo().getSessionId();
    }

    /**
     * Shared by the three listeners bound in the view injector, which all pass their view here.
     */
    public final void onViewClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_checkno:
                // The request and the countdown each check the network on their own; without a
                // connection only the message shows and no countdown starts.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    showMessage("网络无法连接，请检查你的手机是否联网！");
                } else {
                    AsyncLoader asyncLoader = new AsyncLoader(0);
                    asyncLoader.setOnLoadListener(AccountCreatFragment.this);
                    asyncLoader.execute();
                }
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    // The handler runs on the same thread that handles this click, so the
                    // zero-delay first tick is processed only after countdownSeconds is set to 60,
                    // and it shows 59. Sixty ticks reach 0, and the next one cancels the timer.
                    countdownTimer = new Timer();
                    countdownTimer.schedule(new CountdownTask(this), 0, 1000);
                    countdownSeconds = 60;
                }
                checkButton.setBackgroundResource(R.drawable.common_login_bt_bg_selector);
                checkButton.setTextColor(getResources().getColor(R.color.login_register_value));
                break;
            case R.id.btn_create:
                // Nothing is sent unless the agreement box is checked. The fields are read again
                // here, so cardNo carries the text as typed rather than any cut made by
                // validateCardNo.
                if (agreeCheckBox.isChecked()) {
                    cardNo = cardNoEdit.getText().toString();
                    password = passwordEdit.getOutput1();
                    checkCode = checkNoEdit.getText().toString();
                    // The account page opens from the BDKPKH answer in onLoadSuccess.
                    AsyncLoader asyncLoader = new AsyncLoader(1);
                    asyncLoader.setOnLoadListener(AccountCreatFragment.this);
                    asyncLoader.execute();
                } else {
                    showMessage("请认真阅读示例卡协议");
                }
                break;
            case R.id.tv_web:
                intent = new Intent(getActivity(), WebActivity.class);
                // Opens the bundled agreement page in WebActivity through its web_url and title
                // extras.
                intent.putExtra("web_url", "file:///android_asset/html/index.html");
                intent.putExtra("title", "一卡通协议");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        cardNoEdit.setOnFocusChangeListener(focusChangeListener);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads every field afresh on each edit. Example: a 16-digit card, six characters in each
        // password field and equal outputs give validFlag 1. Unequal outputs give 0 and show a
        // toast on every edit while both fields hold six characters.
        cardNo = cardNoEdit.getText().toString();
        password = passwordEdit.getOutput1();
        confirmPassword = confirmPasswordEdit.getOutput1();
        passwordText = passwordEdit.getText().toString();
        confirmPasswordText = confirmPasswordEdit.getText().toString();
        checkCode = checkNoEdit.getText().toString();
        Boolean passWordFlag;
        if (validateCardNo()) {
            if ((passwordText.trim().length() != 6) || (confirmPasswordText.trim().length() != 6)) {
                passWordFlag = false;
            } else if (password.equals(confirmPassword)) {
                passWordFlag = true;
            } else {
                T.showShortToast(getActivity(), "您输入的两次密码不一致，请重试。");
                passWordFlag = false;
            }
        } else {
            passWordFlag = false;
        }
        if (passWordFlag) {
            validFlag = 1;
        } else {
            validFlag = 0;
        }
        // The send-code button follows validFlag only when no countdown runs, so edits during the
        // countdown cannot re-enable it.
        if (counting == 0) {
            if (validFlag == 1) {
                checkButton.setClickable(true);
                checkButton.setBackgroundResource(R.drawable.common_btn_bg_selector);
                checkButton.setTextColor(getResources().getColor(R.color.white));
            } else if (validFlag == 0) {
                checkButton.setClickable(false);
                checkButton.setBackgroundResource(R.drawable.common_btn_noclick);
                checkButton.setTextColor(getResources().getColor(R.color.my_btn_noclick_value));

            }
        }
        // Create also needs a non-empty SMS code, whatever the countdown state.
        if (!checkCode.equals("") &&  validFlag == 1) {
            createButton.setClickable(true);
            createButton.setBackgroundResource(R.drawable.common_btn_bg_selector);
            createButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            createButton.setClickable(false);
            createButton.setBackgroundResource(R.drawable.common_btn_noclick);
            createButton.setTextColor(getResources().getColor(R.color.my_btn_noclick_value));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving during the countdown stops its ticks, which would update the gone views.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // removeMessages also drops ticks that were queued before the timer stopped.
        timerHandler.removeMessages(1);
    }

    /**
     * Runs on the Timer's own thread and only posts message 1, leaving all view work to
     * CountdownHandler.
     */
    static class CountdownTask extends TimerTask {
        final AccountCreatFragment fragment;
        private final int messageWhat = 1;

        CountdownTask(AccountCreatFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.timerHandler.sendEmptyMessage(this.messageWhat);
        }
    }

    /**
     * Attached to the card number field by onTextChanged; on losing focus it warns when
     * validateCardNo fails, and that check may also shorten cardNo.
     */
    static class CardNoFocusListener implements View.OnFocusChangeListener {
        final AccountCreatFragment fragment;

        CardNoFocusListener(AccountCreatFragment fragment) {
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

    /**
     * Created in initViews with no looper argument, so it handles messages on the thread that ran
     * initViews. Each message 1 takes one second off the count and shows it. At 0 it cancels the
     * timer, clears counting and restores the button, which afterTextChanged may then change.
     */
    static class CountdownHandler extends Handler {
        final AccountCreatFragment fragment;

        CountdownHandler(AccountCreatFragment fragment1) {
            super();
            fragment = fragment1;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: {
                    if (fragment.countdownSeconds > 0) {
                        this.fragment.countdownSeconds--;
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
}
