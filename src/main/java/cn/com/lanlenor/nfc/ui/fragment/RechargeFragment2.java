/*
 * Shows the second recharge step: the card number and amount handed over as arguments, and radio
 * buttons for the payment method. On confirm, onClick maps the checked method to a two-digit pay
 * code. It then posts a step-2 RechargeEvent with that code and no amount data on the EventBus,
 * unless the fallback code's amount rule fails.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.MemoryCache;
import cn.com.lanlenor.nfc.event.RechargeEvent;

import de.greenrobot.event.EventBus;

/**
 * 充值第二页：选择支付方式.
 */
public class RechargeFragment2 extends BaseFragment implements View.OnClickListener {

	TextView mTvCardNo;

	TextView mTvMoney;

	TextView mTvRechargeOk;

	RadioButton mRbAlipayPay;

	RadioButton mRbBaiduPay;

	RadioButton mRbAccountPay;

	RadioButton mRbMobilePay;

	RadioButton mRbWXPay;

	RadioButton mRbFen;

	RadioButton mRbGuaGuaCardPay;

	private String rechargeMoney; // 充值金额

	private String payCode;

	@Override
	protected final int getLayoutId() {
		// 布局资源
		return 2130903108;
	}

	@Override
	protected final void initViews(View mainView) {
		// The terminal id from MemoryCache is only a fallback; when arguments exist, the "cardNo"
		// argument replaces it.
		mTvCardNo.setText(MemoryCache.getInstance().getTerminalId());
		Bundle bundle = getArguments();
		if (null != bundle) {
			rechargeMoney = bundle.getString("rechageMoney");
			mTvCardNo.setText(bundle.getString("cardNo"));
			// Formats to two decimals: "50" shows as "50.00", and a missing "rechageMoney"
			// argument shows "0.00".
			mTvMoney.setText(String.format("%.2f", Float.valueOf(rechargeMoney == null ? "0" : rechargeMoney)));
		}
		// The mobile option is hidden, yet onClick still tests it first.
		mRbMobilePay.setVisibility(View.GONE);
	}

	@Override
	protected final void initListeners() {

	}

	// 选择支付方式并点击充值
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.next:
			// The first checked option in this order wins; if none of these six is checked,
			// including when the fen option or nothing is selected, the code falls through to
			// "03".
			if (mRbMobilePay.isChecked()) {
				payCode = "04";
			} else if (mRbBaiduPay.isChecked()) {
				payCode = "07";
			} else if (mRbAlipayPay.isChecked()) {
				payCode = "01";
			} else if (mRbWXPay.isChecked()) {
				payCode = "09";
			} else if (mRbAccountPay.isChecked()) {
				payCode = "06";
			} else if (mRbGuaGuaCardPay.isChecked()) {
				payCode = "10";
			} else {
				payCode = "03";
				// With code "03" the amount must equal one of the six preset values; any other
				// amount shows a message and the break skips posting the event.
				if (!"10".equals(rechargeMoney) && !"20".equals(rechargeMoney) && !"30".equals(rechargeMoney) && !"50".equals(rechargeMoney)
						&& !"100".equals(rechargeMoney) && !"300".equals(rechargeMoney)) {
					showMessage("您所充值的金额不在积分兑换金额内！");
					break;
				}
			}
			// 第二步完成
			EventBus.getDefault().post(new RechargeEvent(2, null, payCode));
			break;
		default:
			break;
		}
	}

}
