/*
 * Drives the app's side menu: a login form, a log-out button and a radio group that switches the
 * main page. Clicks call runLoader, which checks the network and starts an AsyncLoader with a task
 * type. The loader calls this fragment back through the OnLoadListener methods; sendRequest builds
 * the request for that type, and onLoadSuccess branches on the response class. onLoadSuccess
 * updates the user stored in ContentManager, the form fields and the host MainActivity's header.
 * Page switches are posted as ChangeFragmentEvent on the default EventBus. The loginName,
 * loginPassword and userInfo fields carry state from the click or the stored user into the
 * request.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.common.AsyncLoader.OnLoadListener;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.event.ChangeFragmentEvent;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.AccountInfo;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.LoginRequest;
import cn.com.lanlenor.nfc.model.LoginResponse;
import cn.com.lanlenor.nfc.model.QueryAccountRequest;
import cn.com.lanlenor.nfc.model.QueryAccountResponse;
import cn.com.lanlenor.nfc.model.QuitLoginRequest;
import cn.com.lanlenor.nfc.model.QuitLoginResponse;
import cn.com.lanlenor.nfc.model.Response;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.ui.activity.AccountManagerActivity;
import cn.com.lanlenor.nfc.ui.activity.FindPasswordActivity;
import cn.com.lanlenor.nfc.ui.activity.MainActivity;
import cn.com.lanlenor.nfc.ui.widget.ClearEditText;
import cn.com.lanlenor.nfc.ui.widget.MyRadioButton;
import cn.com.lanlenor.nfc.ui.widget.MyRadioGroup;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.MobileLocalInfoUtils;
import cn.com.lanlenor.nfc.utils.NetworkUtil;
import cn.com.lanlenor.nfc.utils.T;
import cn.com.lanlenor.nfc.utils.UIUtils;
import cn.passguard.PassGuardEdit;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("ValidFragment")
public class LeftFragment extends BaseFragment implements OnClickListener, OnCheckedChangeListener, OnLoadListener {

	private static final String TAG = LeftFragment.class.getSimpleName();

	// 是否记住用户名
	private boolean rememberFlag;
	private LinearLayout loggedOutLayout;
	
	private ClearEditText loginNameInput;
	private CheckBox rememberCheckBox;
	MyRadioButton radioHome, radioLogin, radioFeature, radioPage3, radioPage4;
	private PassGuardEdit passwordInput;
	private TextView forgetPasswordLink;

	private Button loginButton, quitLoginButton;
	private TextView logoutHint, userNameText;
	/**
	 * loginName and loginPassword are set in onClick before a login task starts and read by
	 * sendRequest. passwordText holds the field's plain text and is used only for the length
	 * check.
	 */
	private String loginName, loginPassword, passwordText;

	private UserInfo userInfo; // 登录的结果信息
	/**
	 * Made once per fragment instance. The same key is given to the password field and sent as
	 * srandNum in the login request, so both sides of a login use one key.
	 */
	private String cipherKey = DateUtil.randomString(); // 密码控件的随机密钥
	SlidingMenu slidingMenu;
	/**
	 * When a page needs a login and the user is logged out, this button is re-checked, so the
	 * group returns to the last page allowed.
	 */
	MyRadioButton currentRadio = null; // 用于记录当前的 RadioButton，避免回退
	private List<AccountInfo> accountList;
	
	private Button navButton;

	/**
	 * slidingMenu is set only here. A LeftFragment built any other way has a null menu, and each
	 * showContent call below would then throw.
	 */
	public static LeftFragment newInstance(SlidingMenu slidingMenu) {
		LeftFragment fragment = new LeftFragment();
		fragment.slidingMenu = slidingMenu;
		return fragment;
	}

	/**
	 * onLoadStart and onLoadEnd wrap every task type in the same progress dialog.
	 */
	@Override
	public final void onLoadStart(int taskType) {
		showLoading("正在处理中，请稍等...");
	}

	@Override
	public final void onLoadEnd(int taskType) {
		hideProgress();
	}

	/**
	 * Task types are 1 for login, 2 for log-out and 3 for the account query. Any other value
	 * returns null, and onLoadSuccess ignores a null result.
	 */
	@Override
	public final IModel sendRequest(int taskType) throws MyHttpException {
		Response model = null;
		switch (taskType) {
		// Sends loginPassword, the password field's first output rather than its plain text,
		// together with cipherKey and the device IMEI.
		case 1:
			String[] dateTime = DateUtil.getCurrentDateTime();
			LoginRequest request = new LoginRequest();
			request.setFunCode("2703");
			request.setReqDate(dateTime[0]);
			request.setReqTime(dateTime[1]);
			request.setLogonId(loginName);
			request.setPassword(loginPassword);
			request.setSrandNum(cipherKey);
			request.setImei(MobileLocalInfoUtils.getImei(getActivity()));
			model = ContentManager.getInstance().requestLogin(request);
			break;
		// Reads the stored user again instead of using the field, so a log-out needs a user in
		// ContentManager; a null there would throw here.
		case 2:
			String[] dateTime2 = DateUtil.getCurrentDateTime();
			QuitLoginRequest quitLoginRequest = new QuitLoginRequest();
			userInfo = ContentManager.getInstance().getFileUserInfo();
			quitLoginRequest.setFunCode("2705");
			quitLoginRequest.setReqDate(dateTime2[0]);
			quitLoginRequest.setReqTime(dateTime2[1]);
			quitLoginRequest.setCustomerId(userInfo.getCustomerId());
			quitLoginRequest.setSessionId(userInfo.getSessionId());
			model = ContentManager.getInstance().requestQuitLogin(quitLoginRequest);
			break;
		case 3:
			String[] dateTime3 = DateUtil.getCurrentDateTime();
			QueryAccountRequest queryAccountRequest = new QueryAccountRequest();
			queryAccountRequest.setFunCode("ZHCX");
			queryAccountRequest.setReqDate(dateTime3[0]);
			queryAccountRequest.setReqTime(dateTime3[1]);
			// This uses the userInfo field as last set by login success, updateLoginState or
			// checkLoginState, not a fresh read from the store.
			queryAccountRequest.setCustomerId(userInfo.getCustomerId());
			queryAccountRequest.setSessionId(userInfo.getSessionId());
			queryAccountRequest.setCalling(userInfo.getMobileNum());
			queryAccountRequest.setImei(MobileLocalInfoUtils.getImei(getActivity()));
			queryAccountRequest.setCardNo("");
			model = ContentManager.getInstance().requestQueryAccount(queryAccountRequest);
			break;
		}
		// The response is returned untyped. onLoadSuccess picks its branch by checking the class
		// with instanceof, not by taskType.
		return model;
	}

	/**
	 * Each branch tests the result's class, so only the branch matching the response runs. A
	 * response that fails its code check leaves the stored login state unchanged.
	 */
	@Override
	public final void onLoadSuccess(final IModel result, int taskType) {

		if (result != null) {
			if (result instanceof LoginResponse) {
				LoginResponse loginResult = (LoginResponse) result;
				// Success needs both the echoed function code and the return code "0000". Any
				// other case shows the server's memo in a dialog.
				if ("2703".equals(loginResult.getFunCode()) && "0000".equals(loginResult.getRetCode())) {
					UserInfo myUserInfo = new UserInfo();
					myUserInfo.setCustomerId(loginResult.getCustomerId());
					myUserInfo.setSessionId(loginResult.getSessionId());
					myUserInfo.setLoginname(loginName);
					myUserInfo.setMobileNum(loginResult.getCalling());

					userInfo = myUserInfo;
					
					// 保存登录用户信息
					ContentManager.getInstance().setUserInfo(userInfo);
					
					// The checkbox is read here directly. This overrides the flag set from
					// rememberFlag in onClick.
					ContentManager.getInstance().setNeedSaveUserName(rememberCheckBox.isChecked());
					ContentManager.getInstance().saveLoginName(loginName);;
					
					// Must run after setUserInfo above, because updateLoginState(true) reloads
					// loginName and userInfo from the store.
					updateLoginState(true);
					// updateLoginState just filled the name field with the stored name. This
					// branch keeps that name only when remembering is on, and otherwise empties
					// the field.
					if (rememberCheckBox.isChecked()) {
						loginNameInput.setText(ContentManager.getInstance().getLoginName());
					} else {
						loginNameInput.setText("");
					}
					
					postFragmentChange(1);
					
					userNameText.setText(loginName);
					currentRadio = radioLogin;
					radioLogin.setChecked(true);
					passwordInput.setText("");
					passwordInput.clear();
					T.showLongToast(getActivity(), "登录成功");

					// The host's logged-in flag is set only when the session state is "1".
					// checkLoginState below shows the header and the home dot only while that flag
					// is true.
					if ("1".equals(loginResult.getSessionState())) {
						FragmentActivity activity = getActivity();
						if(activity != null && activity instanceof MainActivity){
							MainActivity mainActivity = (MainActivity) activity;
							mainActivity.setLoggedIn(true);
							mainActivity.showLoggedIn();
						}
					}
					
					checkLoginState();

				} else {
					new UIUtils().showOneButtonDialog(getActivity(), loginResult.getMemo(), null);
				}
			}

			// Log-out success is judged by the function code alone; no return code is checked.
			if (result instanceof QuitLoginResponse) {
				QuitLoginResponse quitLoginResult = (QuitLoginResponse) result;
				if ("2705".equals(quitLoginResult.getFunCode())) {
					if (ContentManager.getInstance().isNeedSaveUserName()) {
						loginNameInput.setText(ContentManager.getInstance().getLoginName());
					} else {
						loginNameInput.setText("");
					}
					ContentManager.getInstance().clearUserInfo();
					// updateLoginState(false) also clears the stored user, and checkLoginState
					// after it therefore finds no user and hides the dot.
					updateLoginState(false);
					
					postFragmentChange(1);
					
					currentRadio = radioLogin;
					radioLogin.setChecked(true);
					
					checkLoginState();
					
					FragmentActivity activity = getActivity();
					if(activity != null && activity instanceof MainActivity){
						MainActivity mainActivity = (MainActivity) activity;
						mainActivity.setLoggedIn(false);
						if(mainActivity.accountPopup != null){
							mainActivity.accountPopup.dismiss();
						}
					}
					
					T.showLongToast(getActivity(), "退出成功");
				}
			}
			
			// For both outcomes AccountManagerActivity is started and the menu closes. The branch
			// taken only changes the stored account list and the hasAccount flag.
			if (result instanceof QueryAccountResponse) {
				QueryAccountResponse queryAccountResponse = (QueryAccountResponse) result;

				// Example: funCode "ZHCX" with retCode "0000" stores the returned list and sets
				// hasAccount to true. Any other code shows the memo, then a dialog whose button
				// sets the flag false again.
				if ("ZHCX".equals(queryAccountResponse.getFunCode()) && "0000".equals(queryAccountResponse.getRetCode())) {
					// 卡列表
					accountList = queryAccountResponse.getAccountList();
					ContentManager.getInstance().setAccountList(accountList);
					// 用于记录是否有账户
				    ContentManager.getInstance().setHasAccount(true);
				} else {
					// 没有账户
					showMessage(queryAccountResponse.getMemo());
					// Cleared at once: the account manager below decides its page from this flag.
					ContentManager.getInstance().setHasAccount(false);
					android.view.View.OnClickListener listener = new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ContentManager.getInstance().setHasAccount(false);
						}
					};
					new UIUtils().showOneButtonDialog(getActivity(), "你尚未开户", listener);
				}
				
				Intent intent = new Intent(getActivity(), AccountManagerActivity.class);
				startActivity(intent);
				slidingMenu.showContent();
			}
		}
	}

	/**
	 * A MyHttpException shows its own message. Every other exception shows one fixed network-error
	 * text.
	 */
	@Override
	public final void onLoadFailed(Exception exception, int taskType) {
		if (exception instanceof MyHttpException) {
			showMessage(((MyHttpException) exception).getMessage());
		} else {
			showMessage("网络异常，请稍后再试。");
		}
	}

	/**
	 * Returning true marks the long press as handled, so the password view's own long-press
	 * handling does not run.
	 */
	OnLongClickListener longClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			return true;
		}
	};

	/**
	 * true shows the logged-in layout and loads the name and user from ContentManager. false shows
	 * the welcome text and the login form and clears the stored user.
	 */
	public final void updateLoginState(boolean isLoggedIn) {
		if (isLoggedIn) {
			userNameText.setText(ContentManager.getInstance().getLoginName());
			loginNameInput.setText(ContentManager.getInstance().getLoginName());
			loggedOutLayout.setVisibility(View.GONE);
			logoutHint.setVisibility(View.VISIBLE);
			quitLoginButton.setVisibility(View.VISIBLE);
			// This keeps loginName and userInfo in step with the stored user, so later requests use
			// them (a log-in on LoginActivity reaches this page only through here).
			loginName = ContentManager.getInstance().getLoginName();
			userInfo = ContentManager.getInstance().getFileUserInfo();
		} else {

			userNameText.setText("欢迎使用示例交通卡");
			ContentManager.getInstance().clearUserInfo();
			loggedOutLayout.setVisibility(View.VISIBLE);
			logoutHint.setVisibility(View.GONE);
			quitLoginButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.frag_left;
	}

	@Override
	protected final void initViews(View view) {
		
		// 选项单选按钮
		radioHome = (MyRadioButton) view.findViewById(R.id.radio_home);
		radioPage4 = (MyRadioButton) view.findViewById(R.id.radio_page4);
		radioLogin = (MyRadioButton) view.findViewById(R.id.radio_login);
		radioPage3 = (MyRadioButton) view.findViewById(R.id.radio_page3);
		radioFeature = (MyRadioButton) view.findViewById(R.id.radio_feature);

		loginButton = (Button) view.findViewById(R.id.button_login);
		navButton = (Button) view.findViewById(R.id.nav_button);
		logoutHint = (TextView) view.findViewById(R.id.text_logout_hint);
		loginNameInput = (ClearEditText) view.findViewById(R.id.input_login_name);
		passwordInput = (PassGuardEdit) view.findViewById(R.id.edit_passguard);
		rememberCheckBox = (CheckBox) view.findViewById(R.id.cb_remember);
		loggedOutLayout = (LinearLayout) view.findViewById(R.id.ll_logged_out);
		quitLoginButton = (Button) view.findViewById(R.id.button_logged_in);
		userNameText = (TextView) view.findViewById(R.id.text_user_name);
		forgetPasswordLink = (TextView)view.findViewById(R.id.link_forget_password);

		// Hidden at first; updateLoginState at the end of this method sets the final visibility.
		quitLoginButton.setVisibility(View.GONE);

		// 是否记住用户名
		if (ContentManager.getInstance().isNeedSaveUserName()) {
			loginNameInput.setText(ContentManager.getInstance().getLoginName());
		} else {
			loginNameInput.setText("");
		}

		// 设置passGuard
		PassGuardEdit.setLicense("SjV3OVR3bmJUM2kyVTLoMCweQqcaxLBeSMwzB7CsuWIhK8HFlrPeyGPRuIigKDQcA9x2L3NjO1PaTqCnSGMgMQecrPN1JMiYNS1mPVtPBCusTPGzSbAgQkZVRsVwUjhNGexADKfKP2GtBArvO8dBcrxEDL81ZL3NCLxhOvihKkB2oyO5GdAfOxAENKuZDiqfLbiZrfvCKSBwHNz7zeYwECErWGInZB10rdO2DJagiURiHuUeCuG7bWCiPrRtza2ijGJ1PxwacUGrt4PhRIN7ZqApmc7lb86gSw3sAy1cAfBkAPtnALDjdKtvTD8yDnrzKyEGg+M8cDE6vMEDpbwDkhHbMKHqaGN8Ai5oyCD8Wf9=");
		
		// The key must be set before initPassGuardKeyBoard. A max length of 20 matches the upper
		// bound checked in onClick.
		passwordInput.setCipherKey(cipherKey);
		passwordInput.setMaxLength(20);
		passwordInput.setWatchOutside(true);
		passwordInput.initPassGuardKeyBoard();

		passwordInput.setOnLongClickListener(longClickListener);

		forgetPasswordLink.setOnClickListener(this);
		
		loginButton.setOnClickListener(this);
		navButton.setOnClickListener(this);
		quitLoginButton.setOnClickListener(this);
		rememberCheckBox.setOnCheckedChangeListener(this);

		// Starts on the login page, so currentRadio always holds a button before the group
		// listener can call it.
		currentRadio = radioLogin;
		radioLogin.setChecked(true);

		/*
		 * 设置点击radioGroup的响应事件
		 */
		MyRadioGroup pageSelectRadioGroup = (MyRadioGroup) view.findViewById(R.id.radio_left_group);
		
		// Login state is decided by whether ContentManager has a stored user, not by the userInfo
		// field.
		pageSelectRadioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onChecked(int checkedId) {
				// 判断是否处于登录状态
				boolean isLoggedIn = (ContentManager.getInstance().getFileUserInfo() != null);
				switch (checkedId) {
				case R.id.radio_home:
					
					// Home and feature need a login. Without one, currentRadio is re-checked,
					// which undoes the new selection, and a hint is shown.
					if (isLoggedIn) {
						currentRadio = radioHome;

						// 修改标题按钮菜单
						FragmentActivity activity = getActivity();
						if(activity != null && activity instanceof MainActivity){
							MainActivity mainActivity = (MainActivity) activity;
							// Choosing home clears the host's logged-in flag and shows its
							// logged-out header before posting page 6.
							mainActivity.setLoggedIn(false);
							mainActivity.showLoggedOut();
						}
						
						postFragmentChange(6);
						
						slidingMenu.showContent();
					} else {
						currentRadio.setChecked(true);
						showMessage("请您登录客户端");
					}

					break;
				// Page 4, login (page 1) and page 3 need no login. They only post the page number
				// and close the menu.
				case R.id.radio_page4:
					currentRadio = radioPage4;
					
					postFragmentChange(4);
					
					slidingMenu.showContent();
					
					break;
				case R.id.radio_login:
					currentRadio = radioLogin;

					postFragmentChange(1);
					
					slidingMenu.showContent();
					
					break;
				case R.id.radio_page3:
					currentRadio = radioPage3;
					
					postFragmentChange(3);
					
					slidingMenu.showContent();
					
					break;
				case R.id.radio_feature:

					if (isLoggedIn) {
						currentRadio = radioFeature;
						// 功能
						Toast.makeText(getActivity(), "该功能尚未开通", Toast.LENGTH_SHORT).show();
						
						slidingMenu.showContent();
					} else {
						showMessage("请您登录客户端");
						currentRadio.setChecked(true);
					}
					break;
				default:
					break;
				}
			}
		});
		

		// 统一处理登录过程
		userInfo = ContentManager.getInstance().getFileUserInfo();
		// Sets up the form from the stored user, then syncs the host's header and the home dot.
		if (userInfo != null) {
			updateLoginState(true);
		} else {
			updateLoginState(false);
		}
		
		// 重置标题按钮状态
		checkLoginState();
	}
	
	/**
	 * Shows the dot only when a stored user exists and the host's own flag is true. Every other
	 * case, including a host that is not MainActivity, ends in hideLoggedInState.
	 */
	private void checkLoginState(){
		
		userInfo =ContentManager.getInstance().getFileUserInfo();
		
		FragmentActivity activity = getActivity();
		if(activity != null && activity instanceof MainActivity){
			MainActivity mainActivity = (MainActivity) activity;
			if(userInfo != null){
				if(mainActivity.isLoggedIn()){
					mainActivity.showLoggedIn();
					showLoggedInState();
					return;
				} else {
					mainActivity.showLoggedOut();
				}
			} else {
				mainActivity.showLoggedOut();
			}
		}
		
		hideLoggedInState();
	}
	
	/**
	 * These helpers check radioHome for null because they may be called before initViews has found
	 * the views.
	 */
	public final void showLoggedInState(){
		if(radioHome != null){
			radioHome.showDot();
		}
	}
	
	public final void hideLoggedInState(){
		if(radioHome != null){
			radioHome.hideDot();
		}
	}
	
	/**
	 * Unlike a user click, this also updates currentRadio, so a later revert goes back to the
	 * login page.
	 */
	public final void selectLoginRadio(){
		if(radioLogin != null){
			currentRadio = radioLogin;
			radioLogin.setChecked(true);
		}
	}

	/**
	 * Empty because initViews already sets every listener.
	 */
	@Override
	protected final void initListeners() {
	}

	// 登录／退出
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.button_login:
			
			// 是否记住用户名
			ContentManager.getInstance().setNeedSaveUserName(rememberFlag);

			// The name is sent as typed; trimming is used only in the length check.
			loginName = loginNameInput.getText().toString();
			loginPassword = passwordInput.getOutput1();

			// 密码明文
			passwordText = passwordInput.getText().toString();
			// Both checks use trimmed lengths from 6 to 20 inclusive. Example: "abc12" has length
			// 5 and is rejected with the name message, so no request is sent.
			boolean checkOK = false;
			// 输入项校验
			if (loginName.trim().length() < 6 || loginName.trim().length() > 20) {
				showMessage("请输入6~20位的正确登录名称。");
			} else if (passwordText.trim().length() < 6 || passwordText.trim().length() > 20) {
				showMessage("请输入6~20位的正确密码。");
			} else {
				checkOK = true;
			}
			if (checkOK) {
				runLoader(1);
			}

			break;
		case R.id.link_forget_password: // 忘记密码
			Intent intentFindPassword = new Intent(getActivity(), FindPasswordActivity.class);
			startActivity(intentFindPassword);

			break;
		case R.id.button_logged_in: // 退出登录
			// The log-out task needs a stored user, because sendRequest reads it for the customer
			// and session IDs.
			runLoader(2);
			break;
		case R.id.nav_button:
			
			postFragmentChange(2);
			slidingMenu.showContent();
			
			break;
			
		}
	}
	
	/**
	 * With no network, only a message is shown and no callbacks fire. Otherwise a new AsyncLoader
	 * is built for each call, with this fragment as its listener.
	 */
	public void runLoader(int taskType){
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			showMessage("网络无法连接，请检查你的手机是否联网！");
		} else {
			AsyncLoader loader = new AsyncLoader(taskType);
			loader.setOnLoadListener(this);
			loader.execute();
		}
	}
	
	/**
	 * Posts to the default EventBus. The page number is the only data, and whichever subscriber
	 * receives the event does the switch.
	 */
	static void postFragmentChange(int toPage){
		EventBus.getDefault().post(new ChangeFragmentEvent(toPage));
	}

	/**
	 * rememberFlag follows only changes to the checkbox and starts false. onClick copies it into
	 * ContentManager before each login attempt.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		rememberFlag = isChecked;
	}
	
	/**
	 * Only calls the superclass, and the view fields keep their references after the view is
	 * destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}

}
