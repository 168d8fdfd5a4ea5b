/*
 * Hosts the web payment page for a voucher order and confirms the result with the server. The page
 * calls the "thirdpay" JavaScript interface. Its callback builds a VoucherEvent and hands it
 * through messageHandler to the main thread, which sends an order query (code 1). A query that
 * returns "DDCX", "0000" and result "0" triggers the voucher pay request (code 0); a successful
 * pay response opens VoucherFinishActivity. The title back button and the back key also send the
 * order query rather than closing the page directly. onDestroy posts an empty VoucherEvent.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.OrderInfo;
import cn.com.lanlenor.nfc.model.OrderQueryRequest;
import cn.com.lanlenor.nfc.model.OrderQueryResponse;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.model.VoucherEvent;
import cn.com.lanlenor.nfc.model.VoucherPayRequest;
import cn.com.lanlenor.nfc.model.VoucherPayResponse;
import cn.com.lanlenor.nfc.ui.fragment.WebLayout;
import cn.com.lanlenor.nfc.webjs.JsPaymentInterface;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umpay.base.BaseHttpActivity;

import de.greenrobot.event.EventBus;

/**
 * 快充券支付页面
 */
public class VoucherPayActivity extends BaseHttpActivity {

	private WebLayout webLayout;
	private WebView webView;
	private UserInfo userInfo;
	/**
	 * Taken from the "OrderInfo" extra; it supplies the card, txnType, amount, order id, order
	 * date and page URL.
	 */
	OrderInfo orderInfo;
	// 微信api
	private IWXAPI wxApi;

	private final int defaultAction = 1;
	/**
	 * Current order state: seeded from orderInfo in initViews, then replaced by the page's
	 * callback result in messageHandler.
	 */
	VoucherEvent voucherEvent;

	@Override
	protected final void onBackClick(View v) {
		// The title back button does not close the page; the order query result decides whether it
		// closes.
		sendRequest(1);
	}

