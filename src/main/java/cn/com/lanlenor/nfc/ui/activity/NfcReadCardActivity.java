/*
 * Reads a transit card through the phone's NFC or a wearable channel, shows its balance, daily
 * limit, discount tier, deposit and trade list, and leads into recharge. executeApdu opens a
 * channel, onChannelOpened sends one card-record request, and onResponse fills the screen and
 * keeps cardNo. A long press runs startFlashRecharge, which sends the charge-authentication
 * request through startAsyncLoad(1). A 0000 result chains startAsyncLoad(2) for the recharge
 * order, whose WeChat parameters become a PayReq stored in ContentManager before
 * NfcRechargeActivity opens. The fields cardNo, amount, tradeType and userInfo must be set by
 * those earlier steps before sendRequest reads them.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lanlenor.nfc.apdu.ApduExecutorListener;
import cn.com.lanlenor.nfc.apdu.ApduResponse;
import cn.com.lanlenor.nfc.apdu.NfcApduExecutor;
import cn.com.lanlenor.nfc.apdu.WareApduExecutor;
import cn.com.lanlenor.nfc.apdu.tech.CardRecordRequest;
import cn.com.lanlenor.nfc.apdu.tech.CardRecordResponse;
import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.common.AsyncLoader.OnLoadListener;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.CardInfoException;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.exception.OpenChannelException;
import cn.com.lanlenor.nfc.exception.WareOpenChannelException;
import cn.com.lanlenor.nfc.model.CardRechargeRequest;
import cn.com.lanlenor.nfc.model.CardRechargeResponse;
import cn.com.lanlenor.nfc.model.ChargeAuthenticationRequest;
import cn.com.lanlenor.nfc.model.ChargeAuthenticationResponse;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.ui.adapter.CardTradeInfoAdapter;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.MobileLocalInfoUtils;
import cn.com.lanlenor.nfc.utils.NetworkUtil;
import cn.com.lanlenor.nfc.utils.TransportUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 读卡Activity
 */
