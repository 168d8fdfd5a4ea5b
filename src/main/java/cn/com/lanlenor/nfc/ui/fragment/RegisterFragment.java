/*
 * Registers a new user. onClick checks the form on the UI thread, then AsyncLoader runs
 * sendRequest in the background and reports back through the OnLoadListener callbacks under the
 * same tag. Asking for the SMS code also starts a countdown on the code button, driven once a
 * second by the Handler. The code response's smsSeq is kept in a field and sent with the
 * registration, so the code is requested on the same form before submitting.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.Button;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.GetMessageTestRequest;
import cn.com.lanlenor.nfc.model.GetMessageTestResponse;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.RegisterResponse;
import cn.com.lanlenor.nfc.model.RegisterResquest;
import cn.com.lanlenor.nfc.ui.widget.ClearEditText;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.MobileLocalInfoUtils;
import cn.com.lanlenor.nfc.utils.NetworkUtil;
import cn.com.lanlenor.nfc.utils.StringUtil;
import cn.com.lanlenor.nfc.utils.T;
import cn.passguard.PassGuardEdit;

/**
 * 注册. The form of RegisterActivity: login name, phone number, password twice and the SMS code.
 * Request 2 asks for the code (2701, smsBusiType "0"); request 1 registers (2702) and, on success,
 * closes the screen so the new user can log in.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener,
        AsyncLoader.OnLoadListener {

    private ClearEditText nameEdit;
    private ClearEditText phoneEdit;
    private ClearEditText codeEdit;
    private PassGuardEdit passwordEdit;
    private PassGuardEdit confirmEdit;
    private Button codeButton;

    /** One per form: the cipher key of both password fields, sent as srandNum. */
    private String randomKey = DateUtil.randomString();

    /**
     * Form values are copied here in onClick and read later by sendRequest on the background
     * thread.
     */
    private String logonId;
    private String phone;
    private String password;
    private String confirmPassword;
    private String verifyCode;
    /**
     * Sequence number from a successful code request; it stays null until one arrives and is sent
     * as it is with the registration.
     */
    private String smsSeq;

    /**
     * The Handler is created with the fragment on the UI thread, so the countdown ticks run there
     * and may touch the button.
     */
    private final Handler handler = new Handler();
    /**
     * Seconds left: load(2) sets it to 60, and each tick shows the value and then decrements it.
     */
    private int countdown;

    /** Ticks the code button once a second for 60 s, then gives it back. */
    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            if (codeButton == null) {
                return;
            }
            // Starting from 60, the ticks show 60, 59, … 1, one per second. The tick that finds 0
            // stops posting and gives the button back, about 60 s after the request.
            if (countdown > 0) {
                codeButton.setText(countdown + "秒以后\n重新获取");
                countdown--;
                handler.postDelayed(this, 1000);
            } else {
                codeButton.setClickable(true);
                codeButton.setText("获 取\n验证码");
                codeButton.setBackgroundResource(R.drawable.btn_code_normal);
            }
        }
    };

    /** Long presses are consumed, so the password fields offer no copy and paste. */
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initViews(View view) {
        nameEdit = (ClearEditText) view.findViewById(R.id.edit_register_name);
        phoneEdit = (ClearEditText) view.findViewById(R.id.edit_register_phone);
        codeEdit = (ClearEditText) view.findViewById(R.id.edit_register_code);
        passwordEdit = (PassGuardEdit) view.findViewById(R.id.edit_register_pwd);
        confirmEdit = (PassGuardEdit) view.findViewById(R.id.edit_register_confirm);
        codeButton = (Button) view.findViewById(R.id.btn_register_code);
        // Both password fields use the one randomKey, so the two outputs compared in onClick come
        // from the same key, and that key goes out as srandNum.
        for (PassGuardEdit edit : new PassGuardEdit[] {passwordEdit, confirmEdit}) {
            edit.setCipherKey(randomKey);
            edit.setMaxLength(20);
            edit.setWatchOutside(true);
            edit.initPassGuardKeyBoard();
            edit.setOnLongClickListener(longClickListener);
        }
        view.findViewById(R.id.btn_register_submit).setOnClickListener(this);
        codeButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        // Every click reads all the fields again, so a request always carries what is on screen at
        // that moment.
        logonId = nameEdit.getText().toString();
        phone = phoneEdit.getText().toString();
        password = passwordEdit.getOutput1();
        confirmPassword = confirmEdit.getOutput1();
        verifyCode = codeEdit.getText().toString();
        // The length is checked on the typed text, while the comparison and the request use
        // getOutput1.
        String plainPassword = passwordEdit.getText().toString();

        // Name and phone are checked for both buttons. The code button stops after these checks,
        // so a code can be requested before any password is entered.
        if (logonId.trim().length() < 6 || logonId.trim().length() > 20) {
            showMessage("请输入6~20位的正确登录名称。");
        } else if (!StringUtil.isMobileNumber(phone) || phone.trim().length() != 11) {
            showMessage("请输入正确的手机号码。");
        } else if (v.getId() == R.id.btn_register_code) {
            load(2);
        } else if (plainPassword.trim().length() < 6 || plainPassword.trim().length() > 20) {
            showMessage("请输入6~20位的正确密码。");
        } else if (!password.equals(confirmPassword)) {
            showMessage("您两次输入的密码不匹配，请重新输入。");
        } else if (verifyCode.trim().length() == 0) {
            showMessage("请您输入验证码。");
        } else {
            load(1);
        }
    }

    private void load(int tag) {
        // When offline, neither the request nor the countdown starts.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showMessage("网络无法连接，请检查你的手机是否联网！");
            return;
        }
        // The button is disabled and the countdown begins before the request is sent, and the
        // countdown runs its full 60 s whatever the reply.
        if (tag == 2) {
            codeButton.setClickable(false);
            codeButton.setBackgroundResource(R.drawable.btn_code_counting);
            countdown = 60;
            handler.post(countdownTick);
        }
        AsyncLoader loader = new AsyncLoader(tag);
        loader.setOnLoadListener(this);
        loader.execute();
    }

    @Override
    public IModel sendRequest(int tag) throws MyHttpException {
        // Element 0 is the date and element 1 the time, used by both requests.
        String[] dateTime = DateUtil.getCurrentDateTime();
        if (tag == 2) {
            GetMessageTestRequest request = new GetMessageTestRequest();
            request.setFunCode("2701");
            request.setReqDate(dateTime[0]);
            request.setReqTime(dateTime[1]);
            request.setCalling(phone);
            request.setChannelCode("3103");
            request.setSmsBusiType("0");
            request.setLogonId(logonId);
            request.setImei(MobileLocalInfoUtils.getImei(getActivity()));
            return ContentManager.requestMessageTest(request);
        }
        // Any tag other than 2 builds the registration request.
        RegisterResquest request = new RegisterResquest();
        request.setFunCode("2702");
        request.setReqDate(dateTime[0]);
        request.setReqTime(dateTime[1]);
        request.setLogonId(logonId);
        request.setPassword(password);
        request.setConfirmPassword(confirmPassword);
        request.setCalling(phone);
        request.setMsgVerifyCode(verifyCode);
        request.setSmsSeq(smsSeq);
        request.setSrandNum(randomKey);
        request.setImei(MobileLocalInfoUtils.getImei(getActivity()));
        return ContentManager.requestRegister(request);
    }

    @Override
    public void onLoadStart(int tag) {
        // Only registration shows the progress dialog; for the code request the countdown is the
        // feedback.
        if (tag == 1) {
            showProgress("正在处理中，请稍等...");
        }
    }

    @Override
    public void onLoadSuccess(IModel model, int tag) {
        if (model instanceof GetMessageTestResponse) {
            GetMessageTestResponse response = (GetMessageTestResponse) model;
            // Success needs both the expected function code and isSuccess; any other reply shows
            // the server's memo.
            if ("2701".equals(response.getFunCode()) && response.isSuccess()) {
                smsSeq = response.getSmsSeq();
            } else {
                showMessage(response.getMemo());
            }
        } else if (model instanceof RegisterResponse) {
            RegisterResponse response = (RegisterResponse) model;
            if ("2702".equals(response.getFunCode()) && response.isSuccess()) {
                T.showShortToast(getActivity(), "注册成功，请登录。");
                // Only a successful registration closes the screen; a failure keeps the form
                // filled for another try.
                getActivity().finish();
            } else {
                showMessage(response.getMemo());
            }
        }
    }

    @Override
    public void onLoadFailed(Exception e, int tag) {
        // Failures of either request land here; after a failed code request the countdown keeps
        // running.
        showMessage(e.getMessage());
    }

    @Override
    public void onLoadEnd(int tag) {
        if (tag == 1) {
            hideProgress();
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the pending tick stops the countdown from touching the button after the view is
        // gone.
        handler.removeCallbacks(countdownTick);
        super.onDestroyView();
    }
}
