/*
 * Result page after a voucher purchase. It resets BuyVoucherActivity.voucherPaid, reads the
 * VoucherEvent from the "voucher" extra, saves it to the database and shows success or failure
 * depending on whether retCode is "0000". The amount is shown in yuan, converted from fen. When
 * the page is destroyed, it posts an empty VoucherEvent on the default EventBus.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.model.VoucherEvent;
import cn.com.lanlenor.nfc.utils.TransportUtils;

import com.umpay.base.BaseTitleActivity;
import com.umpay.db.DatabaseHelper;

import de.greenrobot.event.EventBus;

/**
 * 快充券支付完成页面
 */
public class VoucherFinishActivity extends BaseTitleActivity implements View.OnClickListener {

	// 标题
	private TextView statusText;
	// 快充券面额
	private TextView amountText;
	// 卡号
	private TextView cardText;
	// 支付时间
	private TextView dateText;
	// 订单编号
	private TextView orderIdText;

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_voucher_finish;
	}

	@Override
	protected final void initViews() {
		setTitleText("购买快充券");

		// 是否付款完成
		BuyVoucherActivity.voucherPaid = false;

		// The caller must supply this extra, because every field shown below is read from it and
		// it is saved as-is.
		VoucherEvent mVoucherEvent = (VoucherEvent) getIntent().getSerializableExtra("voucher");

		// 保存数据库
		DatabaseHelper.getInstance().saveVoucherEvent(mVoucherEvent);

		statusText = (TextView) findViewById(R.id.voucher_finish_status_text);
		amountText = (TextView) findViewById(R.id.voucher_finish_amount_text);
		cardText = (TextView) findViewById(R.id.voucher_finish_card_text);
		dateText = (TextView) findViewById(R.id.voucher_finish_date_text);
		orderIdText = (TextView) findViewById(R.id.voucher_finish_order_id_text);
		findViewById(R.id.voucher_finish_confirm).setOnClickListener(this);

		// Any other retCode, including null, shows the failure text stating that a refund has been
		// started.
		if ("0000".equals(mVoucherEvent.retCode)) {
			statusText.setText("购买成功");
			statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voucher_finish_success, 0, 0, 0);
			statusText.setTextColor(Color.parseColor("#3fb90e"));
		} else {
			statusText.setText("购买失败,已发起退款");
			statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voucher_finish_failed, 0, 0, 0);
			statusText.setTextColor(Color.parseColor("#E70012"));
		}

		// amt is held in fen, so it is converted with TransportUtils.fenToYuan and prefixed with
		// the unit_price string.
		amountText.setText(getString(R.string.unit_price) + TransportUtils.fenToYuan(mVoucherEvent.amt));
		cardText.setText(mVoucherEvent.card);
		dateText.setText(mVoucherEvent.orderDate);
		orderIdText.setText(mVoucherEvent.orderId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voucher_finish_confirm:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {

		// 发布快充券事件
		EventBus.getDefault().post(new VoucherEvent());

		super.onDestroy();
	}

}
