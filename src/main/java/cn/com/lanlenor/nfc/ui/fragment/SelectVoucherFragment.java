/*
 * Reads the voucher passed in by the activity and shows its card number and amount in yuan. On
 * Next, it copies the checked radio button's tag into voucher.payMode and asks BuyVoucherActivity
 * for the pay step.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.model.VoucherEvent;
import cn.com.lanlenor.nfc.ui.activity.BuyVoucherActivity;
import cn.com.lanlenor.nfc.utils.TransportUtils;

/**
 * 购买快充券第二步：选择支付方式
 * 
 * Gets the voucher of the first step as the argument "voucher", adds the chosen pay mode (the
 * txnType codes the recharge screens use: 04 payment page, 09 WeChat) and moves on to the pay step.
 */
public class SelectVoucherFragment extends BaseFragment implements View.OnClickListener {

	private VoucherEvent voucher;
	private RadioGroup payModeGroup;

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_select_voucher;
	}

	@Override
	protected final void initViews(View view) {
		// The arguments must hold a VoucherEvent under "voucher"; without it, this line or the
		// next throws.
		voucher = (VoucherEvent) getArguments().getSerializable("voucher");
		((TextView) view.findViewById(R.id.voucher_select_summary)).setText("卡号：" + voucher.card + "\n面额："
				+ getString(R.string.unit_price) + TransportUtils.fenToYuan(voucher.amt));
		payModeGroup = (RadioGroup) view.findViewById(R.id.voucher_select_pay_modes);
		view.findViewById(R.id.voucher_select_next).setOnClickListener(this);
	}

	@Override
	protected final void initListeners() {
	}

	@Override
	public void onClick(View v) {
		// Each radio button's tag is its pay-mode string. A button must be checked, because with
		// none checked the id is -1 and no view is found.
		voucher.payMode = (String) payModeGroup.findViewById(payModeGroup.getCheckedRadioButtonId()).getTag();
		((BuyVoucherActivity) getActivity()).showPayFragment(voucher);
	}
}
