/*
 * Shows the outcome of a reload (top-up) operation from a Bundle passed in the launching Intent
 * under "resultMsg". A state of "01" shows success, "02" shows failure with a message, and any
 * other value shows an in-progress state. initListeners reads the views that initViews binds, so
 * it must run after initViews. The confirm button, the title back icon and the back key all clear
 * the repair transfer response held in ContentManager, return RESULT_OK and finish. The screen
 * needs no NFC and disables the automatic popup.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.utils.Utils;

/**
 * 
 * 类名：ReloadResultActivity
 * 类描述: 补充值结果界面
 */
public class ReloadResultActivity extends NfcBaseActivity implements View.OnClickListener {
	/**
	 * 加载布局xml
	 */
	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.activity_reload_result);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected final void initViews() {
		resultLayout = (LinearLayout) findViewById(R.id.reload_result_layout);
		// The result block stays hidden unless the "resultMsg" bundle is present, so a launch
		// without it shows only the title bar.
		resultLayout.setVisibility(View.GONE);
		failedLayout = (LinearLayout) findViewById(R.id.failed_layout);
		titleText = (TextView) findViewById(R.id.title_center_text);
		titleText.setText("补充值");
		backButton = (ImageView) findViewById(R.id.title_center_imageview_icon);
		backButton.setOnClickListener(this);

		statusIcon = (ImageView) findViewById(R.id.reload_result_icon);
		statusText = (TextView) findViewById(R.id.reload_result_text);
		cardNoText = (TextView) findViewById(R.id.reload_result_card_no);
		amountText = (TextView) findViewById(R.id.reload_result_amount);
		balanceText = (TextView) findViewById(R.id.reload_result_balance);
		failedMsgText = (TextView) findViewById(R.id.failed_msg);
		confirmButton = (TextView) findViewById(R.id.reload_result_confirm);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * 根据传入的结果显示补充值信息
	 */
	@Override
	protected final void initListeners() {
		intent = getIntent();
		Bundle bundle = intent.getBundleExtra("resultMsg");
		if (bundle != null) {
			// The key is spelled "relustState" and must match what the sender puts in the bundle.
			// The constant is on the left of equals, so a missing state is not an error and falls
			// through to the in-progress branch.
			if ("01".equals(bundle.getString("relustState"))) {
				resultLayout.setVisibility(View.VISIBLE);
				statusIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_operation_bg_success));
				statusText.setText(getResources().getString(R.string.reload_result_success_text));
				statusText.setTextColor(getResources().getColor(R.color.reload_result_green));
			} else if ("02".equals(bundle.getString("relustState"))) {
				resultLayout.setVisibility(View.VISIBLE);
				statusIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_operation_bg_faild));
				statusText.setText(getResources().getString(R.string.reload_result_faild_text));
				statusText.setTextColor(getResources().getColor(R.color.reload_result_red));

				// Only the failure branch makes the failed-message block visible; in the other
				// branches it keeps whatever visibility the layout gives it.
				failedLayout.setVisibility(View.VISIBLE);
				failedMsgText.setText(bundle.getString("failedMsg"));
			} else {
				// This covers every state other than "01" and "02", including null.
				resultLayout.setVisibility(View.VISIBLE);
				statusIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_reload_result_progress));
				statusText.setText(getResources().getString(R.string.reload_result_process_text));
				statusText.setTextColor(getResources().getColor(R.color.reload_result_sub_text));
			}

			// Card number, amount and balance are filled whatever the state; both amounts go
			// through Utils.formatAmount before display.
			cardNoText.setText(bundle.getString("cardNo"));
			amountText.setText(Utils.formatAmount(bundle.getString("amt")));
			balanceText.setText(Utils.formatAmount(bundle.getString("balance")));
		}
	}

	private LinearLayout resultLayout;
	private LinearLayout failedLayout;
	private ImageView statusIcon;
	private TextView titleText;
	private ImageView backButton;
	private TextView statusText;
	private TextView cardNoText;
	private TextView amountText;
	private TextView balanceText;
	private TextView failedMsgText;

	private TextView confirmButton;
	private Intent intent;

	@Override
	public final Class getActivityClass() {
		return ReloadResultActivity.class;
	}

	@Override
	protected final void executeApdu() {

	}

	@Override
	public final boolean isAutoPopupEnabled() {
		return false;
	}

	@Override
	public final int getContentViewId() {
		return R.id.title_content;
	}

	@Override
	public final boolean requiresNfc() {
		return false;
	}

	/**
	 * 按钮点击事件监听
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reload_result_confirm:
		case R.id.title_center_imageview_icon:
			// The stored repair transfer response is cleared on every exit path, including the
			// back key below, so leaving this screen always leaves it null.
			ContentManager.setRepairTransferResponse(null);
			// RESULT_OK is returned whether the reload succeeded, failed or is still in progress.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}

	/**
	 * 后退事件监听
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ContentManager.setRepairTransferResponse(null);
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
		// Keys other than back get only the base class handling.
		return super.onKeyDown(keyCode, event);
	}
}
