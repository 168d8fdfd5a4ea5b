/*
 * The balance may arrive before or after the views exist, so both setBalance and initViews call
 * showBalance, which writes only when both the view and the value are there. Next builds a
 * VoucherEvent from the trimmed card number and the checked amount's tag.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.model.VoucherEvent;
import cn.com.lanlenor.nfc.ui.activity.BuyVoucherActivity;
import cn.com.lanlenor.nfc.utils.T;
import cn.com.lanlenor.nfc.utils.TransportUtils;

/**
 * 购买快充券第一步：卡号和面额
 * 
 * The host reads the card over NFC and hands its balance in with setBalance. Next checks the card
 * number the same way the card change does (at least 16 characters) and moves on to the select step.
 */
public class BuyVoucherFragment extends BaseFragment implements View.OnClickListener {

	private TextView balanceText;
	private EditText cardInput;
	private RadioGroup amountGroup;
	// 读卡可能早于界面创建
	private String balance;

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_buy_voucher;
	}

	@Override
	protected final void initViews(View view) {
		balanceText = (TextView) view.findViewById(R.id.voucher_buy_balance);
		cardInput = (EditText) view.findViewById(R.id.voucher_buy_card);
		amountGroup = (RadioGroup) view.findViewById(R.id.voucher_buy_amounts);
		view.findViewById(R.id.voucher_buy_next).setOnClickListener(this);
		showBalance();
	}

	@Override
	protected final void initListeners() {
	}

	/**
	 * 卡内余额（分）
	 */
	public void setBalance(String balance) {
		this.balance = balance;
		showBalance();
	}

	private void showBalance() {
		if (balanceText != null && balance != null) {
			balanceText.setText("卡内余额：" + getString(R.string.unit_price) + TransportUtils.fenToYuan(balance));
		}
	}

	@Override
	public void onClick(View v) {
		String cardNo = cardInput.getText().toString().trim();
		// Only a minimum is checked: longer input passes here, and PayVoucherFragment cuts it to
		// 16 characters when ordering.
		if (cardNo.length() < 16) {
			T.showShortToast(getActivity(), "卡号输入不正确");
			return;
		}
		View checked = amountGroup.findViewById(amountGroup.getCheckedRadioButtonId());
		VoucherEvent voucher = new VoucherEvent();
		voucher.card = cardNo;
		// The amount is the tag string set on the checked radio button, so each button's tag must
		// hold its amount.
		voucher.amt = (String) checked.getTag();
		((BuyVoucherActivity) getActivity()).showSelectFragment(voucher);
	}
}
