/*
 * All setup happens in initListeners from the arguments: amount and order id are shown, then a
 * url, or else tradeType, picks which input block is visible. After that the hosting activity
 * drives the page through updateBalance, onPayConfirmed, onRetryQuery and showTransferring, while
 * the page reports user actions only by posting events on EventBus.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.event.ClickEvent;
import cn.com.lanlenor.nfc.event.GuaGuaCardPayEvent;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.TransportUtils;
import cn.passguard.PassGuardEdit;

import de.greenrobot.event.EventBus;

/**
 * 充值第三页：支付. Shows the order and its state. The pay method decides the rest: 04/07 open
 * the payment page (url), 01/03 pay by verify code against the phone-bill limit or the points
 * (ClickEvent getPayCode / payConfirm / queryBalance), 10 pays by scratch card
 * (GuaGuaCardPayEvent). 06 and 09 only show the state while NfcRechargeActivity pays and loads.
 */
public class RechargeFragment3 extends BaseFragment implements View.OnClickListener {

	TextView mTvAmount;
	TextView mTvOrder;
	TextView mTvState;
	View mCodeLayout;
	TextView mTvRate;
	TextView mTvBalance;
	TextView mTvQueryBalance;
	EditText mEtVerifyCode;
	TextView mTvGetCode;
	TextView mTvConfirm;
	View mGuaGuaLayout;
	PassGuardEdit mEtGuaGuaCard;
	PassGuardEdit mEtGuaGuaPassword;
	TextView mTvGuaGuaConfirm;
	WebView mWebView;

	/**
	 * Read once from the arguments; it chooses the input block and how updateBalance shows its
	 * value, and stays null without arguments.
	 */
	private String tradeType;

