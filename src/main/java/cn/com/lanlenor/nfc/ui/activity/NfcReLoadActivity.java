/*
 * Lists a card's pending re-load trades and drives the card session that completes one of them,
 * then shows the outcome on a result screen. `executeApdu` opens a card channel whose step number
 * is chosen from three shared flags. `onChannelOpened` sends the matching request, and
 * `onResponse` or `onError` reacts to the card's answer. Step 1 reads the card, after which loader
 * 0 fetches its trade list. Tapping a trade runs loader 6 (charge authentication), and on success
 * `onLoadEnd` opens step 2 to re-load. Failures may run loader 5 (refund), retry step 3 with a
 * transfer request, or reopen step 4. `startResultActivity` resets the flags so the next session
 * begins again at step 1.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import cn.com.lanlenor.nfc.exception.CardInfoException;
import cn.com.lanlenor.nfc.exception.Exception4Ui;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.exception.NfcTransferException;
import cn.com.lanlenor.nfc.exception.OpenChannelException;
import cn.com.lanlenor.nfc.exception.ReloadException;
import cn.com.lanlenor.nfc.exception.WareOpenChannelException;
import cn.com.lanlenor.nfc.model.CardTransRecordRequest;
import cn.com.lanlenor.nfc.model.CardTransRecordResponse;
import cn.com.lanlenor.nfc.model.ChargeAuthenticationRequest;
import cn.com.lanlenor.nfc.model.ChargeAuthenticationResponse;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.RefundRequest;
import cn.com.lanlenor.nfc.model.RefundResponse;
import cn.com.lanlenor.nfc.model.TransInfo;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.ui.adapter.ReloadRecordAdapter;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.L;
import cn.com.lanlenor.nfc.utils.MobileLocalInfoUtils;
import cn.com.lanlenor.nfc.utils.NetworkUtil;
import cn.com.lanlenor.nfc.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NfcReLoadActivity extends NfcBaseActivity implements
		ApduExecutorListener, OnLoadListener {

	private static final String TAG = NfcReLoadActivity.class.getSimpleName();

	ListView tradeInfoList;
	RelativeLayout backLayout;
	TextView titleView;
	ImageView backButton;
	/**
	 * Filled from the record query. `selectedIndex` indexes into this same list when a completed
	 * trade is removed after a transfer succeeds.
	 */
	List<TransInfo> transList;
	private ReloadRecordAdapter recordAdapter;
	int selectedIndex;
	TransInfo selectedTrans;
	/**
	 * Set from the card-check response and sent with the record query, charge authentication and
	 * every result screen.
	 */
	private String cardNo;
	private String cardSerial;

	/**
	 * Carries an error text from `onError` or `onLoadFailed` into the refund result.
	 * `onLoadSuccess` uses it in place of the default refund message when it is non-empty.
	 */
	private String failMessage;

	private UserInfo userInfo;

	private Intent resultIntent;
	private Bundle resultBundle;

	// 几种中途交易意外的情况处理的标志
	private boolean transferFailed = false;// 交易失败标志

	/**
	 * Clears all three step flags before launching, so whatever follows the result screen opens
	 * step 1. A non-zero code is appended to the message, for example "msg" with code 13006
	 * becomes "msg(13006)". The result comes back through `onActivityResult` as request 5.
	 */
	private void startResultActivity(String resultState, String cardNo,
			String blockedAmt, String balanceAmt, String failedMsg,
			int reloadFailedCode) {
		transferFailed = false;
		chargeAuthorized = false;
		reopenChannel = false;
		resultIntent = new Intent(NfcReLoadActivity.this,
				ReloadResultActivity.class);
		resultBundle = new Bundle();
		resultBundle.putString("relustState", resultState);
		resultBundle.putString("cardNo", cardNo);
		resultBundle.putString("amt", blockedAmt);
		resultBundle.putString("balance", balanceAmt);
		if (reloadFailedCode == 0) {// 不是特殊错误码
			resultBundle.putString("failedMsg", failedMsg);
		} else {
			resultBundle.putString("failedMsg", failedMsg + "("
					+ reloadFailedCode + ")");
		}
		resultIntent.putExtra("resultMsg", resultBundle);
		startActivityForResult(resultIntent, 5);
		// Drops the shared trade info once the outcome has been handed to the result screen.
		ContentManager.getInstance().setTransInfo(null);
	}

	/**
	 * Fixed paging and query parameters for the loader 0 record request.
	 */
	private final String pageSize = "100";
	private final String orderStart = "1";
	private final String queryType = "2";
	private final String calledSystem = "SPBMAC";
	/**
	 * With no network only a message is shown and no loader runs, so neither sendRequest nor any
	 * onLoad callback follows.
	 */
	private void loadData(int loaderId) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showMessage("网络无法连接，请检查你的手机是否联网！");
		} else {
			AsyncLoader loader = new AsyncLoader(loaderId);
			loader.setOnLoadListener(this);
			loader.execute();
		}
	}

	/**
	 * Resets the shared trade, transfer responses and transfer stage held by ContentManager. It
	 * runs on startup and before every trade selection, so a new attempt never sees an earlier
	 * attempt's data.
	 */
	static void clearContent() {
		ContentManager.getInstance().setTransInfo(null);
		ContentManager.getInstance().setRepairTransferResponse(null);
		ContentManager.getInstance().setCardTransferResponse(null);
		ContentManager.getInstance().setTransferStage(0);
	}

	/**
	 * Sent unchanged with every charge-authentication request; nothing in this class reassigns
	 * these two values.
	 */
	private String cardChkNo = "";
	private String cardChkFlag = "0";

	@Override
	protected final void initViews() {
		recordAdapter = new ReloadRecordAdapter(NfcReLoadActivity.this);
		tradeInfoList.setAdapter(recordAdapter);
		titleView.setText("补充值");
		tradeInfoList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clearContent();
				// The chosen trade stays in `selectedTrans` for the rest of the session; refunds,
				// re-loads and result screens all read its amount and order fields.
				selectedTrans = transList.get(position);
				selectedIndex = position;
				// Charge authentication; on success the card session continues at step 2 from
				// onLoadEnd.
				loadData(6);
			}
		});
	}

	@Override
	protected final void initListeners() {
		clearContent();
		// Read once here; loaders 5 and 6 take the mobile number, customer id and session id from
		// it.
		userInfo = ContentManager.getInstance().getFileUserInfo();
	}

	// 执行交易序列
	@Override
	protected final void executeApdu() {
		// The checks run in priority order: a failed transfer first, then a reopen, then an
		// authorized charge, otherwise a fresh card read. For example, after error 12008 sets
		// `reopenChannel` and clears `transferFailed`, the channel opens at step 4.
		try {
			if (transferFailed) {
				apduExecutor.openChannel(3);
			} else if (reopenChannel) {
				apduExecutor.openChannel(4);
			} else if (chargeAuthorized) {
				apduExecutor.openChannel(2);
			} else {
				apduExecutor.openChannel(1);
			}
		} catch (Exception e) {
			showMessage("未读取到卡片，请贴卡于手机背面NFC感应区重试！");
		}
	}

	public final void goBack() {
		onBackPressed();
	}

	// 处理转入的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 5:
				// Refreshes the trade list after a successful result screen, but only once a card
				// has been read, because the query needs `cardNo`.
				if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(cardNo)) {
					loadData(0);
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// loader处不处理，直接返回
	@Override
	public final IModel sendRequest(int loaderId) throws PackageManager.NameNotFoundException,
			MyHttpException {
		// Runs the request for each loader; the callbacks dispatch on the returned model's type.
		// Any id other than 0, 5 or 6 returns null, which `onLoadSuccess` ignores.
		switch (loaderId) {
		case 0:// 拉取补充值记录
			String[] currentDateTime = DateUtil.getCurrentDateTime();
			CardTransRecordRequest recordRequest = new CardTransRecordRequest();
			recordRequest.setFunCode("2603");// 交易记录查询
			recordRequest.setCardNo(cardNo);
			// If no current date and time is available, the request goes out without them.
			if (currentDateTime != null) {
				recordRequest.setReqDate(currentDateTime[0]);
				recordRequest.setReqTime(currentDateTime[1]);
			}
			recordRequest.setNumber(pageSize);
			recordRequest.setOrderStart(orderStart);
			recordRequest.setQueryType(queryType);
			recordRequest.setCalled(calledSystem);
			return ContentManager.getInstance().requestCardTransRecord(recordRequest);
		case 5:// 退款
			String[] currentDateTime1 = DateUtil.getCurrentDateTime();
			RefundRequest refundRequest = new RefundRequest();
			refundRequest.setFunCode("TK");
			if (currentDateTime1 != null) {
				refundRequest.setReqDate(currentDateTime1[0]);
				refundRequest.setReqTime(currentDateTime1[1]);
			}
			// Refunds the selected trade, so loader 5 needs `selectedTrans` and `userInfo` to be
			// set.
			refundRequest.setOrderDate(selectedTrans.getOrderDate());
			refundRequest.setOrderId(selectedTrans.getOrderId());
			refundRequest.setTxnType(selectedTrans.getTxnType());
			refundRequest.setCalled(calledSystem);
			refundRequest.setCalling(userInfo.getMobileNum());
			return ContentManager.getInstance().requestRefund(refundRequest);
		case 6:// 充值互斥认证
			String[] currentDateTime2 = DateUtil.getCurrentDateTime();
			ChargeAuthenticationRequest chargeAtnRequest = new ChargeAuthenticationRequest();
			chargeAtnRequest.setFunCode("CZJQ");
			if (currentDateTime2 != null) {
				chargeAtnRequest.setReqDate(currentDateTime2[0]);
				chargeAtnRequest.setReqTime(currentDateTime2[1]);
			}

			chargeAtnRequest.setMobileType(MobileLocalInfoUtils.getMobileType());
			chargeAtnRequest.setAppVersion(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
			chargeAtnRequest.setSystemVer(MobileLocalInfoUtils.getSystemVersion());
			chargeAtnRequest.setBasebandVer(MobileLocalInfoUtils.getBasebandVersion());
			chargeAtnRequest.setCardType("0");
			chargeAtnRequest.setCardNo(cardNo);
			chargeAtnRequest.setUserId(ContentManager.getInstance().getLoginName());
			chargeAtnRequest.setMobileNo(userInfo.getMobileNum());
			chargeAtnRequest.setImei(ContentManager.getInstance().getImei());
			chargeAtnRequest.setImsi(MobileLocalInfoUtils.getImsi(this));
			chargeAtnRequest.setCustomerId(userInfo.getCustomerId());
			chargeAtnRequest.setSessionId(userInfo.getSessionId());
			chargeAtnRequest.setCardchkno(cardChkNo);
			chargeAtnRequest.setCardchkflag(cardChkFlag);
			// The deal type follows the executor class: 1 for a wearable executor, 0 for an NFC
			// executor, and unset for any other kind.
			if (apduExecutor instanceof WareApduExecutor) {
				chargeAtnRequest.setDealType("1");
			} else if (apduExecutor instanceof NfcApduExecutor) {
				chargeAtnRequest.setDealType("0");
			}
			return ContentManager.getInstance().requestChargeAuthentication(
					chargeAtnRequest);
		default:
			return null;
		}
	}

	@Override
	public final void onExecuteStart() {
		dismissPopup();
		// This Handler overrides `dispatchMessage`, so the empty message posted 10 ms later simply
		// shows the progress popup after `dismissPopup` has run.
		new Handler() {
			public void dispatchMessage(Message msg) {
				showProgress("正在处理中，请稍候...");
			}
		}.sendEmptyMessageDelayed(0, 10);
	}

	@Override
	public final void onLoadSuccess(IModel model, int loaderId) {
		// Branches on the model's type rather than on `loaderId`; a null model does nothing.
		if (model != null) {
			if (model instanceof CardTransRecordResponse) {
				CardTransRecordResponse transRecordResponse = (CardTransRecordResponse) model;
				if (!"2603".equals(transRecordResponse.getFunCode())
						|| !"0000".equals(transRecordResponse.getRetCode())) {
					showMessage(transRecordResponse.getMemo());
				} else {
					transList = transRecordResponse.getTransList();
					// An empty result still goes to the adapter, so rows from an earlier query are
					// replaced.
					if (transList == null || transList.size() == 0) {
						showToast("没有相关记录");
						recordAdapter.setItems(transList);
					} else {
						recordAdapter.setItems(transList);
					}
				}
			}

			if (model instanceof RefundResponse) {
				RefundResponse refundRes = (RefundResponse) model;
				if ("TK".equals(refundRes.getFunCode())
						&& "0000".equals(refundRes.getRetCode())) {
					// An error text already kept from the failed step takes priority over the
					// default refund wording.
					if (TextUtils.isEmpty(failMessage)) {
						failMessage = "补充值失败，已成功发起退款。";
					}

					startResultActivity("02", cardNo, selectedTrans.getAmt(),
							ContentManager.getInstance().getAmount(), failMessage, 0);
				} else {
					showMessage(refundRes.getMemo());
				}
			}

			if (model instanceof ChargeAuthenticationResponse) {
				ChargeAuthenticationResponse authResponse = (ChargeAuthenticationResponse) model;
				// Only a success code sets the flag. Any other reply clears it, so `onLoadEnd`
				// then just dismisses progress.
				if ("CZJQ".equals(authResponse.getFunCode())
						&& "0000".equals(authResponse.getRetCode())) {
					// onLoadEnd checks this flag and opens step 2 right away.
					chargeAuthorized = true;
				} else if ("CZJQ".equals(authResponse.getFunCode())
						&& "6323".equals(authResponse.getRetCode())) {
					showDialog(authResponse.getMemo(), new OnClickListener() {
						@Override
						public void onClick(View v) {
							ClickEvent clickEvent = new ClickEvent();
							clickEvent.setBackToMain();
							EventBus.getDefault().post(clickEvent);
							finish();
						}
					});
				} else {
					chargeAuthorized = false;
					showMessage(authResponse.getMemo());
				}
			}
		}
	}

	private boolean chargeAuthorized = false;// 无论是否充值如果充值通过过认证则设置此值为true，下次重新交易把此值清为false
	private boolean reopenChannel = false;

	@Override
	public final void onLoadFailed(Exception e, int loaderId) {
		dismissProgressDialog();
		int code = 0;// 错误码
		if (e instanceof Exception4Ui) {
			failMessage = "补充值出现异常，请稍后再试。";
			Exception4Ui exception4Ui = (Exception4Ui) e;
			code = exception4Ui.getCode();
		} else if (e instanceof MyHttpException) {
			failMessage = e.getMessage();
			((MyHttpException) e).handle();
			showMessage(failMessage);
			return;
		} else {
			failMessage = e.getMessage();
		}
		if (selectedTrans != null) {
			startResultActivity("02", cardNo, selectedTrans.getAmt(),
					ContentManager.getInstance().getAmount(), failMessage, code);
		}
	}

	@Override
	public final void onError(Exception e) {
		if (e instanceof WareOpenChannelException) {
			dismissProgressDialog();
			showTitledDialog("握奇穿戴连接失败，请检查Sharkey和穿戴设备的连接。", "重试",
					"取消", new OnClickListener() {

						@Override
						public void onClick(View v) {
							executeApdu();
						}
					}, null);
			return;
		} else if (e instanceof CardInfoException) {
			showToast(((CardInfoException) e).getMessage());
		}
		// Cleared before the error is classified; the transfer branch below sets it back to true.
		transferFailed = false;
		if (e instanceof ReloadException) {
			ReloadException reloadException = (ReloadException) e;
			int code = reloadException.getCode();
			switch (code) {
				// Failure results use state "02", and 13005 uses state "03" with an empty message.
				// 13006 and 13007 append their code to the data, for example "data(13006)", while
				// 13004, 13010 and 13015 pass the data alone.
				case 13004:
					startResultActivity("02", cardNo, selectedTrans.getAmt(),
							ContentManager.getInstance().getAmount(), reloadException.getData(), 0);
					break;
				case 13005:
					startResultActivity("03", cardNo, selectedTrans.getAmt(),
							ContentManager.getInstance().getAmount(), "", code);
					break;
				case 13002:
				case 13003:
				case 13013:
					showMessage(reloadException.getMessage());
					break;
				// The card-side data becomes the refund result's message once loader 5 succeeds.
				case 13011:
					failMessage = reloadException.getData();
					loadData(5);
					break;
				case 13006:
					startResultActivity("02", cardNo, selectedTrans.getAmt(),
							ContentManager.getInstance().getAmount(), reloadException.getData(), code);
					break;
				case 13010:
				case 13015:
					startResultActivity("02", cardNo, selectedTrans.getAmt(),
							ContentManager.getInstance().getAmount(), reloadException.getData(), 0);
					break;
				case 13007:
					startResultActivity("02", cardNo, selectedTrans.getAmt(),
							ContentManager.getInstance().getAmount(), reloadException.getData(), code);
					break;
				case 13012:
					showMessage("补充值出现异常，请重新点击补充值进行补充。");
					break;
				// Builds the transfer request from the selected trade and stored session details,
				// then opens step 3 directly. The request is kept in `transferRequest`, so later
				// step-3 retries resend it.
				case 13014:// 重新组装聚集请求，再次打开卡通道
					UserInfo userInfo = ContentManager.getFileUserInfo();
					String txnType = selectedTrans.getTxnType();
					String payChann = "28563975295672107638";
					String txnAmt = selectedTrans.getAmt();
					String imei = ContentManager.getImei();
					String sessionId = userInfo.getSessionId();
					String customerId = userInfo.getCustomerId();
					String appCode = "1";
					String cardCsn = "FFFFFFFF";
					String mobileType = MobileLocalInfoUtils.getMobileType();
					String mobileNo = userInfo.getMobileNum();
					String orderId = selectedTrans.getOrderId();
					String dealType = "0";
					String baseStation = "";
					String cellId = "";
					String remarks1 = ""; // 留扩展用
					transferRequest = new TransferApduRequest(cardNo, appCode,
							txnType, payChann, txnAmt, cardCsn, imei, customerId,
							sessionId, mobileType, mobileNo, orderId, dealType,
							baseStation, cellId, remarks1);
					// Falls back to the tag held in ContentManager when this activity has none.
					if (isoDep == null) {
						isoDep = ContentManager.getInstance().getMemoryIsoDep();
					}
					try {
						apduExecutor.openChannel(3);
						dismissDialog();
					} catch (OpenChannelException e1) {
						showMessage("未读取到卡片，请贴卡于手机背面NFC感应区重试！");
					}
					break;
				default:
					startResultActivity("02", cardNo, selectedTrans.getAmt(), ContentManager.getInstance().getAmount(),
							"补充值出现异常，请稍后再试。(" + code + ")", 0);
					break;
			}
		} else if (e instanceof NfcTransferException) {
			NfcTransferException transferException = (NfcTransferException) e;
			// Setting `transferFailed` and clearing `chargeAuthorized` means the next
			// `executeApdu` takes step 3, not step 2.
			transferFailed = true;
			chargeAuthorized = false;
			int code = transferException.getCode();
			switch (code) {
				case 12001:
					showMessage("未读取到卡片，请贴卡于手机背面NFC感应区重试！");
					break;
				case 12002:
					showMessage("卡片不一致，请换回卡号为" + cardNo + "的卡片进行交易");
					break;
				// These codes skip retrying and request a refund, keeping the exception data as
				// the result message.
				case 12003:
				case 12004:
				case 12005:
				case 12009:
					failMessage = transferException.getData();
					loadData(5);
					break;
				case 12007:
				case 12016:
					// A new choice dialog is built only when none is showing, so repeated errors
					// do not stack dialogs.
					if (dialog == null || !dialog.isShowing()) {
						String negative = "退款";
						String positive = "重试";
						dialog = new UIUtils().showTwoButtonDialogWithText(
								NfcReLoadActivity.this,
								"交易异常，钱将退还到您的付款银行；您也可重试继续充值", positive,
								negative, new OnClickListener() {// 重试
											@Override
											public void onClick(View v) {
												try {
													apduExecutor.openChannel(3);
												} catch (OpenChannelException e) {
													e.printStackTrace();
													showMessage("未读取到卡片，请贴卡于手机背面NFC感应区重试！");
												}
											}
										}, new OnClickListener() {// 申请退款
											@Override
											public void onClick(View v) {
												loadData(5);
											}
										});
					}
					break;
				// Sets up step 4, which re-runs the re-load with the stored trade and the reopen
				// flag set. An NFC executor only asks the user to re-present the card; other
				// executors offer a dialog that retries through `executeApdu`.
				case 12008:// 打开卡通道再次执行当前指令流程
					reopenChannel = true;
					transferFailed = false;
					if (apduExecutor instanceof NfcApduExecutor) {
						showMessage("交易异常，请将您的卡片拿开后重新贴回手机背面NFC感应区重试。");
					} else {
						showDialog("握奇穿戴连接失败，请检查穿戴设备和Sharkey的连接。", new OnClickListener() {
							@Override
							public void onClick(View v) {
								executeApdu();
							}
						});
					}
					break;
				default:
					startResultActivity("02", cardNo, selectedTrans.getAmt(), ContentManager.getInstance().getAmount(),
							"补充值出现异常，请稍后再试。(" + code + ")", 0);
					break;
			}
		}
	}

	@Override
	public final void onLoadStart(int loaderId) {
		showProgress("正在处理中，请稍等...");
	}

	@Override
	public final void onLoadEnd(int loaderId) {
		if (chargeAuthorized) {
			try {
				apduExecutor.openChannel(2);
				return;
			} catch (OpenChannelException e) {
				e.printStackTrace();
				startCardOperationDefault();
			}
		}
		dismissProgressDialog();
	}

	@Override
	public final void onChannelOpened(int step) {
		switch (step) {
		case 1:
			apduExecutor.execute(new CheckCardRequest());
			break;
		case 2:// 步骤二
			// On a reopen, the trade is taken from ContentManager instead of the on-screen
			// selection.
			if (reopenChannel) {
				selectedTrans = ContentManager.getInstance().getMemoryTransInfo();
			}
			apduExecutor.execute(new ReLoadRequest(selectedTrans, cardNo, false));
			break;
		case 3:// 步骤三
			apduExecutor.execute(transferRequest);
			break;
		case 4:// 交易异常打开卡通道再次圈存
			// The trailing `true`, compared with `false` in step 2, marks this re-load as a retry
			// after an interrupted one.
			apduExecutor.execute(new ReLoadRequest(ContentManager.getInstance().getMemoryTransInfo(), cardNo, true));
			break;
		}
	}

	@Override
	public final void onResponse(ApduResponse response) {
		// A null response only ends the progress popup.
		if (response == null) {
			dismissProgressDialog();
		} else {
			if (response instanceof CheckCardResponse) {
				CheckCardResponse responseEntity = (CheckCardResponse) response;
				cardNo = responseEntity.getCardNo();
				cardSerial = responseEntity.getCardSerial();
				// The card number just read is what loader 0 queries records for.
				loadData(0);
			}
			if (response instanceof ReLoadResponse) {
				L.error("fotTest", "补充值apdu有响应");
				chargeAuthorized = false;
				reopenChannel = false;
				startResultActivity("01", cardNo, selectedTrans.getAmt(),
						ContentManager.getInstance().getAmount(), "", 0);// 成功
			}
			if (response instanceof TransferApduResponse) {
				// Removes the finished trade from the list before the result screen opens; this
				// relies on `selectedIndex` still pointing into `transList`.
				transList.remove(selectedIndex);
				recordAdapter.setItems(transList);
				startResultActivity("01", cardNo, selectedTrans.getAmt(),
						ContentManager.getInstance().getAmount(), "", 0);// 成功
			}
		}
	}

	@Override
	public final void onExecuteFinish() {
		// Clears the authorization and reopen flags but keeps `transferFailed`, so a later session
		// still resumes at step 3 after a transfer error.
		chargeAuthorized = false;
		reopenChannel = false;
		dismissPopup();
		dismissProgressDialog();
	}

	/**
	 * Set only for error 13014 and sent whenever step 3 opens.
	 */
	private TransferApduRequest transferRequest;

	@Override
	public final int getContentViewId() {
		return 2131427467;
	}

	@Override
	protected final void setContentLayout() {
		setContentView(2130903063);
	}

	@Override
	public final Class<NfcReLoadActivity> getActivityClass() {
		return NfcReLoadActivity.class;
	}

	@Override
	public final boolean requiresNfc() {
		return true;
	}

	@Override
	public final boolean isAutoPopupEnabled() {
		return true;
	}
}
