/*
 * Runs a card recharge as a stack of four fragments (card details, amount, payment and transfer,
 * result), with a header image that marks the current step. Server calls go through AsyncLoader
 * under an integer id. sendRequest turns the id into a chain of requests, and onLoadSuccess or
 * onLoadFailed turns the answer into the next screen. Card work goes through an APDU executor:
 * executeStep opens a channel with a step number, onChannelOpened sends the matching request, and
 * the outcome returns in onResponse or onError. EventBus events start most of these calls, and
 * fields such as cardNo, amount, tradeType, orderId, orderDate, paid and progress carry the state
 * between them.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.apdu.ApduExecutorListener;
import cn.com.lanlenor.nfc.apdu.ApduResponse;
import cn.com.lanlenor.nfc.apdu.NfcApduExecutor;
import cn.com.lanlenor.nfc.apdu.WareApduExecutor;
import cn.com.lanlenor.nfc.apdu.tech.CheckCardRequest;
import cn.com.lanlenor.nfc.apdu.tech.CheckCardResponse;
import cn.com.lanlenor.nfc.apdu.tech.ReLoadRequest;
import cn.com.lanlenor.nfc.apdu.tech.ReLoadResponse;
import cn.com.lanlenor.nfc.apdu.tech.TransferApduRequest;
import cn.com.lanlenor.nfc.apdu.tech.TransferApduResponse;
import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.common.AsyncLoader.OnLoadListener;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.event.ClickEvent;
import cn.com.lanlenor.nfc.event.ConnectBtWatchEvent;
import cn.com.lanlenor.nfc.event.GuaGuaCardPayEvent;
import cn.com.lanlenor.nfc.event.RechargeEvent;
import cn.com.lanlenor.nfc.event.TransferEvent;
import cn.com.lanlenor.nfc.event.WxPayEvent;
import cn.com.lanlenor.nfc.exception.CardInfoException;
import cn.com.lanlenor.nfc.exception.Exception4Ui;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.exception.NfcTransferException;
import cn.com.lanlenor.nfc.exception.OpenChannelException;
import cn.com.lanlenor.nfc.exception.ReloadException;
import cn.com.lanlenor.nfc.exception.WareOpenChannelException;
import cn.com.lanlenor.nfc.model.CardRechargeRequest;
import cn.com.lanlenor.nfc.model.CardRechargeResponse;
import cn.com.lanlenor.nfc.model.ChargeAuthenticationRequest;
import cn.com.lanlenor.nfc.model.ChargeAuthenticationResponse;
import cn.com.lanlenor.nfc.model.ExchangeRateRequest;
import cn.com.lanlenor.nfc.model.ExchangeRateResponse;
import cn.com.lanlenor.nfc.model.GetPayCodeRequest;
import cn.com.lanlenor.nfc.model.GetPayCodeResponse;
import cn.com.lanlenor.nfc.model.HFLimitRequest;
import cn.com.lanlenor.nfc.model.HFLimitRespnse;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.IntegralBalanceRequest;
import cn.com.lanlenor.nfc.model.IntegralBalanceResponse;
import cn.com.lanlenor.nfc.model.OrderQueryRequest;
import cn.com.lanlenor.nfc.model.OrderQueryResponse;
import cn.com.lanlenor.nfc.model.PayConfirmRequest;
import cn.com.lanlenor.nfc.model.PayConfirmResponse;
import cn.com.lanlenor.nfc.model.RefundRequest;
import cn.com.lanlenor.nfc.model.RefundResponse;
import cn.com.lanlenor.nfc.model.TransInfo;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.ui.fragment.RechargeFragment1;
import cn.com.lanlenor.nfc.ui.fragment.RechargeFragment2;
import cn.com.lanlenor.nfc.ui.fragment.RechargeFragment3;
import cn.com.lanlenor.nfc.ui.fragment.RechargeFragment4;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.L;
import cn.com.lanlenor.nfc.utils.MobileLocalInfoUtils;
import cn.com.lanlenor.nfc.utils.NetworkUtil;
import cn.com.lanlenor.nfc.utils.T;
import cn.com.lanlenor.nfc.utils.TransportUtils;
import cn.com.lanlenor.nfc.utils.UIUtils;
import cn.com.lanlenor.nfc.utils.Utils;
import cn.passguard.PassGuardEdit;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NfcRechargeActivity extends NfcBaseActivity
		implements ApduExecutorListener, OnLoadListener {

	/**
	 * Bound by NfcRechargeActivity$$ViewInjector. progressImage's background is swapped between
	 * header_1 and header_4 to mark the page on top of the back stack.
	 */
	ImageView progressImage;
	TextView titleText;
	RelativeLayout backLayout;
	ImageView backImage;

	/**
	 * Last transfer progress reported by TransferEvent. Several paths compare it with 50, and code
	 * 13002 compares it with 65. Below the threshold a retry-or-refund choice can be offered; at
	 * or above it only a prompt to reattach the card appears.
	 */
	int progress;

	protected static final String TAG = NfcRechargeActivity.class.getSimpleName();

	/**
	 * cardType picks the executor kind: 0 builds NfcApduExecutor and 1 builds WareApduExecutor.
	 * retryCount lets showCardReadError show its dialog once, until executeStep opens a channel
	 * and resets it to 0.
	 */
	private int cardType = 0, retryCount = 0;
	/**
	 * cardCheckNo and cardCheckFlag are sent as they stand in the authentication request of
	 * sendRequest(3); no code here changes them.
	 */
	private String cardNo,cardCheckNo="",cardCheckFlag="0";
	String orderId;
	/**
	 * Static, so it is shared by every instance. setContentLayout resets it to 0, and no other
	 * code here writes it.
	 */
	public static int sCurrentStep = 0;
	/**
	 * Set in sendRequest(3) and handed on as the "rate" argument of the payment page. Trade type
	 * 01 gives a rounded fraction and trade type 03 gives a value looked up per amount.
	 */
	private float exchangeRate;
	private String verifyCode;
	/**
	 * Set when a transfer fails with code 12008. From then on, a retry from the confirm dialog or
	 * from executeApdu replays the reload through executeStep(3) instead of sending a new
	 * transfer.
	 */
	boolean openChannelFailed = false;
	/**
	 * Becomes true once a transfer is started or an order query reports result "0". executeApdu
	 * resumes card work on the payment page only while it is true.
	 */
	private boolean paid = false;
	public IWXAPI wxApi;
	public PayReq payReq;
	private String appName;
	private RechargeFragment1 fragment1;
	private RechargeFragment2 fragment2;
	private RechargeFragment3 fragment3;
	private RechargeFragment4 fragment4;
	private UserInfo userInfo;
	private PopupWindow passwordPopup;
	String amount;
	String orderDate;
	private String cipherKey;
	private String serialNo;
	private Map<Integer, Integer> rateMap;
	/**
	 * Built by startTransfer and read by onChannelOpened(2), so step 2 sends whatever
	 * startTransfer last built.
	 */
	private TransferApduRequest transferRequest;
	/**
	 * Code of the last NfcTransferException or ReloadException, shown in the text of
	 * showTransferErrorDialog.
	 */
	private int errorCode;
	/**
	 * Set by handleBack before it re-queries the order. It stops the WeChat polling in
	 * sendRequest(2), and it turns a paid result into a continue-or-refund choice instead of an
	 * automatic transfer.
	 */
	private boolean isRetryPay=false;
	/**
	 * Payment kind code. It comes from RechargeEvent type 2 or from the quickRecharge bundle, and
	 * it selects the branches of sendRequest(3) and onLoadSuccess. It is also sent with every
	 * order, refund, pay-code and pay-confirm request.
	 */
	String tradeType = null;
	/**
	 * Text shown on the result page after a successful refund. An empty value falls back to the
	 * generic refund text in onLoadSuccess.
	 */
	String refundMessage;
	/**
	 * output1 comes from the 06 password popup or from GuaGuaCardPayEvent. It is passed into
	 * TransferApduRequest together with cipherKey and serialNo.
	 */
	String output1, output2;


	/**
	 * Names the card number held in cardNo, so the user knows which card to present again.
	 */
	private void showCardMismatch() {
		showMessage("卡片不一致，请换回卡号为" + cardNo + "的卡片进行交易");
	}

	/**
	 * Pushes the next page according to the back-stack size. A size of 0 adds fragment1; sizes 1,
	 * 2 and 3 hide the previous fragment and add fragment2, fragment3 or fragment4; any other size
	 * does nothing. A stored payReq always adds fragment4 instead. The bundle, when given, gets
	 * appName added and becomes the new fragment's arguments. Example: with two entries on the
	 * stack, the call shows fragment3 with header_3.
	 */
	private void showFragment(Bundle bundle) {
		dismissDialog();
		dismissProgressDialog();
		if (bundle != null) {
			bundle.putString("appName", appName);
		}
		// A quick-recharge launch already stacked fragments 1 to 3 in initViews, so the result
		// page is the only step left.
		if (ContentManager.getInstance().getPayReq()!=null) {
			progressImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_4));
			if (bundle!=null) {
				fragment4.setArguments(bundle);
			}
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.push_left_in,
							R.anim.push_left_out, R.anim.push_right_in,
							R.anim.push_right_out).hide(fragment3)
					.add(R.id.root_container, fragment4, "four")
					.addToBackStack(null).commitAllowingStateLoss();
		}else {
			switch (getSupportFragmentManager().getBackStackEntryCount()) {
			case 0:
				progressImage.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.header_1));
				if (bundle != null) {
					// cardNo is captured here only for the first page; the later pages read it
					// from this field.
					cardNo = bundle.getString("cardNo");
					fragment1.setArguments(bundle);
				}
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.push_left_in,
								R.anim.push_left_out, R.anim.push_right_in,
								R.anim.push_right_out)
						.add(R.id.root_container, fragment1, "one")
						.addToBackStack(null).commitAllowingStateLoss();
				// Lets isAutoPopupEnabled report true while the flow starts from its first page.
				isRootPage = true;
				break;
			case 1:
				progressImage.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.header_2));
				if (bundle != null) {
					fragment2.setArguments(bundle);
				}
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.push_left_in,
								R.anim.push_left_out, R.anim.push_right_in,
								R.anim.push_right_out).hide(fragment1)
						.add(R.id.root_container, fragment2, "two")
						.addToBackStack(null).commitAllowingStateLoss();
				break;
			case 2:
				progressImage.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.header_3));
				if (bundle != null) {
					fragment3.setArguments(bundle);
				}
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction().setCustomAnimations(
								R.anim.push_left_in, R.anim.push_left_out,
								R.anim.push_right_in, R.anim.push_right_out);
				transaction.hide(fragment2);
				transaction.add(R.id.root_container, fragment3, "three");
				transaction.addToBackStack(null);
				// commitAllowingStateLoss lets the page switch go through even after the activity
				// state has been saved, at the cost of that change not surviving a state restore.
				transaction.commitAllowingStateLoss();
				break;
			case 3:
				progressImage.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.header_4));
				if (bundle != null) {
					fragment4.setArguments(bundle);
				}
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.push_left_in,
								R.anim.push_left_out, R.anim.push_right_in,
								R.anim.push_right_out).hide(fragment3)
						.add(R.id.root_container, fragment4, "four")
						.addToBackStack(null).commitAllowingStateLoss();
				break;
			}
		}
	}

	/**
	 * Shows the result page with the given text and isVisable set to true. The success paths in
	 * onResponse use the same keys with false. cardNo and amount are sent as they currently stand.
	 */
	private void showResult(String message) {
		Bundle bundle = new Bundle();
		bundle.putString("cardNo", cardNo);
		bundle.putString("amt", amount);
		bundle.putString("FailedMessag", message);
		bundle.putBoolean("isVisable", true);
		showFragment(bundle);
	}

	/**
	 * Shown only below 50% progress, on the payment page, and when no other dialog is up.
	 * showTwoButtonDialogWithText takes yes before no. The first listener retries, the second refunds.
	 */
	private void showConfirmDialog(String message, String no, String yes) {
		dismissProgressDialog();
		if (progress < 50 && fragment3.isVisible()
				&& (dialog == null || !dialog.isShowing())) {
			dialog = new UIUtils().showTwoButtonDialogWithText(this, message, yes, no,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Retry: after a 12008 failure the saved reload is replayed; otherwise
							// a fresh transfer is built and sent.
							if (openChannelFailed) {
								executeStep(3);
							} else {
								startTransfer();
							}
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Refund chosen by the user. Clearing refundMessage makes the result
							// page show the generic refund text.
							refundMessage = "";
							loadAsync(4);
						}
					});
		}
	}

	/**
	 * Starts the load only while the network is available. Otherwise a message is shown and none
	 * of the load callbacks run, so pendingAction and the dialogs stay as they were.
	 */
	private void  loadAsync(int id) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showMessage("网络不可用，请检查网络配置后重试！");
			return;
		}
		AsyncLoader loader = new AsyncLoader(id);
		loader.setOnLoadListener(this);
		loader.execute();
		
	}

	/**
	 * Reuses or rebuilds the card executor and then opens a channel. step is echoed back to
	 * onChannelOpened: 1 reads the card, 2 sends transferRequest, 3 replays the reload from the
	 * saved TransInfo. cardType 0 means NfcApduExecutor and 1 means WareApduExecutor. An executor
	 * of the wrong kind is dropped so a new one of the right kind is built.
	 */
	private void executeStep(int step) {

		try {
			switch (cardType) {
			case 0:
				if (apduExecutor instanceof WareApduExecutor) {
					apduExecutor = null;
				}
				break;
			case 1:
				if (apduExecutor instanceof NfcApduExecutor) {
					apduExecutor = null;
				}
				break;
			}
			// Built lazily. NfcApduExecutor is built from isoDep, which startTransfer refills from
			// ContentManager when it is null.
			if (apduExecutor == null) {
				if (cardType == 1) {
					apduExecutor = new WareApduExecutor(this, this);
				} else {
					apduExecutor = new NfcApduExecutor(isoDep, this);
				}
			}
			Log.d("aaaaaa", apduExecutor.getClass().getName());
			apduExecutor.openChannel(step);
			// Reset only after openChannel returns without throwing, so the next read failure can
			// show its dialog again.
			retryCount = 0;
			
			dismissDialog();
		} catch (OpenChannelException e) {
			showCardReadError();
		}
	}

	/**
	 * Any parse failure, including a null string, gives 9999. A non-numeric retCode therefore
	 * still yields a numeric MyHttpException code.
	 */
	private static int parseIntOrDefault(String str) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return 9999;
		}
	}

	/**
	 * Fills payReq from a string that has one wrapping character at each end and holds key=value
	 * pairs joined by '&'. The package entry keeps one '=' inside its value, so "package=a=b" is
	 * stored as "a=b". The method returns true only after both app checks pass and the seven
	 * fields are copied; every other path shows a toast and returns false.
	 */
	private boolean parseWxParams(String jsonStr) {

		if (!wxApi.isWXAppInstalled()) {
			showToast("您还没有安装微信客户端");
		} else if (!wxApi.isWXAppSupportAPI()) {
			showToast("您当前的微信版本不支持支付功能");
		} else if (!TextUtils.isEmpty(jsonStr) && payReq != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Drops the first and last characters, for example the braces around the pairs.
			jsonStr = jsonStr.substring(1, jsonStr.length() - 1);
			String[] keyAndValues = jsonStr.split("&");
			for (int i = 0; i < keyAndValues.length; i++) {
				String[] nameAndValue = keyAndValues[i].split("=");
				if (nameAndValue[0].equals("package")) {
					map.put(nameAndValue[0], nameAndValue[1] + "="
							+ nameAndValue[2]);
				} else {
					map.put(nameAndValue[0], nameAndValue[1]);
				}
			}
			payReq.appId = map.get("appid");
			payReq.nonceStr = map.get("noncestr");
			payReq.partnerId = map.get("partnerid");
			payReq.prepayId = map.get("prepayid");
			payReq.packageValue = map.get("package");
			payReq.sign = map.get("sign");
			payReq.timeStamp = map.get("timestamp");
			return true;
		}else {
			showToast("请求支付参数有误！");
		}
		return false;
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes the activities
	 * above it. This activity is then finished as well.
	 */
	final void goToMain() {
		Intent intent = new Intent(NfcRechargeActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		startActivity(intent);
		NfcRechargeActivity.this.finish();
	}
	
	/**
	 * Stamps the current date and time from DateUtil and the caller number from userInfo, so
	 * userInfo has to be loaded before this runs.
	 */
	private IntegralBalanceRequest createIntegralBalanceRequest(){
		String[] currentDateTimes = DateUtil.getCurrentDateTime();
		IntegralBalanceRequest request = new IntegralBalanceRequest();
		request.setFunCode("JFYECX");
		request.setReqDate(currentDateTimes[0]);
		request.setReqTime(currentDateTimes[1]);
		request.setCalled("SPBMAC");
		request.setCalling(userInfo.getMobileNum());

		return request;
	}
	
	/**
	 * Same stamping as the points query, with service type "1" added.
	 */
	private HFLimitRequest createHFLimitRequest(){
    	String[] currentDateTimes = DateUtil.getCurrentDateTime();
    	HFLimitRequest request = new HFLimitRequest();
    	request.setFunCode("HFXECX");
    	request.setReqDate(currentDateTimes[0]);
    	request.setReqTime(currentDateTimes[1]);
    	request.setCalled("SPBMAC");
    	request.setCalling(userInfo.getMobileNum());
    	request.setServiceType("1");
    	return request;
    }
	

	/**
	 * Resets the static step counter each time the layout is set.
	 */
	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_nfc_activity_recharge);
		NfcRechargeActivity.sCurrentStep = 0;
	}

	/**
	 * Records the executor kind in cardType, so that later executeStep calls keep building the
	 * same kind. The progress dialog is posted through a Handler 10 ms later instead of being
	 * shown directly. On the NFC path it appears only on the payment page, and it restores the
	 * last progress value.
	 */
	@Override
	public void onExecuteStart() {
		dismissDialog();
		dismissPopup();
		if (apduExecutor instanceof WareApduExecutor) {
			cardType = 1;
			new Handler() {

				@Override
				public void dispatchMessage(Message msg) {
					showProgress("握奇穿戴通信中...");
				}
			}.sendEmptyMessageDelayed(0, 10);		
		} else {
			cardType = 0;
			if (fragment3.isVisible()) {
				new Handler() {

					@Override
					public void dispatchMessage(Message msg) {
						showProgress("正在处理中，请勿挪动卡片...");
						updateProgress(progress);
					}
				}.sendEmptyMessageDelayed(0, 10);
			}
		}
	};

	/**
	 * A null response only closes the dialog. A card check fills the first page with number and
	 * balance and enables its next button. An enabled reload response, or any transfer response,
	 * moves to the result page with the success text.
	 */
	@Override
	public void onResponse(ApduResponse response) {
		if (response == null) {
			dismissProgressDialog();
		} else {
			if (response instanceof CheckCardResponse) {
				CheckCardResponse cardResponse = (CheckCardResponse) response;
				cardNo = cardResponse.getCardNo();
					// Dividing by 100 turns "1234" into 12.34, which is formatted as "12.34". A
					// non-numeric balance makes Float.parseFloat throw NumberFormatException.
					float balanceFen = Float.parseFloat(cardResponse.getBalance());
					float balanceYuan= balanceFen / 100.0F;
					String balance =String.format("%.2f", balanceYuan) ;
				if (fragment1.isVisible()) {
					// Fetched again from the fragment manager by id, so the instance actually
					// attached is the one that gets updated.
					RechargeFragment1 fragment = (RechargeFragment1) getSupportFragmentManager()
							.findFragmentById(fragment1.getId());
					fragment.setCardNo(cardNo);
					fragment.setBalance(balance);
					fragment.cardLoaded = true;
					fragment.updateNextButton();
				}
			}

			if (response instanceof ReLoadResponse) {
				ReLoadResponse reloadResponse = (ReLoadResponse) response;
				// A reload response that is not enabled leaves the screen unchanged.
				if (reloadResponse.getEnabled()) {
					Bundle bundle = new Bundle();
					bundle.putString("cardNo", cardNo);
					bundle.putString("FailedMessag", "充值成功");
					bundle.putBoolean("isVisable", false);
					bundle.putString("amt", amount);
				
					showFragment(bundle);
				}
			}
			if (response instanceof TransferApduResponse) {
				Bundle bundle = new Bundle();
				bundle.putString("cardNo", cardNo);
				bundle.putString("FailedMessag", "充值成功");
				bundle.putBoolean("isVisable", false);
				bundle.putString("amt", amount);

				showFragment(bundle);
			}
		}
	}

	/**
	 * Any exception that is not an Exception4Ui, raised while the payment page is visible, goes
	 * straight to the result page. Everything else is handled by the visible page. The first page
	 * shows a retry dialog or the card message, the amount page shows the message, and the payment
	 * page sorts transfer and reload failures by code into a retry dialog, a refund, a reattach
	 * prompt or a result page.
	 */
	@Override
	public void onError(Exception e) {
		if (!(e instanceof Exception4Ui) && fragment3.isVisible()) {
			showResult("交易失败，请联系示例公司客服处理。");
		} else {
			if (e instanceof CardInfoException) {
				showToast(((CardInfoException) e).getMessage());
			}
			// Wearable channel failure during payment. Before any 12008 failure the outcome
			// depends on progress; after one, only the reattach hint appears. Either way it is
			// posted 10 ms later through a Handler.
			if (e instanceof WareOpenChannelException && fragment3.isVisible()) {
				if (!openChannelFailed) {
					new Handler() {

						@Override
						public void dispatchMessage(Message msg) {
							if (progress >= 50) {
								showCardReattachHint();
							} else {
								showTransferErrorDialog();
							}
						}
					}.sendEmptyMessageDelayed(0, 10);
				} else {
					new Handler() {

						@Override
						public void dispatchMessage(Message msg) {
							showCardReattachHint();
						}
					}.sendEmptyMessageDelayed(0, 10);
				}
			} else if (fragment1.isVisible()) {
				if (e instanceof WareOpenChannelException) {
					dismissProgressDialog();
					showTitledDialog("握奇穿戴连接失败，请检查Sharkey和穿戴设备的连接。",
							"重试", "取消", new OnClickListener() {
								@Override
								public void onClick(View v) {
									executeApdu();
								}
							}, null);
				} else if (e instanceof CardInfoException) {
					T.showShortToast(this, e.getMessage());
				}
			} else if (fragment2.isVisible()) {
				showMessage(e.getMessage());
			} else if (fragment3.isVisible()) {
				if (e instanceof NfcTransferException) {
					NfcTransferException transferException = (NfcTransferException) e;
					errorCode = transferException.getCode();
					switch (errorCode) {
					// 12001: the first read failure offers retry or refund. Later failures show
					// nothing until a channel opens again and resets retryCount.
					case 12001:
						showCardReadError();
						break;
					case 12002:
						showCardMismatch();
						break;
					// These codes refund straight away, with the exception data as the text shown
					// afterwards.
					case 12003:
					case 12004:
					case 12005:
					case 12009:
					case 12013:
					case 12015:
						refundMessage = transferException.getData();
						loadAsync(4);
						break;
					// These codes keep the exception data for a later refund and offer retry or
					// refund.
					case 12007:
					case 12016:
						refundMessage = transferException.getData();
						showTransferErrorDialog();
						break;
					// Marks the channel failure, so that every later retry replays the reload
					// instead of sending a new transfer.
					case 12008:
						openChannelFailed = true;
						showCardReattachHint();
						break;
					case 12010:
						showWearableFailure();
						break;
					case 12012:
						showResult("交易失败，请联系示例公司客服处理。(" + errorCode + ")");
						break;
					case 12017:
						showWearableFailure();
						break;
					default:
						showResult("交易失败，请联系示例公司客服处理。(" + errorCode + ")");
						break;
					}
				} else if (e instanceof ReloadException) {
					ReloadException reloadException = (ReloadException) e;
					errorCode = reloadException.getCode();
					switch (errorCode) {
					// 13002 prompts to reattach only while progress is under 65. At 65 or more
					// nothing is shown.
					case 13002:
						if (progress < 65) {
							showCardReattachHint();
						}
						break;
					case 13003:
						if (fragment3.isVisible()) {
							showCardMismatch();
						}
						break;
					case 13004:
					case 13005:
					case 13006:
					case 13010:
						showResult(reloadException.getMessage());
						break;
					// 13011 refunds at once and shows the exception data as the final text.
					case 13011:
						refundMessage = reloadException.getData();
						loadAsync(4);
						break;
					case 13013:
						if (fragment3.isVisible()) {
							showWearableFailure();
						}
						break;
					case 13015:
						showResult("交易失败，请到补充值页面继续充值。(" + errorCode + ")");
						break;
					default:
						showResult("交易失败，请联系示例公司客服处理。(" + errorCode + ")");
						break;
					}
				}
			}
		}
	}

	/**
	 * Runs the request chain for a load code and returns the last response. onLoadSuccess chooses
	 * its branch by the runtime type of that response, so the type decides which screen comes
	 * next.
	 */
	@Override
	public IModel sendRequest(int id) throws PackageManager.NameNotFoundException, MyHttpException,
			InterruptedException {
		IModel response = null;
		switch (id) {
		
		// Load 3 authenticates, then creates the order, then, for trade types 01 and 03, fetches
		// the rate followed by the limit or the points balance. Each step runs only when the
		// previous answer carries the expected function code and retCode "0000". Otherwise a
		// MyHttpException carries the retCode (9999 if not numeric) and the memo to onLoadFailed.
		case 3:
			String[] currentDateTimes = DateUtil
					.getCurrentDateTime();
			ChargeAuthenticationRequest authRequest = new ChargeAuthenticationRequest();
			authRequest.setFunCode("CZJQ");
			authRequest.setReqDate(currentDateTimes[0]);
			authRequest.setReqTime(currentDateTimes[1]);
			authRequest.setMobileType(MobileLocalInfoUtils.getMobileType());
			authRequest.setAppVersion(this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName);
			authRequest.setSystemVer(MobileLocalInfoUtils.getSystemVersion());
			authRequest.setBasebandVer(MobileLocalInfoUtils.getBasebandVersion());
			authRequest.setCardType("0");
			authRequest.setCardNo(cardNo);
			authRequest.setUserId(ContentManager.getInstance().getLoginName());
			authRequest.setImei(ContentManager.getInstance().getImei());
			authRequest.setImsi(MobileLocalInfoUtils
					.getImsi(this));
			authRequest.setMobileNo(userInfo.getMobileNum());
			authRequest.setCustomerId(userInfo
					.getCustomerId());
			authRequest.setSessionId(userInfo
					.getSessionId());
			authRequest.setCardchkno(cardCheckNo);
			authRequest.setCardchkflag(cardCheckFlag);
			// Deal type is "1" when cardType or the current executor is the Ware kind, and "0" for
			// an NFC executor. With no executor and cardType 0 it is left unset.
			if (cardType==1||apduExecutor instanceof WareApduExecutor) {
				authRequest.setDealType("1");
			}else if (apduExecutor instanceof NfcApduExecutor){
				authRequest.setDealType("0");
			}
			response = ContentManager.getInstance()
					.requestChargeAuthentication(authRequest);
			if (("CZJQ").equals((
					(ChargeAuthenticationResponse) response).getFunCode())
					&& ("0000").equals((
							(ChargeAuthenticationResponse) response).getRetCode())) {
				String[] currentDateTimes2 = DateUtil
						.getCurrentDateTime();
				TelephonyManager tm = (TelephonyManager) NfcRechargeActivity.this
						.getSystemService(this.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
				CardRechargeRequest rechargeRequest = new CardRechargeRequest();
				rechargeRequest.setFunCode("2602");
				rechargeRequest.setReqDate(currentDateTimes2[0]);
				rechargeRequest.setReqTime(currentDateTimes2[1]);
				rechargeRequest.setAmt(TransportUtils.yuanToFen(amount));
				rechargeRequest.setTxnType(tradeType);
				rechargeRequest.setImei(imei);
				rechargeRequest.setCalled("SPBMAC");
				rechargeRequest.setCalling(userInfo.getMobileNum());
				rechargeRequest.setCardNo(cardNo);
				response = ContentManager.getInstance().requestCardRecharge(
						rechargeRequest);

				// orderId and orderDate are stored before any retCode check, so later query,
				// refund and pay loads use these values whatever the retCode says.
				orderDate = ((CardRechargeResponse) response)
						.getOrderDate();
				orderId = ((CardRechargeResponse) response)
						.getOrderId();
				
				// These trade types return the order response before the retCode check. Their
				// failures and payment hand-off are handled in onLoadSuccess.
				if ("04".equals(tradeType)||"07".equals(tradeType)||"09".equals(tradeType)||"10".equals(tradeType)||"06".equals(tradeType)) {
					return response;
				}
				
				if ((("2602").equals((
						(CardRechargeResponse) response).getFunCode()) && ("0000")
						.equals((
								(CardRechargeResponse) response).getRetCode()))) {
					String[] currentDateTimes3 = DateUtil
							.getCurrentDateTime();
					ExchangeRateRequest rateRequest = new ExchangeRateRequest();
					rateRequest.setFunCode("DHBLCX");
					rateRequest.setReqDate(currentDateTimes3[0]);
					rateRequest.setReqTime(currentDateTimes3[1]);
					rateRequest.setCalled("SPBMAC");
					rateRequest.setServiceType("1");
					response = ContentManager.getInstance()
							.requestExchangeRate(rateRequest);

					// Trade type 01: the rate field is divided by 100 and rounded half up to two
					// places, so "85" gives 0.85. The limit query's answer then becomes the
					// response.
					if ("01".equals(tradeType)) {
						if (("DHBLCX").equals((
								(ExchangeRateResponse) response).getFunCode())
								&& ("0000").equals((
										(ExchangeRateResponse) response).getRetCode())) {
							float rate = Float
									.parseFloat(((ExchangeRateResponse) response)
											.getHfRate()) / 100;
							BigDecimal b = new BigDecimal(rate);  
							rate = b.setScale(2, BigDecimal.ROUND_HALF_UP)
									.floatValue();
							exchangeRate = rate;

							response = ContentManager.getInstance()
									.requestHFLimit(createHFLimitRequest());
						} else {
							throw new MyHttpException(
									parseIntOrDefault(((ExchangeRateResponse) response)
											.getRetCode()),
									((ExchangeRateResponse) response)
											.getMemo());
						}
					} else if ("03".equals(tradeType)) {
						if (("DHBLCX").equals((
								(ExchangeRateResponse) response).getFunCode())
								&& ("0000").equals((
										(ExchangeRateResponse) response).getRetCode())) {
							// Trade type 03: the points rate is a '|'-separated list of
							// "amount#value" pairs, so "10#1000|20#2000" maps 10 to 1000 and 20 to
							// 2000. Only the amounts 10, 20, 30, 50, 100 and 300 pick a value; any
							// other amount leaves exchangeRate as it was.
							String[] exchangeRates = ((ExchangeRateResponse) response)
									.getJfRate().split("\\|");

							rateMap = new HashMap<Integer, Integer>();
							for (int i = 0; i < exchangeRates.length; i++) {
								String[] mapping = exchangeRates[i].split("\\#");
								rateMap.put(Integer.parseInt(mapping[0]),
										Integer.parseInt(mapping[1]));
							}
							// amount has to be a whole number here. Integer.parseInt throws
							// NumberFormatException on a value such as "10.5".
							int k = Integer.parseInt(amount);
							Arrays.sort(rateMap.keySet().toArray());
							if (rateMap.keySet().toArray().length > 0) {
								if (k == 10) {
									exchangeRate = rateMap.get(10);
								} else if (k == 20) {
									exchangeRate = rateMap.get(20);
								} else if (k == 30) {
									exchangeRate = rateMap.get(30);
								} else if (k == 50) {
									exchangeRate = rateMap.get(50);
								} else if (k == 100) {
									exchangeRate = rateMap.get(100);
								} else if (k == 300) {
									exchangeRate = rateMap.get(300);
								}

								response = ContentManager.getInstance()
										.requestIntegralBalance(
												createIntegralBalanceRequest());
							} else {
								response = null;
							}
						} else {
							throw new MyHttpException(
									parseIntOrDefault(((ExchangeRateResponse) response)
											.getRetCode()),
									((ExchangeRateResponse) response)
											.getMemo());
						}
					} else {
						// Trade types that neither return early nor are 01 or 03 end with a null
						// response, which onLoadSuccess ignores.
						response = null;
					}
				} else {
					throw new MyHttpException(
							parseIntOrDefault(((CardRechargeResponse) response)
									.getRetCode()),
							((CardRechargeResponse) response).getMemo());
				}
			} else if ((("CZJQ").equals((
					(ChargeAuthenticationResponse) response).getFunCode()) && ("6323")
					.equals((
							(ChargeAuthenticationResponse) response).getRetCode()))) {
				// Code 6323 sends the same authentication once more and returns that second
				// response whatever it says. onLoadSuccess then shows its memo and leads back to
				// the main screen.
				response = ContentManager.getInstance()
						.requestChargeAuthentication(authRequest);
			} else {
				// Without a stored customer id, the error asks the user to log in instead of
				// carrying the server memo.
				if (TextUtils.isEmpty(ContentManager.getInstance()
						.getFileUserInfo().getCustomerId())) {
					throw new MyHttpException(
							parseIntOrDefault(((ChargeAuthenticationResponse) response)
									.getRetCode()), "请您登录客户端！");
				}
				throw new MyHttpException(parseIntOrDefault(((ChargeAuthenticationResponse) response)
						.getRetCode()),((ChargeAuthenticationResponse) response)
						.getMemo());
			}

			break;
		// Loads 8 and 9 repeat only the limit or points query. A balance-query ClickEvent starts
		// them with isBalanceQuery set.
		case 8:
			response = ContentManager.getInstance().requestHFLimit(
					createHFLimitRequest());

			break;
		case 9:
			response = ContentManager.getInstance()
					.requestIntegralBalance(createIntegralBalanceRequest());

			break;
		// Load 4 asks for a refund of the current orderId, orderDate and tradeType. onLoadSuccess
		// then shows refundMessage or the memo on the result page.
		case 4:
			String[] currentDateTimes4 = DateUtil.getCurrentDateTime();
			RefundRequest refundRequest = new RefundRequest();
			refundRequest.setFunCode("TK");
			refundRequest.setReqDate(currentDateTimes4[0]);
			refundRequest.setReqTime(currentDateTimes4[1]);
			refundRequest.setCalling(userInfo.getMobileNum());
			refundRequest.setOrderDate(orderDate);
			refundRequest.setOrderId(orderId);
			refundRequest.setTxnType(tradeType);
			refundRequest.setCalled("SPBMAC");
			response = ContentManager.getInstance().requestRefund(
					refundRequest);

			break;
		case 2:
			String[] currentDateTimes5 = DateUtil
					.getCurrentDateTime();
			OrderQueryRequest  orderstate = new OrderQueryRequest();
			orderstate.setFunCode("DDCX");
			orderstate.setReqDate(currentDateTimes5[0]);
			orderstate.setReqTime(currentDateTimes5[1]);
			orderstate.setCalling(userInfo.getMobileNum());
			orderstate.setOrderId(orderId);
			orderstate.setOrderDate(orderDate);
			orderstate.setTxnType(tradeType);
			orderstate.setCalled("SPBMAC");
			response = ContentManager.getInstance().requestOrderQuery(
					orderstate);
			
			
			// WeChat payments may settle late: poll while the result is still pending
			if (tradeType.equals("09")&&!isRetryPay) {
				// At most four more queries are sent while the result stays "1". Each is preceded
				// by a sleep of 1.5, 3, 4.5 and then 6 seconds, so the wait totals at most 15
				// seconds. Once the result changes, the remaining rounds send nothing.
				for (int i =1; i < 5; i++) {
					if("1".equals(((OrderQueryResponse)response).getResult())){
						Thread.sleep(i*1500);
						response = ContentManager.getInstance().requestOrderQuery(
								orderstate);
					}
				}
			}
			break;
		// Load 5 requests a verification code. onLoadSuccess takes no action on its answer.
		case 5:
			String[] currentDateTimes3 = DateUtil
					.getCurrentDateTime();
			GetPayCodeRequest request = new GetPayCodeRequest();
			request.setFunCode("HQYZM");
			request.setReqDate(currentDateTimes3[0]);
			request.setReqTime(currentDateTimes3[1]);
			request.setOrderId(orderId);
			request.setTxnType(tradeType);
			request.setCalling(userInfo.getMobileNum());
			request.setCalled("SPBMAC");
			request.setOrderDate(orderDate);
			response = ContentManager.getInstance().requestPayCode(request);

			break;
		case 7:
			// Marks a pay confirmation so onLoadEnd leaves the progress dialog up while the
			// transfer starts. The failure paths for code 7 close the dialog themselves.
			pendingAction=7;
			String[] currentDateTimes6 = DateUtil
					.getCurrentDateTime();
			PayConfirmRequest payConfirmRequest = new PayConfirmRequest();
			payConfirmRequest.setFunCode("ZFQR");
			payConfirmRequest.setReqDate(currentDateTimes6[0]);
			payConfirmRequest.setReqTime(currentDateTimes6[1]);
			payConfirmRequest.setTxnType(tradeType);
			payConfirmRequest.setOrderId(orderId);
			payConfirmRequest.setCalled("SPBMAC");
			payConfirmRequest.setCalling(userInfo.getMobileNum());
			// verifyCode is stored by the ClickEvent that started this load.
			payConfirmRequest.setVerifyCode(verifyCode);
			payConfirmRequest.setOrderDate(orderDate);
			response = ContentManager.getInstance().requestPayConfirm(
					payConfirmRequest);

			break;
		default:
			break;
		}

		return response;
	}

	/**
	 * Every load except 5 shows a waiting dialog. A first WeChat order query shows the longer wait
	 * text, because sendRequest may poll for up to 15 seconds.
	 */
	@Override
	public void onLoadStart(int id) {
		switch (id) {
		case 2:
			if ("09".equals(tradeType)&&!isRetryPay) {
				showProgress("大约需要10秒...");
				break;
			}
			showProgress("正在处理中，请稍等...");
			break;
		case 4:
			showProgress("正在进行退款操作，请稍等...");
			break;
		case 5:
			break;
		default:
			showProgress("正在处理中，请稍等...");
			break;
		}
	};

	/**
	 * The flag is consumed here, so only a single load 7 keeps the dialog open past its end.
	 */
	@Override
	public void onLoadEnd(int id) {
		if (pendingAction != 7) {
			dismissProgressDialog();
		}else {
			pendingAction=0;
		}
		
	};

	/**
	 * Branches on the runtime type of data; a null result does nothing. Most branches first check
	 * the function code and retCode "0000" and show the memo when they differ. An order response
	 * starts payment for the current trade type, and an order query with result "0" starts the
	 * transfer. A refund answer goes to the result page, and limit or points answers either push
	 * the payment page or refresh its balance.
	 */
	@Override
	public void onLoadSuccess(IModel data, int id) {
		if (data!=null) {
			if (data instanceof ChargeAuthenticationResponse) {
				// This type only arrives from the 6323 retry in sendRequest, so its code can be
				// anything. 6323 leads to the dialog, and any code other than "0000" shows the
				// memo.
				if (("CZJQ").equals((
						(ChargeAuthenticationResponse) data).getFunCode())
						&& ("0000").equals((
								(ChargeAuthenticationResponse) data).getRetCode())){
					
				}else if ("CZJQ".equals((
						(ChargeAuthenticationResponse) data).getFunCode())
						&& "6323".equals((
								(ChargeAuthenticationResponse) data).getRetCode())){
					// Acknowledging the dialog posts a back-to-main ClickEvent and returns to
					// MainActivity.
					showDialog(((ChargeAuthenticationResponse)data).getMemo(), new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ClickEvent event = new ClickEvent();
							event.setBackToMain();
							EventBus.getDefault().post(event);
							goToMain();

						}
					});
				}else {
					showMessage(((ChargeAuthenticationResponse)data).getMemo());
					return;
				}
			}
			if (data instanceof CardRechargeResponse) {
				if (!("2602").equals((
						(CardRechargeResponse) data).getFunCode())
						|| !("0000").equals((
								(CardRechargeResponse) data).getRetCode())) {
					showMessage(((CardRechargeResponse) data).getMemo());
					return;	
				}
				String url = ((CardRechargeResponse) data).getCmpayUrl();
				String param = ((CardRechargeResponse) data).getParam();
				String method = ((CardRechargeResponse) data).getMethod();
				// Trade types 04 and 07: a leading '{' is removed together with the last
				// character, a trailing '}' is removed, and all backslashes are stripped. The
				// result is appended to url after '?'. Example: url "u" with param "{a=1}" becomes
				// "u?a=1", which is passed to the next page.
				if ("04".equals(tradeType) || "07".equals(tradeType)) {
					if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(param)&&!TextUtils.isEmpty(method)) {

						if (param.startsWith("{")) {
							param = param.substring(1, param.length() - 1);
						}
						if (param.endsWith("}")) {
							param = param.substring(0, param.length() - 1);
						}
						param = param.replace("\\", "");
						// post and get build the same url. Any other method leaves url without the
						// parameters.
						if ("post".equals(method)) {
							url = String.format("%1$s%2$s%3$s", url, "?", param);
						}
						if ("get".equals(method)) {
							url = String.format("%1$s%2$s%3$s", url, "?", param);
						}
						if (TextUtils.isEmpty(url.trim())) {
							Toast.makeText(this, R.string.param_error,
									Toast.LENGTH_LONG).show();
						}else {
							Bundle bundle=new Bundle();
							bundle.putString("url", url);
							bundle.putString("tradeType", tradeType);
							bundle.putString("from", "BusinessFragement");
							if (TextUtils.isEmpty(url)) {
								L.info(TAG, "param error.");
							}
							Bundle bundle5 = new Bundle();
							
							bundle5.putString("url", url);
							bundle5.putString("amt", amount);
							bundle5.putString("tradeType", tradeType);
							showFragment(bundle5);
						}
					}else {
						new UIUtils().showOneButtonDialog(this, "打开支付页面失败",null);
					}
				}
				if ("01".equals(tradeType)) {

				}
				if ("03".equals(tradeType)) {

				}
				// Trade type 06 shows a password popup sized 4/5 by 3/5 of the screen width; a
				// 1080-pixel width gives 864 by 648. A new cipherKey from DateUtil.randomString is
				// set on the PassGuardEdit before its keyboard is initialised.
				if ("06".equals(tradeType)) {
					View root = findViewById(R.id.rl_root_container);
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.layout_popupwindow6,
							null, false);
					LinearLayout ll = (LinearLayout) layout.findViewById(R.id.ll);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					params.width = getWindowManager()
							.getDefaultDisplay().getWidth() * 4 / 5;
					params.height = getWindowManager()
							.getDefaultDisplay().getWidth() * 3 / 5;
					params.topMargin = 200;
					ll.setLayoutParams(params);
					TextView btnSubmit = (TextView) layout
							.findViewById(R.id.btnSubmit);
					TextView tvMoney = (TextView) layout.findViewById(R.id.tvMoney);
					final PassGuardEdit passwordEdit = (PassGuardEdit) layout
							.findViewById(R.id.etpwd);
					cipherKey = DateUtil.randomString();
					passwordEdit.setCipherKey(cipherKey);
					passwordEdit.setWatchOutside(true);
					passwordEdit.initPassGuardKeyBoard();
					passwordEdit.setOnLongClickListener(longClickListener);
					final PopupWindow sendvalidate = new PopupWindow(layout,
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
							true);
					sendvalidate.setFocusable(true);
					sendvalidate.setBackgroundDrawable(new BitmapDrawable());
					sendvalidate.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					tvMoney.setText(amount);
					btnSubmit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							sendvalidate.dismiss();
						}
					});

					passwordEdit.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							// The sixth character stores output1, pushes the next page with the
							// order details, starts the transfer and closes the popup. With fewer
							// characters the field stays focusable.
							if (s.toString().length() == 6) {
								passwordEdit.setFocusable(false);
								output1 = passwordEdit.getOutput1();
								output2 = passwordEdit.getOutput1();
								Bundle bundle=new Bundle();
								bundle.putString("orderId", orderId);
								bundle.putString("orderDate", orderDate);
								bundle.putString("amt", amount);
								bundle.putString("tradeType", tradeType);
								showFragment(bundle);
								startTransfer();
								sendvalidate.dismiss();
							} else {
								passwordEdit.setFocusable(true);
							}
						}
					});
					sendvalidate.setAnimationStyle(R.style.popwin_anim_style6);
					sendvalidate.showAtLocation(root, Gravity.CENTER, 0, 0);
					passwordPopup = sendvalidate;
				}
				// Trade type 09: the parsed parameters go into a new payReq, the order details go
				// to the next page, and the request is sent to the WeChat app. sPayType is set to
				// 5, the type that onEventMainThread(WxPayEvent) turns into order query 2.
				if ("09".equals(tradeType)) {
					payReq = new PayReq();
					if (parseWxParams(((CardRechargeResponse) data)
							.getParam())) {
						orderId = ((CardRechargeResponse) data).getOrderId();
						orderDate = ((CardRechargeResponse) data).getOrderDate();
						//微信充值
						WxPayEvent.sPayType=5;
						Bundle bundle=new Bundle();
						bundle.putString("orderId", orderId);
						bundle.putString("orderDate", orderDate);
						bundle.putString("amt", amount);
						bundle.putString("tradeType", tradeType);
						showFragment(bundle);
						wxApi.registerApp("YOUR_WX_APP_ID");
						wxApi.sendReq(payReq);
					}
				}
				// Trade type 10 only moves to the next page with the order details.
				if ("10".equals(tradeType)) {
					Bundle bundle=new Bundle();
					bundle.putString("orderId", orderId);
					bundle.putString("orderDate", orderDate);
					bundle.putString("amt", amount);
					bundle.putString("tradeType", tradeType);
					showFragment(bundle);
				}
			}
			if (data instanceof OrderQueryResponse) {
				if (!("DDCX").equals((
						(OrderQueryResponse) data).getFunCode())
						|| !("0000").equals((
								(OrderQueryResponse) data).getRetCode())) {
					showMessage(((OrderQueryResponse) data).getMemo());
					return;	
				}
				// Result "0" counts as paid. A normal query starts the transfer, while a re-query
				// from handleBack first offers to recharge or refund. For any other result, a
				// first WeChat query ends on the failure page. Otherwise a quick-recharge launch
				// clears payReq and finishes, and a normal launch goes back one page.
				if ("0".equals(((OrderQueryResponse) data)
						.getResult())) {
					paid = true;
					if (isRetryPay && paid) {
						showConfirmDialog("您已支付成功，是否继续充值？", "退款", "去充值");
					}else {
						startTransfer();
					}
				} else {
					paid = false;
					if ("09".equals(tradeType)&&!isRetryPay) {
						showResult("充值失败，请到首页点击补充值按钮进行补充！");
					} else {
						if (ContentManager.getInstance().getPayReq()!=null) {
							ContentManager.getInstance().setPayReq(null);
							finish();
						} else {
							onBackPressed();
						}
					}
				}
			}
			if (data instanceof RefundResponse) {
				if (("TK").equals((
						(RefundResponse) data).getFunCode())
						&& ("0000").equals((
								(RefundResponse) data).getRetCode())) {
					if (TextUtils.isEmpty(refundMessage)) {
						showResult("已成功发起退款申请。");
					} else {
						showResult(refundMessage);
					}
				} else {
					showResult(((RefundResponse) data).getMemo());
				}
			}
			if (data instanceof GetPayCodeResponse) {
				if (("HQYZM").equals((
						(GetPayCodeResponse) data).getFunCode())) {
					if (("0000").equals((
							(GetPayCodeResponse) data).getRetCode())) {

					}
				}
			}
			if (data instanceof ExchangeRateResponse) {
				if (!("DHBLCX").equals((
						(ExchangeRateResponse) data).getFunCode())
						|| !("0000").equals((
								(ExchangeRateResponse) data).getRetCode())) {
					showMessage(((ExchangeRateResponse) data).getMemo());
					return;	
				}
			}
			if (data instanceof IntegralBalanceResponse) {
				if (("JFYECX").equals((
						(IntegralBalanceResponse) data).getFunCode())
						&& ("0000").equals((
								(IntegralBalanceResponse) data).getRetCode())) {
					// isBalanceQuery separates a refresh asked for from the payment page from the
					// first query. A refresh updates the shown balance and clears the flag. The
					// first query pushes the payment page with rate, card, amount and points
					// balance.
					if (!isBalanceQuery) {
						Bundle bundle5=new Bundle();
						bundle5.putString("tradeType", tradeType);
						bundle5.putFloat("rate", exchangeRate);
						bundle5.putString("cardno", cardNo);
						bundle5.putString("amt", amount);
						bundle5.putString("jfbalance", ((IntegralBalanceResponse)data).getTotalBalance());
						showFragment(bundle5);
					}else {
						fragment3.updateBalance(((IntegralBalanceResponse)data).getTotalBalance());
						isBalanceQuery=false;
					}
				}else {
					showMessage(((IntegralBalanceResponse) data).getMemo());
					return;
				}
			}
			if (data instanceof PayConfirmResponse) {
				if (!("ZFQR").equals((
						(PayConfirmResponse) data).getFunCode())
						|| !"0000".equals((
								(PayConfirmResponse) data).getRetCode())) {
					// Dismissed here because onLoadEnd kept the dialog open for code 7.
					dismissProgressDialog();
					showMessage(((PayConfirmResponse) data).getMemo());
					return;
				}
					// On success the payment page is told first, then the card transfer starts.
					// The dialog that load 7 kept open is not closed here.
					fragment3.onPayConfirmed();
					startTransfer();
				 
			}
			if (data instanceof HFLimitRespnse) {
				if (("HFXECX").equals((
						(HFLimitRespnse) data).getFunCode())
						&& ("0000").equals((
								(HFLimitRespnse) data).getRetCode())) {
					// Same split as for the points balance, with the limit amount sent instead.
					if (!isBalanceQuery) {
						Bundle bundle5=new Bundle();
						bundle5.putString("tradeType", tradeType);
						bundle5.putFloat("rate", exchangeRate);
						bundle5.putString("cardno", cardNo);
						bundle5.putString("amt", amount);
						bundle5.putString("limit", ((HFLimitRespnse)data).getAmt());
						showFragment(bundle5);
					}else {
						fragment3.updateBalance(((HFLimitRespnse)data).getAmt());
						isBalanceQuery=false;
					}
				}else {
					showMessage(((HFLimitRespnse) data).getMemo());
					return;	
				}
			}
			return;
		}
	}

	/**
	 * Consumes long presses without doing anything; it is attached to the password field of the 06
	 * popup.
	 */
	View.OnLongClickListener longClickListener=new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			return true;
		}
	};

	/**
	 * NameNotFoundException, which load 3 can raise while reading the package version, shows a
	 * dialog whose button only closes it. A MyHttpException shows its message. For other failures,
	 * load 4 ends on the result page with a refund-failed text, load 7 only closes the dialog, and
	 * the rest show the message.
	 */
	@Override
	public void onLoadFailed(Exception e, int id) {
		if (e instanceof PackageManager.NameNotFoundException) {
			showDialog("请登录客户端！", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else if (e instanceof MyHttpException) {
			// Code 7 skipped the dismissal in onLoadEnd, so it is done here too.
			dismissProgressDialog();
			showMessage(e.getMessage());
		} else {
			switch (id) {
			case 4:
				showResult("退款失败，请联系示例公司客服处理。");
				break;
			// Code 7 skipped the dismissal in onLoadEnd, so it is done here.
			case 7:
				dismissProgressDialog();
				break;
			default:
				showMessage(e.getMessage());
				break;
			}
		}
	}

	/**
	 * The executor calls back with the step that executeStep passed to openChannel. Step 1 checks
	 * the card, step 2 sends transferRequest, and step 3 replays the reload.
	 */
	@Override
	public void onChannelOpened(int step) {
		switch (step) {
		case 1:
			apduExecutor.execute(new CheckCardRequest());
			break;
		case 2:
			apduExecutor.execute(transferRequest);
			break;
		case 3:

			TransInfo info = ContentManager.getInstance()
					.getMemoryTransInfo();
			// Step 3 needs the TransInfo kept in memory by ContentManager. Without it the flow
			// ends on the result page.
			if (info != null) {
				apduExecutor.execute(new ReLoadRequest(info, cardNo, true));
			}else {
				showResult("充值失败，请到首页点击补充值按钮进行补充！");
			}
			break;
		}
	}

	@Override
	public void onExecuteFinish() {
		dismissProgressDialog();
	}

	/**
	 * Follows isRootPage: true after a start from an empty first page, false when the intent
	 * already carried card number and balance.
	 */
	@Override
	public boolean isAutoPopupEnabled() {
		return isRootPage;
	}

	private boolean isRootPage = true;

	private int pendingAction = 0;

	/**
	 * Set by a balance-query ClickEvent and cleared once the limit or points answer has refreshed
	 * the payment page.
	 */
	private boolean isBalanceQuery = false;

	/**
	 * An NFC executor gets a prompt to put the card back. The other kind gets a dialog whose
	 * button reruns executeApdu for the visible page.
	 */
	private void showWearableFailure() {

		if (apduExecutor instanceof NfcApduExecutor) {
			showLoadingDialog("亲，还差最后一步就成功了，请贴回卡片继续。");
		} else {
			showDialog("握奇穿戴连接失败，请检查穿戴设备和Sharkey的连接。", new OnClickListener() {
				@Override
				public void onClick(View v) {
					executeApdu();
				}
			});
		}
	}

	/**
	 * retryCount moves to 1 on the first call, and later calls show nothing until executeStep
	 * opens a channel. The text depends on the executor kind. Both texts go through
	 * showConfirmDialog, which shows no dialog at 50% progress or more.
	 */
	private void showCardReadError() {
		if (retryCount == 0) {
			retryCount++;
			if (apduExecutor instanceof NfcApduExecutor) {
				showConfirmDialog("未读取到卡片，请贴卡于手机背面NFC感应区重试；也可点击退款。", "退款", "重试");
			} else {
				showConfirmDialog("握奇穿戴连接失败，请检查穿戴设备和Sharkey的连接。", "退款", "重试");
			}
		}
	}

	/**
	 * False when appName contains the name checked here, or when a payReq is stored. An empty
	 * appName counts as not containing it.
	 */
	@Override
	public boolean shouldShowPopup() {
		return (TextUtils.isEmpty(appName) || !appName.contains("Sharkey"))
				&& ContentManager.getInstance().getPayReq()==null;
	}

	@Override
	public Class<?> getActivityClass() {
		return NfcRechargeActivity.class;
	}

	/**
	 * Creates the four fragments and registers with EventBus (undone in onDestroy) and with the
	 * WeChat API. Without a stored payReq it empties the back stack and starts at the first page,
	 * seeded from the intent when both card number and balance are present. With one, it restores
	 * the order fields from the quickRecharge bundle, stacks fragments 1 to 3, shows header_3 and
	 * sends the payment request again.
	 */
	@Override
	protected void initViews() {
		titleText.setText("充值");
		fragment1=new RechargeFragment1();
		fragment2=new RechargeFragment2();
		fragment3=new RechargeFragment3();
		fragment4=new RechargeFragment4();
		Intent intent = getIntent();
		EventBus.getDefault().register(this);
		wxApi=WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID");

		payReq=ContentManager.getInstance().getPayReq();
		if (payReq==null) {
			String cardNo = null;
			String balance = null;
			cardNo = intent.getStringExtra("cardNo");
			balance = intent.getStringExtra("balance");
			int fs=getSupportFragmentManager().getBackStackEntryCount();
			if (!TextUtils.isEmpty(intent.getStringExtra("appName"))) {
				appName=intent.getStringExtra("appName");
			}else {
				appName="BMAC";
			}
			// isoDepType selects the executor kind for executeStep: 0 builds NfcApduExecutor and 1
			// builds WareApduExecutor.
			cardType=intent.getIntExtra("isoDepType", 0);
			// Pops every existing entry, so showFragment sees an empty stack and adds fragment1.
			for (int i = 0; i < fs; i++) {
				getSupportFragmentManager().popBackStackImmediate();
			}
			if (!TextUtils.isEmpty(cardNo)&&!TextUtils.isEmpty(balance)) {
				Bundle bundle = new Bundle();
				bundle.putString("cardNo", cardNo);
				bundle.putString("balance", balance);
				showFragment(bundle);
				// A card read before launch makes this not the root page, which turns off the auto
				// popup.
				isRootPage=false;
			} else {
				showFragment(null);
			}
		}else {
			Bundle bundle = intent.getBundleExtra("quickRecharge");
			// A null bundle leaves the activity with no fragment added.
			if (bundle!=null) {
				tradeType = bundle.getString("tradeType");
				orderId = bundle.getString("orderId");
				orderDate = bundle.getString("orderDate");
				amount = bundle.getString("amt");
				cardType = bundle.getInt("isoDepType");
				cardNo = bundle.getString("cardNo");

				getSupportFragmentManager().beginTransaction()
						.add(R.id.root_container, fragment1, "one")
						.addToBackStack(null).commitAllowingStateLoss();
				getSupportFragmentManager().beginTransaction().hide(fragment1)
						.add(R.id.root_container, fragment2, "two")
						.addToBackStack(null).commitAllowingStateLoss();
				progressImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_3));
				fragment3.setArguments(bundle);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(
								R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
				transaction.hide(fragment2);
				transaction.add(R.id.root_container, fragment3, "three");
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss();
				WxPayEvent.sPayType=5;
				wxApi.registerApp("YOUR_WX_APP_ID");
				wxApi.sendReq(payReq);
			}
		}
	}

	/**
	 * userInfo is read by the request builders, and RechargeEvent type 1 loads it again before its
	 * login check.
	 */
	@Override
	protected void initListeners() {
		userInfo = ContentManager.getInstance().getFileUserInfo();
	}

	@Override
	public boolean requiresNfc() {
		return true;
	}

	@Override
	public int getContentViewId() {
		return R.id.rl_root_container;
	}

	/**
	 * Redoes card work for the visible page. The first page opens a channel to read the card
	 * again. The payment page resumes only once paid is set: it replays the reload after a 12008
	 * failure and sends a new transfer otherwise. Other pages do nothing.
	 */
	@Override
	protected void executeApdu() {
		if (fragment1.isVisible()) {
			// A failure to open the channel on the first page asks for the card again.
			try {
				apduExecutor.openChannel(1);
			} catch (OpenChannelException e) {
				showMessage("未读取到卡片，请贴卡于手机背面NFC感应区重试！");
			}
		} else if (fragment3.isVisible()) {
			if (paid) {
				if (openChannelFailed) {
					executeStep(3);
				} else {
					startTransfer();
				}
			}
		}

	}

	/**
	 * Reports the popupWindow field, not passwordPopup from the 06 flow.
	 */
	public boolean isPopupShowing() {
		if (popupWindow != null && popupWindow.isShowing()) {
			return true;
		}
		return false;
	}

	/**
	 * On the payment page back never leaves the page. At 50% progress or more it asks to reattach
	 * the card; below that it re-queries the order with isRetryPay set, so a paid result offers
	 * recharge or refund. On every other page it acts as onBackPressed.
	 */
	public void handleBack() {
		if (fragment3.isVisible()) {
			if (progress >= 50) {
				showCardReattachHint();
			} else {
				isRetryPay=true;
				loadAsync(2);
				fragment3.onRetryQuery();
			}
		} else {
			onBackPressed();
		}
	}

	/**
	 * Steps back by back-stack size. A size of 1 or 4 returns to MainActivity; 2 and 3 pop one
	 * page and set the header of the page that remains. Any other size does nothing.
	 */
	@Override
	public void onBackPressed() {

		dismissPopup();
		switch (getSupportFragmentManager().getBackStackEntryCount()) {
		case 1:
			goToMain();
			break;
		case 2:
			progressImage.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.header_1));
			getSupportFragmentManager().popBackStackImmediate();
			break;
		case 3:
			progressImage.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.header_2));
			getSupportFragmentManager().popBackStackImmediate();
			break;
		case 4:
			progressImage.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.header_3));
			goToMain();
			break;
		default:

			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * One event can carry several requests, and each flag that is set starts its own load. A
	 * balance query is routed by tradeType: 01 loads the limit (8) and 03 loads the points balance
	 * (9). isBalanceQuery makes onLoadSuccess refresh the page instead of pushing one.
	 */
	public void onEventMainThread(ClickEvent event){
		if (event.isGetPayCode()) {
			loadAsync(5);
		}
		if (event.isPayConfirm()) {
			verifyCode=event.getVerifyCode();
			loadAsync(7);
		}
		if (event.isQueryBalance()) {
			isBalanceQuery=true;
			if (tradeType.equals("01")) {
				loadAsync(8);
			}
			if (tradeType.equals("03")) {
				loadAsync(9);
			}
		}
	}

	/**
	 * Forces cardType to 1, so the next executeStep builds a WareApduExecutor, then reruns card
	 * work for the visible page.
	 */
	public void onEventMainThread(ConnectBtWatchEvent event){
		cardType = 1;
		executeApdu();
	}

	/**
	 * Type 1 supplies output1, serialNo and cipherKey for the transfer and starts it at once.
	 * Other types are ignored.
	 */
	public void onEventMainThread(GuaGuaCardPayEvent event){
		switch (event.getType()) {
		case 1:
			output1=event.getOutput1();
			serialNo=event.getOutput2();
			cipherKey=event.getCipherKey();
			startTransfer();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Type 1 checks the login, stores the amount and pushes the next page. Type 2 resets the
	 * transfer state kept in ContentManager, records the trade type and starts load 3. Type 3
	 * takes the order id and date from the params and starts the transfer directly.
	 */
	public void onEventMainThread(RechargeEvent event){
		HashMap<String, String> params = event.getParams();
		switch (event.getType()) {
		case 1:
			userInfo=ContentManager.getInstance().getFileUserInfo();
			if (userInfo==null||TextUtils.isEmpty(userInfo.getSessionId())||TextUtils.isEmpty(userInfo.getCustomerId())) {
				showDialog("请登录客户端！", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent2 = new Intent(NfcRechargeActivity.this, LoginActivity.class);
						startActivity(intent2);
					}
				});
				return;
			}
			Bundle bundle3 = new Bundle();
			amount = params.get("money");
			bundle3.putString("rechageMoney", amount);
			bundle3.putString("cardNo", cardNo);
			showFragment(bundle3);
			break;

		case 2:
			ContentManager.getInstance().setTransInfo(null);
			ContentManager.getInstance().setRepairTransferResponse(null);
			ContentManager.getInstance().setCardTransferResponse(null);
			ContentManager.getInstance().setTransferStage(0);
			tradeType = event.getTradeType();
			loadAsync(3);
			break;
		case 3:
			orderId = params.get("orderId");
			orderDate = params.get("orderDate");
			startTransfer();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stores the progress value that the 50 and 65 checks elsewhere read, and updates the dialog.
	 */
	public void onEventMainThread(TransferEvent event){
		progress = event.getProgress();
		updateProgress(progress);
	}
	
	/**
	 * Type 5 starts order query 2 as a first query, so sendRequest may poll and onLoadStart shows
	 * the longer wait text.
	 */
	public void onEventMainThread(WxPayEvent event){
		switch (event.getType()) {
		case 5:
			isRetryPay = false;
			loadAsync(2);
			break;

		default:
			break;
		}
	}


	/**
	 * The back key goes through handleBack, so the payment page keeps its own back handling.
	 * Returning true stops the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds transferRequest from the current card, order and password fields and sends it through
	 * executeStep(2). The visible payment page is switched to its transferring state first. paid
	 * is set before sending, so a later executeApdu resumes the transfer.
	 */
	public  void startTransfer() {
		if (fragment3.isVisible()) {
			((RechargeFragment3)getSupportFragmentManager().findFragmentById(fragment3.getId())).showTransferring();

		}
		UserInfo info = ContentManager.getInstance()
				.getFileUserInfo();
		String amt = TransportUtils.yuanToFen(amount);
		String imei = ContentManager.getInstance().getImei();
		String customerId = info.getCustomerId();
		String sessionId = info.getSessionId();
		String mobileType = MobileLocalInfoUtils.getMobileType();
		String phoneNo = info.getMobileNum();

		String cardCsn = "FFFFFFFF";
		String jfTxnType = "0";
		String device = "28563975295672107638";
		paid = true;
		transferRequest = new TransferApduRequest(cardNo, "1", tradeType, device, amt,
				cardCsn, imei, customerId, sessionId, mobileType, phoneNo,
				orderId, jfTxnType, serialNo, output1, cipherKey);
		// Falls back to the IsoDep kept by ContentManager when this activity holds none, since
		// NfcApduExecutor is built from isoDep.
		if (isoDep == null) {
			isoDep = ContentManager.getInstance().getMemoryIsoDep();
		}
		executeStep(2);
	}

	/**
	 * Offers retry or refund with errorCode in the text. Like every showConfirmDialog call, it
	 * shows no dialog once progress reaches 50.
	 */
	protected void showTransferErrorDialog() {
		showConfirmDialog("交易异常，请选择重试继续充值或选择退款操作("+errorCode+")",
				"退款", "重试");
	}

	/**
	 * Only acts on the payment page. An NFC executor gets a message to lift the card and present
	 * it again. The other kind gets a dialog whose button reruns executeApdu.
	 */
	protected void showCardReattachHint() {
		if (fragment3.isVisible()) {
			if (apduExecutor instanceof NfcApduExecutor) {
				showMessage("交易异常，请将您的卡片拿开后重新贴回手机背面NFC感应区重试。");
			} else {
				showDialog("握奇穿戴连接失败，请检查穿戴设备和Sharkey的连接。",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								executeApdu();
							}
						});
			}
		}
	}


}
