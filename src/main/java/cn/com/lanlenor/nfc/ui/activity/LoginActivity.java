/*
 * Runs the login screen. It restores a remembered login name, sets up a secure password field
 * keyed with a random string, and enables the login button only once the password is long enough.
 * Pressing login checks lengths and network state, then starts an AsyncLoader with id 0; the
 * loader calls back through onLoadStart, sendRequest, onLoadSuccess or onLoadFailed, and
 * onLoadEnd. handleClick must store loginName and password before the loader runs, because
 * sendRequest reads them from those fields. A reply carrying "2703" and "0000" saves the user info
 * and the remember flag in ContentManager, posts an AppEvent and closes the screen.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.common.AsyncLoader.OnLoadListener;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.event.AppEvent;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.LoginRequest;
import cn.com.lanlenor.nfc.model.LoginResponse;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.ui.widget.ClearEditText;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.MobileLocalInfoUtils;
import cn.com.lanlenor.nfc.utils.NetworkUtil;
import cn.com.lanlenor.nfc.utils.T;
import cn.passguard.PassGuardEdit;

import de.greenrobot.event.EventBus;

/**
 * 
 * <p>ClassName:LoginActivity</p>
 * <p>Description: 登陆界面</p>
 */
public class LoginActivity extends NfcBaseActivity implements CompoundButton.OnCheckedChangeListener, OnLoadListener{
	
	ClearEditText editName;					//登陆名称
	
	PassGuardEdit editPwd;					//密码
	
	CheckBox checkBox;					//记住用户名
	
	TextView tvFindPwd;				//忘记密码
	
	Button btnLogin;				//登录
	
	Button btnRegister;			//注册
	
	RelativeLayout layoutBack;	//返回
	
	ImageView ivBack;
	
	TextView tvTitle;				//标题
	
	private String loginName;	//登陆帐号名字
	
	private String password;  //已加密密码
	
	private String plainPassword;
	
	/**
	 * Set once per activity. The same value becomes editPwd's cipher key and the request's
	 * srandNum, so the request always carries the key the field was given.
	 */
	private String randNum = DateUtil.randomString();
	
	private boolean rememberChecked; //记住用户名状态

