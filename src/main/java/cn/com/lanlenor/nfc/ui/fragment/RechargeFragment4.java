/*
 * Shows the outcome of a recharge from the fragment's arguments: the card number, the amount and
 * the message line, then either a red failure state with a hint or a green success state with the
 * card balance. Tapping Done closes the screen through the activity's back handling. Building the
 * page clears the pay request that ContentManager holds.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.utils.Utils;

/**
 * 充值第四页：结果. Arguments: cardNo, amt (yuan), FailedMessag (the text shown), isVisable (true
 * on failure: the failure hint shows, the balance does not), appName. On success the balance is
 * the one the card load read last (fen, kept by ContentManager).
 */
public class RechargeFragment4 extends BaseFragment {

	ImageView mIvResult;
	TextView mTvMessage;
	TextView mTvCardNo;
	TextView mTvAmount;
	View mBalanceLayout;
	TextView mTvBalance;
	TextView mTvHint;
	TextView mTvDone;

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_recharge4;
	}

	@Override
	protected final void initViews(View mainView) {
		mIvResult = (ImageView) mainView.findViewById(R.id.result_icon);
		mTvMessage = (TextView) mainView.findViewById(R.id.result_message);
		mTvCardNo = (TextView) mainView.findViewById(R.id.result_card_no);
		mTvAmount = (TextView) mainView.findViewById(R.id.result_amount);
		mBalanceLayout = mainView.findViewById(R.id.result_balance_layout);
		mTvBalance = (TextView) mainView.findViewById(R.id.result_balance);
		mTvHint = (TextView) mainView.findViewById(R.id.result_hint);
		mTvDone = (TextView) mainView.findViewById(R.id.result_done);
	}

	@Override
	protected final void initListeners() {
		mTvDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result page is the last one: back leaves the recharge screen.
				getActivity().onBackPressed();
			}
		});
		// A flash recharge ends here: its stored WeChat request must not send the next recharge
		// straight to this page.
		ContentManager.getInstance().setPayReq(null);
		Bundle bundle = getArguments();
		// Without arguments the views keep their layout text, and the page shows neither state.
		if (bundle == null) {
			return;
		}
		// A missing key reads as false, so arguments without it are shown as a success.
		boolean failed = bundle.getBoolean("isVisable");
		mTvCardNo.setText(bundle.getString("cardNo"));
		String amt = bundle.getString("amt");
		if (!TextUtils.isEmpty(amt)) {
			// The yuan string is parsed and printed with two decimals, so "10" shows as "10.00"
			// and "9.5" as "9.50"; an empty or missing amount leaves the field as the layout has
			// it.
			mTvAmount.setText(String.format("%.2f", Float.valueOf(amt)));
		}
		mTvMessage.setText(bundle.getString("FailedMessag"));
		if (failed) {
			mIvResult.setImageResource(R.drawable.ic_operation_bg_faild);
			mTvMessage.setTextColor(getResources().getColor(R.color.reload_result_red));
			mTvHint.setVisibility(View.VISIBLE);
			mBalanceLayout.setVisibility(View.GONE);
		} else {
			mIvResult.setImageResource(R.drawable.ic_operation_bg_success);
			mTvMessage.setTextColor(getResources().getColor(R.color.reload_result_green));
			// The stored balance is a fen string, which Utils.formatAmount turns into yuan for
			// display; when no balance is stored the field keeps its layout text.
			String balance = ContentManager.getInstance().getAmount();
			if (!TextUtils.isEmpty(balance)) {
				mTvBalance.setText(Utils.formatAmount(balance));
			}
		}
	}
}
