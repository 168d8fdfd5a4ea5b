/*
 * Password-recovery screen: the user fills in a login name, a phone number, a new password twice
 * in PassGuardEdit fields, and an SMS code. The code button runs submitForm(2), which validates
 * every field, starts an AsyncLoader tagged 2 and a 60-second countdown. sendRequest then sends
 * request 2701, and onLoadSuccess keeps the returned smsSeq. The find button runs submitForm(1),
 * which sends CZDLMM with that smsSeq and shows a toast and finishes on success. The input fields
 * that submitForm fills are shared state that sendRequest reads afterwards.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.FindPwdRequest;
import cn.com.lanlenor.nfc.model.FindPwdResonse;
import cn.com.lanlenor.nfc.model.GetMessageTestRequest;
import cn.com.lanlenor.nfc.model.GetMessageTestResponse;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.Response;
import cn.com.lanlenor.nfc.ui.widget.ClearEditText;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.MobileLocalInfoUtils;
import cn.com.lanlenor.nfc.utils.NetworkUtil;
import cn.com.lanlenor.nfc.utils.StringUtil;
import cn.com.lanlenor.nfc.utils.T;
import cn.passguard.PassGuardEdit;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 *
 */
public class FindPasswordActivity extends NfcBaseActivity implements TextWatcher, AsyncLoader.OnLoadListener {

	/**
	 * Filled in by the view injector during setContentLayout and null before that.
	 */
	RelativeLayout backLayout;
	ImageView backImage;
	TextView titleView;
	
	ClearEditText nameEdit;   //用户名    edit_find_pwd_name
	
	ClearEditText phoneEdit;
	
	ClearEditText codeEdit;
	
	PassGuardEdit passwordEdit;
	
	PassGuardEdit confirmEdit;
	
	Button findButton;
	
	Button codeButton;

	
	/**
	 * Only onButtonClick writes this, and only with 1; submitForm works from its own parameter.
	 */
	private int mode;
	
	 /**
	  * Created once per activity instance. The same value becomes the cipher key of both
	  * PassGuardEdit fields and is sent as SrandNum in the CZDLMM request.
	  */
	 private String randomKey = DateUtil.randomString();

	private String logonId;                //用户名

	private String newPassword;            //新密码
	
	private String confirmPassword;        //再次输入密码

	private String verifyCode;             //短信验证码
	
	private String password;
	
	private String phone;
	
	/**
	 * Set only by a successful 2701 response. If the find button is used before any code request
	 * succeeds, the request carries null here.
	 */
	private String smsSeq;
	
	Timer timer;
	
	Handler handler;
	
	/**
	 * Counts down once per timer tick and is changed only inside the handler.
	 */
	int countdown;
	