	/**
	 * 禁止软键盘复制粘贴
	 */
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press, so the field's default long-press handling
			// does not start.
			return true;
		}
	};
	
	@Override
	protected void initViews() {
		tvTitle.setText("登录");
		
		//是否需要加载保存的用户名
		if(ContentManager.getInstance().isNeedSaveUserName()){
			editName.setText(ContentManager.getInstance().getLoginName());
		}else{
			editName.setText("");
		}
		
		//安全键盘
		editPwd.setLicense("SjV3OVR3bmJUM2kyVTLoMCweQqcaxLBeSMwzB7CsuWIhK8HFlrPeyGPRuIigKDQcA9x2L3NjO1PaTqCnSGMgMQecrPN1JMiYNS1mPVtPBCusTPGzSbAgQkZVRsVwUjhNGexADKfKP2GtBArvO8dBcrxEDL81ZL3NCLxhOvihKkB2oyO5GdAfOxAENKuZDiqfLbiZrfvCKSBwHNz7zeYwECErWGInZB10rdO2DJagiURiHuUeCuG7bWCiPrRtza2ijGJ1PxwacUGrt4PhRIN7ZqApmc7lb86gSw3sAy1cAfBkAPtnALDjdKtvTD8yDnrzKyEGg+M8cDE6vMEDpbwDkhHbMKHqaGN8Ai5oyCD8Wf9=");
		editPwd.setCipherKey(randNum);
		editPwd.setMaxLength(20);
		editPwd.setWatchOutside(true);
		editPwd.initPassGuardKeyBoard();
		
		//禁止复制粘贴
		editPwd.setOnLongClickListener(longClickListener);
		
		editPwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
			  // With 5 characters the button stays gray and disabled; with 6 it turns orange and
			  // is enabled. handleClick still checks the trimmed length against 6 to 20, so spaces
			  // that count here can fail there.
			  if(s.toString().length()>5){
				  btnLogin.setBackgroundResource(R.drawable.btn_orange_bg);
				  btnLogin.setEnabled(true);
			  }else{
				  btnLogin.setBackgroundResource(R.drawable.btn_lightgray_bg);
				  btnLogin.setEnabled(false);
			  }				
			}
		});
	}



	@Override
	protected void initListeners() {
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The state is only kept here. It reaches ContentManager when login is pressed, not on
		// each toggle.
		rememberChecked = isChecked;
	}
	
	public void handleClick(View v){
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_login:
			ContentManager.getInstance().setNeedSaveUserName(rememberChecked);
			loginName=editName.getText().toString();
			// This value is what sendRequest sends as the password. The plain text read next is
			// used only for the length check.
			password=editPwd.getOutput1();//加密后的密码
			plainPassword=editPwd.getText().toString();
			boolean flag=true;
			// Both checks use trimmed lengths; for example, "  abc12 " trims to 5 and is rejected.
			// Only the first failing check shows its message.
			if(!(loginName.trim().length()>=6&&loginName.trim().length()<=20)){
				flag=false;
				showMessage("请输入6~20位的正确登录名称。");
			}else if(!(plainPassword.trim().length()>=6&&plainPassword.trim().length()<=20)){
				flag=false;
				showMessage("请输入6~20位的正确密码。");
			}
			if(flag){
				if(!NetworkUtil.isNetworkAvailable(this)){
				showMessage("网络无法连接，请检查你的手机是否联网！");
				}else{
					// The id 0 given here selects case 0 in sendRequest() and is passed back to the
					// callbacks.
					AsyncLoader loader = new AsyncLoader(0);
					loader.setOnLoadListener(this);
					loader.execute();
				}
			}
			
			break;
		case R.id.btn_register:
			Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
			startActivity(intent);
			break;
			
		case R.id.tv_back:
			finish();
			break;
			
		case R.id.tv_findpwd:
			Intent intent2 = new Intent(this,FindPasswordActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}
	
	@Override
	public IModel sendRequest(int id) throws MyHttpException {
		// Any id other than 0 yields null, which onLoadSuccess ignores.
		IModel rsp = null;
		switch (id) {
		case 0:

			// date[0] fills the request date and date[1] fills the request time.
			String[] date = DateUtil.getCurrentDateTime();

			LoginRequest request = new LoginRequest();
			
			// This function code must match the "2703" that onLoadSuccess requires in the
			// response.
			request.setFunCode("2703");
			request.setReqDate(date[0]);
			request.setReqTime(date[1]);

			request.setLogonId(loginName);
			request.setPassword(password);
			request.setSrandNum(randNum);
			request.setImei(MobileLocalInfoUtils.getImei(this));
			// requestLogin may throw MyHttpException, which this method declares instead of
			// handling.
			rsp = ContentManager.getInstance().requestLogin(request);
			
			break;
		default:
			break;
		}
		return rsp;
	}
	
	
	@Override
	public void onLoadStart(int id) {
		showProgress("正在处理中，请稍等...");
	}

	@Override
	public void onLoadSuccess(IModel data, int id) {
		// Any other model type, or null, is ignored without a message.
		if (data!=null&&data instanceof LoginResponse) {
			LoginResponse loginResponse=(LoginResponse) data;
			// Both codes must match. Any other function code or return code shows the reply's memo
			// instead.
			if ("2703".equals(loginResponse.getFunCode())&&"0000".equals(loginResponse.getRetCode())) {
				UserInfo userInfo = new UserInfo();
				userInfo.setCustomerId(loginResponse.getCustomerId());
				userInfo.setSessionId(loginResponse.getSessionId());
				userInfo.setLoginname(loginName);
				userInfo.setMobileNum(loginResponse.getCalling());
				
				ContentManager.getInstance().setUserInfo(userInfo);
				//保存是否记住用户名的标志
				ContentManager.getInstance().setNeedSaveUserName(checkBox.isChecked());
				//将登录成功的用户名进行保存
				ContentManager.getInstance().saveLoginName(loginName);
				
				//是否需要加载保存的用户帐号
				if(checkBox.isChecked()){
					editName.setText(ContentManager.getInstance().getLoginName());	
				}else{
					editName.setText("");
				}
				EventBus.getDefault().post(new AppEvent());
				// Both the visible text and the guard field's own state are cleared before the
				// screen closes.
				editPwd.setText("");
				editPwd.clear();
				T.showLongToast(this, "登录成功");
				finish();
			} else {
				showMessage(loginResponse.getMemo());
			}
		}
	}

	@Override
	public void onLoadFailed(Exception e, int id) {
		// Every failure shows the same network message; the exception itself is not shown.
		showMessage("网络异常，请稍后再试。");
	}

	@Override
	public void onLoadEnd(int id) {
		// Closes the progress dialog opened in onLoadStart.
		dismissProgressDialog();
	}	
	
	@Override
	public boolean requiresNfc() {
		// This screen reports that it needs no NFC, and executeApdu below does nothing.
		return false;
	}

	@Override
	protected void executeApdu() {
		
	}

	@Override
	public Class getActivityClass() {
		return NfcReadCardActivity.class;
	}

	@Override
	public boolean isAutoPopupEnabled() {
		return false;
	}

	@Override
	public int getContentViewId() {
		// The layout is set in setContentLayout instead.
		return 0;
	}
	
	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_login);
		// Injection runs after setContentView because findRequiredView needs the inflated views.
		ButterKnife.inject(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