	/**
	 * Key for the two scratch-card fields, sent with their output.
	 */
	private String cipherKey;

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_recharge3;
	}

	@Override
	protected final void initViews(View mainView) {
		mTvAmount = (TextView) mainView.findViewById(R.id.pay_amount);
		mTvOrder = (TextView) mainView.findViewById(R.id.pay_order);
		mTvState = (TextView) mainView.findViewById(R.id.pay_state);
		mCodeLayout = mainView.findViewById(R.id.pay_code_layout);
		mTvRate = (TextView) mainView.findViewById(R.id.pay_rate);
		mTvBalance = (TextView) mainView.findViewById(R.id.pay_balance);
		mTvQueryBalance = (TextView) mainView.findViewById(R.id.pay_query_balance);
		mEtVerifyCode = (EditText) mainView.findViewById(R.id.pay_verify_code);
		mTvGetCode = (TextView) mainView.findViewById(R.id.pay_get_code);
		mTvConfirm = (TextView) mainView.findViewById(R.id.pay_confirm);
		mGuaGuaLayout = mainView.findViewById(R.id.pay_guagua_layout);
		mEtGuaGuaCard = (PassGuardEdit) mainView.findViewById(R.id.pay_guagua_card);
		mEtGuaGuaPassword = (PassGuardEdit) mainView.findViewById(R.id.pay_guagua_password);
		mTvGuaGuaConfirm = (TextView) mainView.findViewById(R.id.pay_guagua_confirm);
		mWebView = (WebView) mainView.findViewById(R.id.pay_web);
	}

	@Override
	protected final void initListeners() {
		// Listeners are wired before the argument check, so a page without arguments still has
		// live buttons but shows nothing.
		mTvQueryBalance.setOnClickListener(this);
		mTvGetCode.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
		mTvGuaGuaConfirm.setOnClickListener(this);

		Bundle bundle = getArguments();
		if (bundle == null) {
			return;
		}
		tradeType = bundle.getString("tradeType");
		String amt = bundle.getString("amt");
		if (!TextUtils.isEmpty(amt)) {
			// The amount string is parsed as a float and shown with two decimals: "12.5" becomes
			// "12.50".
			mTvAmount.setText(String.format("%.2f", Float.valueOf(amt)));
		}
		if (!TextUtils.isEmpty(bundle.getString("orderId"))) {
			mTvOrder.setText("订单号：" + bundle.getString("orderId"));
		}

		String url = bundle.getString("url");
		// A url wins over any tradeType, so a 01 order that comes with a url shows the page, not
		// the code block.
		if (!TextUtils.isEmpty(url)) {
			// 04/07: the payment page; back on this page asks the server whether it was paid.
			mTvState.setText("请在下方页面完成支付，支付后点击返回查询支付结果。");
			mWebView.setVisibility(View.VISIBLE);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebViewClient(new WebViewClient());
			mWebView.loadUrl(url);
		} else if ("01".equals(tradeType) || "03".equals(tradeType)) {
			mCodeLayout.setVisibility(View.VISIBLE);
			// One float serves both types: it is shown as the exchange ratio for 01 and, cut to a
			// whole number, as the points needed for 03 (120.9 shows 120).
			float rate = bundle.getFloat("rate");
			if ("01".equals(tradeType)) {
				mTvRate.setText("话费兑换比例：" + rate);
				updateBalance(bundle.getString("limit"));
			} else {
				mTvRate.setText("所需积分：" + (int) rate);
				updateBalance(bundle.getString("jfbalance"));
			}
			mTvState.setText("请获取短信验证码完成支付。");
		} else if ("10".equals(tradeType)) {
			mGuaGuaLayout.setVisibility(View.VISIBLE);
			// One new key per page, shared by both fields and posted with their output, so the
			// receiver gets the key that matches both outputs.
			cipherKey = DateUtil.randomString();
			mEtGuaGuaCard.setCipherKey(cipherKey);
			mEtGuaGuaCard.initPassGuardKeyBoard();
			mEtGuaGuaPassword.setCipherKey(cipherKey);
			mEtGuaGuaPassword.initPassGuardKeyBoard();
			mTvState.setText("请输入刮刮卡卡号和密码。");
		} else if ("09".equals(tradeType)) {
			mTvState.setText("请在微信中完成支付。");
		} else {
			// Any other type, 06 among them, only shows the waiting text.
			mTvState.setText("正在支付，请稍候...");
		}
	}

	/**
	 * The phone-bill limit (01) or the points balance (03) as the server last gave it.
	 */
	public void updateBalance(String balance) {
		// Only 01 is told apart: every other type shows the value raw as points.
		if ("01".equals(tradeType)) {
			mTvBalance.setText("可用话费额度(元)：" + TransportUtils.fenToYuan(balance));
		} else {
			mTvBalance.setText("可用积分：" + balance);
		}
	}

	/**
	 * The verify code was accepted: no second payment from this page.
	 */
	public void onPayConfirmed() {
		mTvState.setText("支付成功，正在充值...");
		// Disabling all three buttons of the code block keeps a second code request or confirm
		// from leaving this page.
		mTvGetCode.setEnabled(false);
		mTvConfirm.setEnabled(false);
		mTvQueryBalance.setEnabled(false);
	}

	/**
	 * Back was pressed before the load: the activity asks the server whether the order was paid.
	 */
	public void onRetryQuery() {
		mTvState.setText("正在查询支付结果，请稍候...");
	}

	/**
	 * Payment is done and the card is being loaded.
	 */
	public void showTransferring() {
		mTvState.setText("正在充值，请勿移开卡片...");
		// Hides every input block at once, whichever was shown, so nothing can be submitted during
		// the load.
		mCodeLayout.setVisibility(View.GONE);
		mGuaGuaLayout.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		// Each action posts a fresh ClickEvent marked with one action; the page itself does no
		// network work.
		ClickEvent event;
		switch (view.getId()) {
		case R.id.pay_get_code:
			event = new ClickEvent();
			event.setGetPayCode();
			EventBus.getDefault().post(event);
			break;
		case R.id.pay_confirm:
			String verifyCode = mEtVerifyCode.getText().toString().trim();
			// An empty code stays on the page with a message and posts nothing.
			if (TextUtils.isEmpty(verifyCode)) {
				showMessage("请输入短信验证码");
				break;
			}
			event = new ClickEvent();
			event.setPayConfirm(verifyCode);
			EventBus.getDefault().post(event);
			break;
		case R.id.pay_query_balance:
			event = new ClickEvent();
			event.setQueryBalance();
			EventBus.getDefault().post(event);
			break;
		case R.id.pay_guagua_confirm:
			// The emptiness check reads the fields' text, but what is posted is each field's
			// getOutput1 together with the key.
			if (TextUtils.isEmpty(mEtGuaGuaCard.getText()) || TextUtils.isEmpty(mEtGuaGuaPassword.getText())) {
				showMessage("请输入刮刮卡卡号和密码");
				break;
			}
			EventBus.getDefault().post(new GuaGuaCardPayEvent(1, mEtGuaGuaCard.getOutput1(),
					mEtGuaGuaPassword.getOutput1(), cipherKey));
			break;
		default:
			break;
		}
	}
}
