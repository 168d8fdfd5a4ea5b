/*
 * Wires the payment-method screen's views into RechargeFragment2. inject finds each required view
 * in source through the ButterKnife finder, casts it and stores it in the fragment's field, and
 * reset sets the same ten fields back to null. Only the view with id next receives a click
 * listener, which forwards to the fragment's onClick. The radio buttons get none, because their
 * checked state is read when that click arrives. inject must run before the fragment reads any
 * field.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;

/**
 * Binds the views and click handler of {@link RechargeFragment2}.
 */
public class RechargeFragment2$$ViewInjector
{
	public static void inject(final butterknife.ButterKnife.Finder finder, final cn.com.lanlenor.nfc.ui.fragment.RechargeFragment2 target, Object source)
	{
		View view;
		target.mTvMoney = (TextView) finder.findRequiredView(source, R.id.recharge_sure_pay_recharge_money, "field 'mTvMoney'");
		target.mRbAlipayPay = (RadioButton) finder.findRequiredView(source, R.id.pay_alipay, "field 'mRbAlipayPay'");
		// The view stored as mTvRechargeOk is this confirm control, so its clicks carry id next,
		// the case onClick handles.
		view = finder.findRequiredView(source, R.id.next, "field 'mTvRechageOk' and method 'onClick'");
		target.mTvRechargeOk = (TextView) view;
		view.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(android.view.View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		target.mRbAccountPay = (RadioButton) finder.findRequiredView(source, R.id.pay_account, "field 'mRbAccountPay'");
		target.mRbMobilePay = (RadioButton) finder.findRequiredView(source, R.id.pay_mobile, "field 'mRbMobilePay'");
		target.mRbBaiduPay = (RadioButton) finder.findRequiredView(source, R.id.pay_baidu, "field 'mRbBaiduPay'");
		target.mTvCardNo = (TextView) finder.findRequiredView(source, R.id.recharge_cardno, "field 'mTvCardNo'");
		target.mRbWXPay = (RadioButton) finder.findRequiredView(source, R.id.pay_wx, "field 'mRbWXPay'");
		// The quoted text only labels the field in a lookup failure message.
		target.mRbFen = (RadioButton) finder.findRequiredView(source, R.id.pay_fen, "field 'mRbfen'");
		target.mRbGuaGuaCardPay = (RadioButton) finder.findRequiredView(source, R.id.pay_guagua, "field 'mRbGuaGuaCardPay'");
	}
	
	/**
	 * Clears references only; the listener set on the confirm view stays attached to it.
	 */
	public static void reset(cn.com.lanlenor.nfc.ui.fragment.RechargeFragment2 target)
	{
		target.mTvMoney = null;
		target.mRbAlipayPay = null;
		target.mTvRechargeOk = null;
		target.mRbAccountPay = null;
		target.mRbMobilePay = null;
		target.mRbBaiduPay = null;
		target.mTvCardNo = null;
		target.mRbWXPay = null;
		target.mRbFen = null;
		target.mRbGuaGuaCardPay = null;
	}
}