public class NfcReadCardActivity extends NfcBaseActivity implements ApduExecutorListener,
		OnLoadListener {

	// UI
	RelativeLayout rootLayout;
	ImageView cardImage;
	TextView titleText;
	TextView balanceText;
	TextView cardNoText;
	TextView limitText;
	ImageButton backButton;// 返回主页按钮
	ListView tradeList;// 交易明细
	TextView depositText;
	TextView discountText;
	TextView discountValueText;
	TextView balanceBar;
	TextView hintText;

	/**
	 * Rebuilt on each card-record response; it slides balanceBar in by a share of its width that
	 * tracks the remaining limit.
	 */
	TranslateAnimation balanceAnimation;

	// 微信支付参数实例对象
	public PayReq payRequest;
	/**
	 * Created in initListeners; onLoadSuccess checks it for an installed, pay-capable WeChat
	 * client before building a payment.
	 */
	public IWXAPI wxApi;

	/**
	 * Set from the last card read; startFlashRecharge stops while it is empty, and both server
	 * requests send it.
	 */
	private String cardNo;
	// 未支付充值或者查询是否支付需要
	private String amount;
	/**
	 * Quick-pay type read in startFlashRecharge; only "09" takes the WeChat branch in
	 * onLoadSuccess, and it is sent as the recharge transaction type.
	 */
	private String tradeType;
	private boolean flashRechargeEnabled;
	/**
	 * Filled in startFlashRecharge just before the auth request; sendRequest reads its mobile
	 * number for both request types, so it must be set first.
	 */
	private UserInfo userInfo;

	/**
	 * onRechargeClick treats a value of 5 or less as low battery and asks for confirmation.
	 */
	int batteryLevel;

	/**
	 * 0 for the phone's NFC executor and 1 for the wearable executor; set in onExecuteStart and
	 * passed on to the recharge screen.
	 */
	private int isoDepType = 0;
	/**
	 * Holds the last popup from showPopup so executeApdu can close it when a card is presented.
	 */
	private PopupWindow helpPopup;
	private String cardChkNo = "";
	private String cardChkFlag = "0";
	/**
	 * Maps trade-record codes to display labels for CardTradeInfoAdapter.
	 */
	private HashMap<String, String> lineNames;// 交易明细的线路名称

	private BatteryReceiver batteryReceiver;

	@Override
	protected final void setContentLayout() {
		setContentView(cn.com.lanlenor.nfc.R.layout.activity_nfc_read_card);
	}

	@Override
	protected final void initViews() {
		titleText.setText("读卡");
	}

	/**
	 * Besides listeners, this creates the WeChat API handle, fills lineNames and registers
	 * batteryReceiver, which onDestroy unregisters.
	 */
	@Override
	protected final void initListeners() {

		// 获取微信支付实例
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");

		// 根据线路Id拿线路名称
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Several codes (30003, 30012, 30016) map to the same dash label, and both 30010 and 30090
		// show the same line label.
		hashMap.put("30001", "1号线");
		hashMap.put("30002", "2号线");
		hashMap.put("30003", "——");
		hashMap.put("30004", "4号线");
		hashMap.put("30005", "5号线");
		hashMap.put("30006", "6号线");
		hashMap.put("30007", "7号线");
		hashMap.put("30008", "8号线");
		hashMap.put("30009", "9号线");
		hashMap.put("30010", "10号线");
		hashMap.put("30011", "11号线");
		hashMap.put("30012", "——");
		hashMap.put("30013", "13号线");
		hashMap.put("30014", "14号线");
		hashMap.put("30015", "15号线");
		hashMap.put("30016", "——");
		hashMap.put("30062", "S2线");
		hashMap.put("30090", "10号线");
		hashMap.put("30093", "大兴线");
		hashMap.put("30094", "昌平线");
		hashMap.put("30095", "房山线");
		hashMap.put("30096", "亦庄线");
		hashMap.put("30097", "八通线");
		hashMap.put("30098", "机场线");
		// Short codes cover non-subway trades; 0 and 7 share one label.
		hashMap.put("0", "公交");
		hashMap.put("7", "公交");
		hashMap.put("6", "景点");
		hashMap.put("2", "出租");
		lineNames = hashMap;

		// 获取手机电量
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver(this);
		registerReceiver(batteryReceiver, batteryFilter);
	}

	/**
	 * Closes the help popup and any dialog, hands the current isoDep to ContentManager for later
	 * steps, and then opens channel 1.
	 */
	@Override
	protected final void executeApdu() {
		if (helpPopup != null && helpPopup.isShowing()) {
			helpPopup.dismiss();
		}
		dismissDialog();
		ContentManager.getInstance().setIsoDep(isoDep);
		try {
			// Later steps run only from onChannelOpened; a failure asks for the card again.
			apduExecutor.openChannel(1);
		} catch (OpenChannelException e) {
			e.printStackTrace();
			showMessage("未读取到卡片，请贴卡于手机背面NFC感应区重试！");
		}
	}

	@Override
	public final Class<?> getActivityClass() {
		return NfcReadCardActivity.class;
	}

	@Override
	public final int getContentViewId() {
		return cn.com.lanlenor.nfc.R.id.rootLayout;
	}

	@Override
	public final boolean isAutoPopupEnabled() {
		return true;
	}

	@Override
	public final boolean requiresNfc() {
		return true;
	}

	/**
	 * Records which executor is in use; only the wearable path shows a progress dialog, which
	 * onExecuteFinish closes.
	 */
	@Override
	public final void onExecuteStart() {
		dismissDialog();
		if (apduExecutor instanceof WareApduExecutor) {
			isoDepType = 1;
			showProgress("握奇穿戴通信中...");
		}
		if (apduExecutor instanceof NfcApduExecutor) {
			isoDepType = 0;
		}
	}

	/**
	 * The channel type is ignored: any opened channel triggers a single card-record read, and its
	 * result arrives in onResponse.
	 */
	@Override
	public final void onChannelOpened(int channelType) {
		CardRecordRequest request = new CardRecordRequest();
		apduExecutor.execute(request);
	}

	/**
	 * Only two error kinds reach the user. A wearable channel failure offers a retry that reruns
	 * executeApdu, and a card-info error shows its message; any other exception produces no
	 * message.
	 */
	@Override
	public final void onError(Exception e) {
		if (e instanceof WareOpenChannelException) {
			showTitledDialog("握奇穿戴连接失败，请检查Sharkey和穿戴设备的连接。", "重试", "取消",
					new OnDialogButtonClickListener() {
						@Override
						public void onButtonClick() {
							NfcReadCardActivity.this.executeApdu();
						}
					}, null);
		} else if (e instanceof CardInfoException) {
			showToast(((CardInfoException) e).getMessage());
		}
	}

	@Override
	public final void onLoadStart(int type) {
		showProgress("正在处理中，请稍等...");
	}

	/**
	 * Fills the screen from a CardRecordResponse. Other response types and null are ignored.
	 */
	@Override
	public final void onResponse(ApduResponse response) {
		if (response == null) {
			return;
		}
		if (response instanceof CardRecordResponse) {

			CardRecordResponse cardRecordResponse = (CardRecordResponse) response;

			// 卡号
			cardNoText.setText(cardRecordResponse.getCardNo());

			// 查到的卡号
			cardNo = cardRecordResponse.getCardNo();

			// 余额
			Float cardBalance = Float.parseFloat(cardRecordResponse.getBalance());

			// The balance string is divided by 100 for display, so "1234" shows 12.34; the deposit
			// below is scaled the same way, but the limit is not.
			balanceText.setText(String.format("%.2f", cardBalance / 100));
			float leftLimit = 0;

			// 余限
			Float balancelimit = Float.parseFloat(cardRecordResponse.getDailyLimit());
			// The daily limit is shown as parsed, without scaling, and it drives both the discount
			// tier and the bar length below.
			limitText.setText(String.format("%.2f", balancelimit));

			leftLimit = balancelimit;

			// 折扣
			String discount;

			// 折扣优惠
			String discountValue;

			// Tiers by remaining limit: 400 and up gives 无 and 0. From 150 to below 400 it stays 无
			// with 400 − limit. From 100 to below 150 it shows 5折 with 150 − limit, and from 0 to
			// below 100 it shows 8折 with 100 − limit. For example, a limit of 120 gives 5折 and
			// 30.00.
			if ((leftLimit) >= 400) {
				discount = "无";
				discountValue = "0";
			} else if ((leftLimit) >= 150 && (leftLimit) < 400) {
				discount = "无";
				discountValue = (400 - leftLimit) + "";
			} else if ((leftLimit) >= 100 && (leftLimit) < 150) {
				discount = "5折";
				discountValue = (150 - leftLimit) + "";
			} else if ((leftLimit) >= 0 && (leftLimit) < 100) {
				discount = "8折";
				discountValue = (100 - leftLimit) + "";
			} else {
				discount = null;
				discountValue = null;
			}

			discountText.setText(discount);
			discountValueText.setText(String.format("%.2f", Float.parseFloat(discountValue)));

			Float cardDepositMoney = Float.parseFloat(cardRecordResponse.getDeposit());
			depositText.setText(String.format("%.2f", cardDepositMoney / 100));

			// 交易明细
			tradeList
					.setAdapter(new CardTradeInfoAdapter(this, cardRecordResponse.getRecords(), lineNames));

			// 设置余额动画
			balanceAnimation = new TranslateAnimation(
					0 - balanceBar.getMeasuredWidth(),
					(leftLimit >= 400 ? 400 : leftLimit) / 400 * balanceBar.getMeasuredWidth()
							- balanceBar.getMeasuredWidth(), 0, 0);
			// The translation starts the bar fully to the left (−width) and stops at min(limit,
			// 400)/400 of its width. With a width of 400 px and a limit of 100, it ends at −300,
			// leaving a quarter visible. A bar not yet measured has width 0 and does not move.
			balanceAnimation.setDuration(2000);

			// 设置动画结束后的状态是否是动画的最终状态(结束值)
			balanceAnimation.setFillAfter(true);

			// 执行动画
			balanceBar.startAnimation(balanceAnimation);
			// Because fillAfter is set, the bar stays at the animation's end position instead of
			// snapping back.
			balanceBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the battery receiver registered in initListeners.
		unregisterReceiver(batteryReceiver);
	}

	/**
	 * Shows a full-screen, focusable popup that closes when txt_foot is tapped. It is kept in
	 * helpPopup so executeApdu can close it.
	 */
	public final void showPopup() {
		// 弹窗显示位置的参照视图
		View contentView = findViewById(cn.com.lanlenor.nfc.R.id.rootLayout);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = inflater.inflate(cn.com.lanlenor.nfc.R.layout.layout_popup_dialog, null, false);

		TextView closeText = (TextView) popupView.findViewById(cn.com.lanlenor.nfc.R.id.txt_foot);

		// The last constructor argument already makes the window focusable, so it takes touches
		// and the back key; setFocusable below repeats that.
		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		popupWindow.setFocusable(true);

		closeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setAnimationStyle(cn.com.lanlenor.nfc.R.style.AnimBottom);

		// Centred over rootLayout, with the AnimBottom style for showing and hiding.
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

		helpPopup = popupWindow;
	}

	/**
	 * 异步请求接口
	 * 
	 * @param type
	 *            请求类型 1充值鉴权 2卡充值
	 */
	private void startAsyncLoad(int type) {
		// Without a network no loader is created and no listener callback fires, so the caller's
		// flow ends with this message.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showMessage("网络不可用，请检查网络配置后重试！");
		} else {
			// Each call builds a new loader with the request type and this activity as listener;
			// sendRequest handles types 1 and 2.
			AsyncLoader asyncLoader = new AsyncLoader(type);
			asyncLoader.setOnLoadListener(this);
			asyncLoader.execute();
		}
	}

	/**
	 * Handles both steps of flash recharge. An auth response either chains the recharge request or
	 * ends the flow with a message. A recharge response for WeChat is turned into a PayReq and
	 * opens the recharge screen.
	 */
	@Override
	public final void onLoadSuccess(IModel model, int type) {
		boolean paySuccess = false;
		if (model != null) {
			if (model instanceof ChargeAuthenticationResponse) {
				ChargeAuthenticationResponse czjqResponse = (ChargeAuthenticationResponse) model;
				// An auth response with any other function code counts as a failure, and its memo
				// is shown.
				if ("CZJQ".equals(czjqResponse.getFunCode())) {

					if ("0000".equals(czjqResponse.getRetCode())) {
						// A successful auth chains straight into the recharge request. The
						// progress dialog stays open until onLoadEnd(2).
						startAsyncLoad(2);
					} else if ("6323".equals(czjqResponse.getRetCode())) {
						// Return code 6323 shows the server memo in a dialog whose button only
						// closes it, ending the flow.
						dismissProgressDialog();
						showDialog(czjqResponse.getMemo(), new OnDialogButtonClickListener() {
							@Override
							public void onButtonClick() {
								// 关闭弹框
							}
						});
					} else {
						dismissProgressDialog();
						showMessage(czjqResponse.getMemo());
						return;
					}

				} else {
					dismissProgressDialog();
					showMessage(czjqResponse.getMemo());
					return;
				}
			}

			if (model instanceof CardRechargeResponse) {
				CardRechargeResponse rechargeResponse = (CardRechargeResponse) model;
				// Only function code 2602 with return code 0000 goes on. A non-0000 code shows the
				// memo. Other function codes, and trade types other than "09", leave the progress
				// dialog for onLoadEnd(2) to close.
				if ("2602".equals(rechargeResponse.getFunCode())) {
					if ("0000".equals(rechargeResponse.getRetCode())) {
						if ("09".equals(tradeType)) {// 微信支付
							payRequest = new PayReq();
							String param = rechargeResponse.getParam();
							if (!wxApi.isWXAppInstalled()) {
								showToast("您还没有安装微信客户端");
							} else if (!wxApi.isWXAppSupportAPI()) {
								showToast("您当前的微信版本不支持支付功能");
							} else if (TextUtils.isEmpty(param) || payRequest == null) {
								showToast("请求支付参数有误！");
							} else {
								// The first and last characters of param are dropped, and the rest
								// is split on & into key=value pairs. The package value contains
								// its own '=', so its second and third pieces are rejoined:
								// "{a=1&package=k=v}" gives a → "1" and package → "k=v".
								String tempParam = param.substring(1, param.length() - 1);
								HashMap<String, String> hashMap = new HashMap<String, String>();
								String[] wxParams = tempParam.split("&");
								for (int i = 0; i < wxParams.length; i++) {
									String[] split = wxParams[i].split("=");
									if (split[0].equals("package")) {
										hashMap.put(split[0], split[1] + "=" + split[2]);
									} else {
										hashMap.put(split[0], split[1]);
									}
								}
								// Keys are looked up in lower case; a missing key leaves that
								// PayReq field null.
								payRequest.appId = hashMap.get("appid");// 应用ID
								payRequest.nonceStr = hashMap.get("noncestr");// 随机字符串
								payRequest.partnerId = hashMap.get("partnerid");// 商户号
								payRequest.prepayId = hashMap.get("prepayid");// 预支付交易会话ID
								payRequest.packageValue = hashMap.get("package");// 扩展字段
								payRequest.sign = hashMap.get("sign");// 签名
								payRequest.timeStamp = hashMap.get("timestamp");// 时间戳
								paySuccess = true;
							}

							// On success, order and card data go to NfcRechargeActivity in a
							// bundle under "quickRecharge", while the PayReq travels through
							// ContentManager.
							if (paySuccess) {
								String orderId = rechargeResponse.getOrderId();// 订单ID
								String orderDate = rechargeResponse.getOrderDate();// 原外联交易日期
								Bundle bundle = new Bundle();
								bundle.putString("rechargeType", "quickRecharge");
								bundle.putString("orderId", orderId);
								bundle.putString("orderDate", orderDate);
								bundle.putString("amt", amount);
								bundle.putString("tradeType", tradeType);
								bundle.putString("cardNo", cardNo);

								bundle.putInt("isoDepType", isoDepType);// 设备类型
								// 微信支付数据
								ContentManager.getInstance().setPayReq(payRequest);
								dismissProgressDialog();
								// 跳转充值界面
								Intent intent = new Intent(this, NfcRechargeActivity.class);
								intent.putExtra("quickRecharge", bundle);
								startActivity(intent);
							} else {
								// Reached after one of the WeChat checks above failed and showed a
								// toast; the server memo is shown as well.
								dismissProgressDialog();
								showMessage(rechargeResponse.getMemo());
							}

						}
					} else {
						dismissProgressDialog();
						showMessage(rechargeResponse.getMemo());
					}
				}
			}
		}
	}

	/**
	 * Only type 2 closes the progress dialog here. Type 1 leaves it open because a successful auth
	 * chains into the type 2 request, and the auth failure paths in onLoadSuccess close it
	 * themselves.
	 */
	@Override
	public final void onLoadEnd(int type) {
		if (type == 2) {
			dismissProgressDialog();
		}

	}

	/**
	 * Closes the progress dialog that onExecuteStart opens for the wearable executor.
	 */
	@Override
	public final void onExecuteFinish() {
		dismissProgressDialog();
	}

	/**
	 * Closes progress for either type; only MyHttpException messages are shown, and other failures
	 * only close the dialog.
	 */
	@Override
	public final void onLoadFailed(Exception e, int type) {
		dismissProgressDialog();
		if (e instanceof MyHttpException) {
			showMessage(e.getMessage());
		}
	}

	/**
	 * Builds the request for the given type, sends it through ContentManager and returns the
	 * response; any type other than 1 or 2 returns null. It reads cardNo, userInfo, amount and
	 * tradeType, which onResponse and startFlashRecharge must have set.
	 */
	@Override
	public final IModel sendRequest(int type) throws PackageManager.NameNotFoundException, MyHttpException {
		IModel response = null;
		switch (type) {
		case 1: {// 充值鉴权
			// Element 0 is the request date and element 1 the time, for both request types.
			String[] dateTimeArr = DateUtil.getCurrentDateTime();
			// 构造充值鉴权请求所需要的数据
			ChargeAuthenticationRequest request = new ChargeAuthenticationRequest();
			request.setFunCode("CZJQ");// 功能代码
			request.setReqDate(dateTimeArr[0]);// 请求日期
			request.setReqTime(dateTimeArr[1]);// 请求时间
			request.setMobileType(MobileLocalInfoUtils.getMobileType());// 手机型号
			// 获取版本号
			String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			request.setAppVersion(appVersion);// 终端版本号
			request.setSystemVer(MobileLocalInfoUtils.getSystemVersion());// 手机系统版本
			request.setBasebandVer(MobileLocalInfoUtils.getBasebandVersion());// 手机基带版本
			request.setCardType("0");// 卡类型
			request.setCardNo(cardNo);// 卡号
			request.setUserId(ContentManager.getInstance().getLoginName());// 用户号
			request.setImei(ContentManager.getInstance().getImei());// 手机IMEI

			request.setImsi(MobileLocalInfoUtils.getImsi(this));// SIM卡IMSI
			request.setMobileNo(userInfo.getMobileNum());// 手机号
			request.setCustomerId(userInfo.getCustomerId());// 外联客户编号
			request.setSessionId(userInfo.getSessionId());// seesionId
			request.setCardchkno(cardChkNo);// 卡校验码
			request.setCardchkflag(cardChkFlag);// 是否校验卡校验码

			// 发送充值鉴权请求并获取返回的响应数据
			response = ContentManager.getInstance().requestChargeAuthentication(request);
		}
			break;
		case 2: {// 卡充值
			String[] dateTimeArr = DateUtil.getCurrentDateTime();
			// The recharge request reads the IMEI from TelephonyManager, while the auth request
			// uses the value cached in ContentManager.
			String deviceIMEI = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
			// 构造卡充值请求所需要的数据
			CardRechargeRequest request = new CardRechargeRequest();
			request.setFunCode("2602");// 功能代码
			request.setReqDate(dateTimeArr[0]);// 请求日期
			request.setReqTime(dateTimeArr[1]);// 请求时间
			// amount is converted with yuanToFen before sending; the unconverted string is what
			// goes to the recharge screen in onLoadSuccess.
			request.setAmt(TransportUtils.yuanToFen(amount));// 充值金额
			request.setTxnType(tradeType);
			request.setImei(deviceIMEI);// 设备IMIE
			request.setCalled("SPBMAC");
			request.setCalling(userInfo.getMobileNum());// 手机号
			request.setCardNo(cardNo);

			// 发送卡充值请求并获取返回的响应数据
			response = ContentManager.getInstance().requestCardRecharge(request);
		}
			break;
		default:
			return null;
		}
		return response;
	}

	/* ------------------------------------------------------------- */
	/* --------------------------事件方法------------------------------- */

	final void goMain() {
		// CLEAR_TOP brings back an existing MainActivity and removes the activities above it;
		// finish also closes this screen.
		Intent intent = new Intent(NfcReadCardActivity.this, MainActivity.class);
		// 清除MainActivity之上的activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Requires a stored login. Card number and balance are taken from the displayed text, so they
	 * reflect the last card shown on screen.
	 */
	final void goRecharge() {
		UserInfo userInfo = ContentManager.getInstance().getFileUserInfo();
		if (userInfo != null) {
			final Intent intent = new Intent(NfcReadCardActivity.this, NfcRechargeActivity.class);

			// 卡号
			intent.putExtra("cardNo", cardNoText.getText().toString().trim());

			// 余额
			intent.putExtra("balance", balanceText.getText().toString().trim());

			// isoDep类型，告诉充值界面isoDep是哪个类型的通道
			intent.putExtra("isoDepType", isoDepType);

			// Off Wi-Fi the user must confirm before continuing; declining returns to the main
			// screen instead of staying here.
			if (!NetworkUtil.isWifiConnected(getApplicationContext())) {
				showTitledDialog("您当前在非WIFI网络环境下，可能会出现充值中断，是否继续充值？", "继续充值", "算了吧",
						new OnDialogButtonClickListener() {
							@Override
							public void onButtonClick() {
								startActivity(intent);
								finish();
							}
						}, new OnDialogButtonClickListener() {
							@Override
							public void onButtonClick() {
								goMain();
							}
						});
			} else {
				startActivity(intent);
				finish();
			}
		} else {
			showDialog("请您登录客户端。", new OnDialogButtonClickListener() {
				@Override
				public void onButtonClick() {
					goMain();
				}
			});
		}
	}

	public final void onHomeClick() {
		goMain();
	}

	/**
	 * At 5 or below the user confirms first; continuing runs goRecharge, and cancelling returns to
	 * the main screen.
	 */
	public final void onRechargeClick() {
		if (batteryLevel <= 5) {
			showTitledDialog("当前电量过低，可能会出现充值中断，是否继续充值？", "继续充值", "算了吧",
					new OnDialogButtonClickListener() {
						@Override
						public void onButtonClick() {
							goRecharge();
						}
					}, new OnDialogButtonClickListener() {
						@Override
						public void onButtonClick() {
							goMain();
						}
					});
		} else {
			goRecharge();
		}
	}

	/**
	 * Back always goes to MainActivity through goMain rather than only closing this screen.
	 */
	@Override
	public void onBackPressed() {
		goMain();
	}

	/**
	 * Loads the quick-pay amount, type and on/off switch from ContentManager, and clears any
	 * stored PayReq. With the switch on, a login and a read card, it resets the previous transfer
	 * state and starts the auth request (type 1). Otherwise it shows a hint, and when the switch
	 * is off it offers the help popup.
	 */
	public final boolean startFlashRecharge() {
		amount = ContentManager.getInstance().getQuickAmt();
		tradeType = ContentManager.getInstance().getQuickPayType();
		flashRechargeEnabled = ContentManager.getInstance().isQuickOpen();
		ContentManager.getInstance().setPayReq(null);

		UserInfo userInfo = ContentManager.getInstance().getFileUserInfo();
		// 判断用户是否打开闪充功能
		if (flashRechargeEnabled) {
			if (userInfo != null) {
				if (!TextUtils.isEmpty(cardNo)) {
					// 首先清空之前的交易信息
					ContentManager.getInstance().setTransInfo(null);
					ContentManager.getInstance().setRepairTransferResponse(null);
					ContentManager.getInstance().setCardTransferResponse(null);
					ContentManager.getInstance().setTransferStage(0);
					// Stored in the field because sendRequest reads it for both request types.
					this.userInfo = ContentManager.getInstance().getFileUserInfo();
					// 进行闪充操作，请求充值鉴权
					startAsyncLoad(1);
				} else {
					showToast("未读取到卡片信息，请重新贴卡");
				}
			} else {
				showDialog("请您登录客户端。", new OnDialogButtonClickListener() {
					@Override
					public void onButtonClick() {
					}
				});
			}
		} else {
			showTwoButtonDialog("闪充功能未开启，您是否要开启闪充功能？",
					new OnTwoDialogButtonsClickedListener() {
						@Override
						public void onButtonClick() {
							showPopup();
						}
					}, new OnTwoDialogButtonsClickedListener() {
						@Override
						public void onButtonClick() {
						}
					});
		}

		return true;
	}

}