	/**
	 * Returns true to consume long-presses on the password fields, so the view's default
	 * long-click handling never runs.
	 */
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			return true;
		}
	};
	
	
	/**
	 * The mode becomes the loader tag that reaches sendRequest, onLoadStart, onLoadEnd and
	 * onLoadSuccess. Nothing is sent while offline.
	 */
	private void loadData(int mode) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showMessage("网络无法连接，请检查你的手机是否联网！");
			return;
		}
		AsyncLoader loader = new AsyncLoader(mode);
		loader.setOnLoadListener(this);
		loader.execute();
	}

	 /**
     * 提交数据
     */
    private void submitForm(int mode) {
    	// Every input is copied into fields before any check runs, so a later sendRequest uses the
    	// values from this submission.
    	logonId = nameEdit.getText().toString();
    	// The stored passwords come from getOutput1, while the length checks below measure the
    	// plain getText values.
    	newPassword = passwordEdit.getOutput1();
    	confirmPassword = confirmEdit.getOutput1();
    	verifyCode = codeEdit.getText().toString();
    	password = passwordEdit.getText().toString();
    	phone = phoneEdit.getText().toString();
    	String confirmText = confirmEdit.getText().toString();
    	codeEdit.setEnabled(true);
    	
    	
    	
        // Length is measured on the trimmed name, but the untrimmed logonId is what gets sent. For
        // example, " abc123 " passes with length 6 and is sent with its spaces.
        if (logonId.trim().length() < 6 || logonId.trim().length() > 20) {
            showMessage("请输入6~20位的正确登录名称。");
            return;
        }
        
        //验证手机号码的有效性。
      	if (!StringUtil.isMobileNumber(phone)) {
      		showMessage("请输入正确的手机号码。");
      		return;
      	}
      	// This runs after isMobileNumber and additionally requires exactly 11 characters once
      	// trimmed.
      	if(phone.trim().length() != 11) {
      		showMessage("请输入正确的手机号码。");
      		return;
      	}
      	
        if (password.trim().length() < 6 || password.trim().length() > 20) {
            showMessage("请输入6~20位的正确密码。");
            return;
        }
        
        
        // A confirmation of the wrong length shows the mismatch message, not a length message.
        if (confirmText.trim().length() < 6 || confirmText.trim().length() > 20) {
            showMessage("您两次输入的密码不匹配，请重新输入。");
            return;
        }

        //判断两次密码是否一致。
        if(!confirmPassword.equals(newPassword)) {
        	showMessage("您两次输入的密码不匹配，请重新输入。");
        	return;
        }
        
        //提交找回密码需要短信验证码；获取验证码时启动倒计时。
        if(mode == 1) {
        	if(verifyCode == null || verifyCode.equals("")) {
        		showMessage("请您输入验证码。");
        		return;
        	}
        	
        	loadData(mode);
        } else if(mode == 2){
        	// loadData already checks the network; the same check is repeated here so the
        	// countdown starts only when a request could go out.
        	loadData(mode);
        	if(NetworkUtil.isNetworkAvailable(FindPasswordActivity.this)) {
	        	timer = new Timer();
	    		// The delay is 0 and the period is 1000 ms. Each tick posts message 1 to the
	    		// handler. countdown is set to 60 just below while still on the UI thread, before
	    		// the first posted message can be handled.
	    		timer.schedule(new TimerTask(){
	    			private final int what=1;
	    			@Override
	    			public void run() {
	    				handler.sendEmptyMessage(what);
	    			}
	    		}, 0, 1000);
	    		
	    		countdown = 60;
        	}
    		// The button is restyled whether or not the timer started.
    		codeButton.setBackgroundResource(2130837531);
    		codeButton.setTextColor(getResources().getColor(2131230746));
    	}
    }


	@Override
	protected void executeApdu() {
	}

	@Override
	public void onLoadSuccess(IModel response, int tag) {
		// A null response is ignored with no message. The two type checks are independent, and
		// each handles one of the two requests.
		if (response != null) {
			if (response instanceof GetMessageTestResponse) {
				GetMessageTestResponse messageTestResponse = (GetMessageTestResponse) response;
				// Success requires both funCode 2701 and retCode 0000. Any other combination shows
				// the server's memo text.
				if("2701".equals(messageTestResponse.getFunCode()) && "0000".equals(messageTestResponse.getRetCode())){
					smsSeq = messageTestResponse.getSmsSeq();
					
				} else {
					showMessage(messageTestResponse.getMemo());
				}
				
			}

			if (response instanceof FindPwdResonse) {
				FindPwdResonse findPwdResonse = (FindPwdResonse) response;
				// Only CZDLMM together with 0000 counts as a successful reset, which closes the
				// screen.
				if("CZDLMM".equals(findPwdResonse.getFunCode()) && "0000".equals(findPwdResonse.getRetCode())){
					T.showShortToast(this, "密码修改成功。");
					finish();
				} else {
					showMessage(findPwdResonse.getMemo());
				}
			}
		}
	}

	@Override
	public IModel sendRequest(int tag) throws MyHttpException {
		Response response = null;
		
		// Tag 1 builds the password reset from the fields captured by submitForm, and tag 2 builds
		// the SMS code request. Any other tag returns null, which onLoadSuccess ignores.
		switch (tag) {
		case 1: {
			// Element 0 of the array is used as the request date and element 1 as the request
			// time.
			String[] dateTime = DateUtil.getCurrentDateTime();
			FindPwdRequest request = new FindPwdRequest();
			request.setFunCode("CZDLMM");
			request.setReqDate(dateTime[0]);
			request.setReqTime(dateTime[1]);
			request.setLogonId(logonId);
			request.setNewPassword(newPassword);
			request.setConfirmPassword(confirmPassword);
			request.setMsgVerifyCode(verifyCode);
			request.setSmsSeq(smsSeq);
			request.setSrandNum(randomKey);
			response = ContentManager.getInstance().requestFindPassword(request);
			break;
		}
		
		case 2: {
			String[] dateTime = DateUtil.getCurrentDateTime();
			GetMessageTestRequest request = new GetMessageTestRequest();
			request.setFunCode("2701");
			request.setReqDate(dateTime[0]);
			request.setReqTime(dateTime[1]);
			request.setCalling(phone);
			request.setChannelCode("3103");
			request.setSmsBusiType("2");
			request.setLogonId(logonId);
			request.setImei(MobileLocalInfoUtils.getImei(this));
			response = ContentManager.getInstance().requestMessageTest(request);
			break;
		}
			

		default:
			break;
		}
		
		return response;
	}


	@Override
	public void onLoadStart(int tag) {
		// Only the reset request (tag 1) shows a progress dialog; the code request runs without
		// one.
		if (tag == 1) {
			showProgress("正在处理中，请稍等...");
		}
	}

	@Override
	public void onLoadEnd(int tag) {
		if (tag == 1) {
			dismissProgressDialog();
		}
	}

	@Override
	public void onLoadFailed(Exception e, int tag) {
		showMessage(e.getMessage());
		
	}

	@Override
	public boolean isAutoPopupEnabled() {
		return false;
	}

	@Override
	protected void setContentLayout() {
		// inject must follow setContentView because the injector looks the views up in the layout
		// that was just set.
		setContentView(2130903047);
		ButterKnife.inject(this);
	}

	@Override
	protected void initViews() {
		titleView.setText("忘记密码");
		
		// Only the code field is watched, so afterTextChanged reacts to the SMS code alone.
		codeEdit.addTextChangedListener(this);
		
		// The license is set again before each PassGuardEdit is configured.
		PassGuardEdit.setLicense("SjV3OVR3bmJUM2kyVTLoMCweQqcaxLBeSMwzB7CsuWIhK8HFlrPeyGPRuIigKDQcA9x2L3NjO1PaTqCnSGMgMQecrPN1JMiYNS1mPVtPBCusTPGzSbAgQkZVRsVwUjhNGexADKfKP2GtBArvO8dBcrxEDL81ZL3NCLxhOvihKkB2oyO5GdAfOxAENKuZDiqfLbiZrfvCKSBwHNz7zeYwECErWGInZB10rdO2DJagiURiHuUeCuG7bWCiPrRtza2ijGJ1PxwacUGrt4PhRIN7ZqApmc7lb86gSw3sAy1cAfBkAPtnALDjdKtvTD8yDnrzKyEGg+M8cDE6vMEDpbwDkhHbMKHqaGN8Ai5oyCD8Wf9=");
		passwordEdit.setCipherKey(randomKey);
		// The limit of 20 matches the 6–20 length rule that submitForm enforces.
		passwordEdit.setMaxLength(20);
		passwordEdit.setWatchOutside(true);
		passwordEdit.initPassGuardKeyBoard();
		passwordEdit.setOnLongClickListener(longClickListener);
		
		codeButton.setText("请获取\n验证码");
		
		PassGuardEdit.setLicense("SjV3OVR3bmJUM2kyVTLoMCweQqcaxLBeSMwzB7CsuWIhK8HFlrPeyGPRuIigKDQcA9x2L3NjO1PaTqCnSGMgMQecrPN1JMiYNS1mPVtPBCusTPGzSbAgQkZVRsVwUjhNGexADKfKP2GtBArvO8dBcrxEDL81ZL3NCLxhOvihKkB2oyO5GdAfOxAENKuZDiqfLbiZrfvCKSBwHNz7zeYwECErWGInZB10rdO2DJagiURiHuUeCuG7bWCiPrRtza2ijGJ1PxwacUGrt4PhRIN7ZqApmc7lb86gSw3sAy1cAfBkAPtnALDjdKtvTD8yDnrzKyEGg+M8cDE6vMEDpbwDkhHbMKHqaGN8Ai5oyCD8Wf9=");
		confirmEdit.setCipherKey(randomKey);
		confirmEdit.setMaxLength(20);
		confirmEdit.setWatchOutside(true);
		confirmEdit.initPassGuardKeyBoard();
		confirmEdit.setOnLongClickListener(longClickListener);
		
		//handler事件
		handler=new Handler(){
			//重写handleMessage()方法，此方法在UI线程运行
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// With countdown at 60, the first tick shows 59 and the 60th tick shows 0. The
					// 61st tick lands in the else branch, which cancels the timer and restores the
					// button.
					if(countdown > 0) {
						countdown--;
						codeButton.setText(countdown +"秒以后\n重新获取");
						codeButton.setClickable(false);	
					} else {
						if(timer != null)
						timer.cancel();
						codeButton.setClickable(true);
						codeButton.setText("获 取\n验证码");
						codeButton.setBackgroundResource(2130837530);
						codeButton.setTextColor(getResources().getColor(2131230720));
					}
					break;
				default:
					break;
				}
			}
		};
		
		
		
	}

	@Override
	protected void initListeners() {
		

	}

	
	@Override
	public Class getActivityClass() {
		return NfcReadCardActivity.class;
	}

	@Override
	public boolean requiresNfc() {
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}


	@Override
	public int getContentViewId() {
		return 0;
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	
	@Override
	public void afterTextChanged(Editable s) {
		// The find button is enabled once the trimmed code has at least 6 characters. For example,
		// "123456" enables it, while "12 34" trims to 5 characters and disables it.
		if(s.toString().trim().length() >= 6){
			findButton.setEnabled(true);
			findButton.setBackgroundResource(2130837562);
			findButton.setTextColor(Color.WHITE);
		}else{
			findButton.setEnabled(false);
			findButton.setBackgroundResource(2130837574);
			findButton.setTextColor(Color.GRAY);
		}
		
	}

	/**
	 * Reached through the injector's ForwardingClickListener. Only the find button sets the mode
	 * field, while the code button passes 2 directly.
	 */
	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.btn_find_pwd_code:
			submitForm(2);
			break;
		case R.id.btn_find_pwd:
			mode = 1;
			submitForm(mode);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

}