	@Override
	protected final void onDataLoaded(IModel resp, int what) {
		// 支付结果
		if (resp instanceof VoucherPayResponse) {
			VoucherPayResponse response = (VoucherPayResponse) resp;
			if (response.isSuccess()) {
				// 支付完成
				BuyVoucherActivity.voucherPaid = true;

				Intent intent = new Intent(context, VoucherFinishActivity.class);

				// The server's retCode, order id and order time overwrite the values from the page
				// callback before the event is passed on.
				voucherEvent.retCode = response.getRetCode();
				voucherEvent.orderId = response.orderId;
				voucherEvent.orderDate = response.orderDateTime;
				intent.putExtra("voucher", voucherEvent);
				startActivity(intent);
				finish();
			} else {
				showDialog(response.getMemo(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		} else if (resp instanceof OrderQueryResponse) {
			// 订单查询结果
			OrderQueryResponse response = (OrderQueryResponse) resp;
			if ("DDCX".equals(response.getFunCode()) && "0000".equals(response.getRetCode())) {
				// Result "0" leads to the pay request; any other result closes the page without
				// showing the finish page.
				if ("0".equals(response.getResult())) {
					sendRequest(0);
				} else {
					finish();
				}
			} else {
				showDialog(response.getMemo(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
	}

	@Override
	protected final MyIModel createRequestModel(int what) {
		MyIModel model = null;

		// 快充券支付请求
		if (what == 0) {
			VoucherPayRequest request = new VoucherPayRequest();
			request.setFunCode("KCQZF");
			request.calling = userInfo.getMobileNum();
			request.customerId = userInfo.getCustomerId();
			request.sessionId = userInfo.getSessionId();
			String cardNo = voucherEvent.card;
			request.cardchkflag = "0";
			// A card string longer than 16 characters is split. For example, 20 characters
			// "12345678901234567890" gives cardNo "1234567890123456", cardchkno "7890" and
			// cardchkflag "1".
			if(voucherEvent.card.length()>16){
				cardNo = voucherEvent.card.substring(0,16);
				request.cardchkflag = "1";
				request.cardchkno = voucherEvent.card.substring(16,voucherEvent.card.length());
			}
			request.cardNo = cardNo;
			request.txnType = voucherEvent.payMode;
			request.amt = voucherEvent.amt;
			request.orderId = voucherEvent.orderId;

			model = new MyIModel(this, request, VoucherPayResponse.class);
		} else if (what == 1) {
			// 订单查询
			OrderQueryRequest orderQueryRequest = new OrderQueryRequest();
			orderQueryRequest.setFunCode("DDCX");
			orderQueryRequest.setCalling(userInfo.getMobileNum());
			orderQueryRequest.setOrderId(voucherEvent.orderId);
			orderQueryRequest.setOrderDate(voucherEvent.orderDate);
			orderQueryRequest.setTxnType(voucherEvent.payMode);
			// "SPBMAC" is the same called value the splash app-init request uses.
			orderQueryRequest.setCalled("SPBMAC");

			model = new MyIModel(this, orderQueryRequest, OrderQueryResponse.class);
		}

		return model;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_voucher_pay;
	}

	@Override
	protected final void initViews() {

		// Set on entry and set again after a successful payment; only the finish page clears it.
		BuyVoucherActivity.voucherPaid = true;

		orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");

		userInfo = ContentManager.getFileUserInfo();

		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

		voucherEvent = new VoucherEvent();
		voucherEvent.card = orderInfo.cardNo;
		voucherEvent.payMode = orderInfo.txnType;
		voucherEvent.amt = orderInfo.amt;
		voucherEvent.orderId = orderInfo.orderId;
		voucherEvent.orderDate = orderInfo.orderDate;
		voucherEvent.card = orderInfo.cardNo;

		webLayout = new WebLayout(this, orderInfo.url);
		this.webView = webLayout.getWebView();
		// Returning false leaves key events to normal handling.
		webLayout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				return false;
			}
		});

		// 将WebView引用传递给对应对象
		WebView mWebView = this.webView;

		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		// JavaScript must be enabled for the page to reach the "thirdpay" interface.
		mWebView.getSettings().setJavaScriptEnabled(true);

		// 网页支付结果通过js回调
		mWebView.addJavascriptInterface(new JsPaymentInterface() {

			// JavascriptInterface methods run on a WebView background thread, so the event goes
			// through messageHandler instead of touching state here. The card number comes from
			// orderInfo because the page does not pass one.
			@Override
			@JavascriptInterface
			public void callback(String retCode, String retMsg, String amt, String orderId, String orderDate) {
				VoucherEvent mVoucherEvent = new VoucherEvent();
				mVoucherEvent.retCode = retCode;
				mVoucherEvent.retMsg = retMsg;
				mVoucherEvent.amt = amt;
				mVoucherEvent.orderId = orderId;
				mVoucherEvent.orderDate = orderDate;
				mVoucherEvent.card = orderInfo.cardNo;

				// The message targets messageHandler, which was created with the activity and so
				// handles it on the main thread.
				Message msg = messageHandler.obtainMessage();
				msg.obj = mVoucherEvent;
				msg.sendToTarget();
			}

		}, "thirdpay");

		((ViewGroup) findViewById(R.id.voucher_pay_web_layout)).addView(webLayout);
	}

	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The page's result replaces the current event; card and payMode are restored from
			// orderInfo, and the order is queried before any pay request is sent.
			voucherEvent = (VoucherEvent) msg.obj;
			voucherEvent.card = orderInfo.cardNo;
			voucherEvent.payMode = orderInfo.txnType;

			VoucherPayActivity.this.sendRequest(1);
		}
	};

	@Override
	protected void onDestroy() {

		// 发布快充券事件
		EventBus.getDefault().post(new VoucherEvent());

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true and only starts the order query; the page closes from
		// onDataLoaded or its dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			VoucherPayActivity.this.sendRequest(1);
		} else
			return super.onKeyDown(keyCode, event);

		return true;
	}

}
