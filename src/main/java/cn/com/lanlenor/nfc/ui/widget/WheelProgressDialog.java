/*
 * A dialog with a message line and a percentage line: setWheelProgress(45) shows "45%", reset
 * empties the percentage so a reused dialog starts blank, and the message can change while the
 * dialog shows.
 */
package cn.com.lanlenor.nfc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;

/**
 * 进度对话框：转轮、百分比和提示文字
 */
public class WheelProgressDialog extends Dialog {

	private final TextView messageText;
	private final TextView progressText;

	public WheelProgressDialog(Context context, String message) {
		super(context, R.style.cmpay_dialogStyle);
		setContentView(R.layout.dialog_wheel_progress);
		messageText = (TextView) findViewById(R.id.wheel_progress_message);
		progressText = (TextView) findViewById(R.id.wheel_progress_text);
		setMessageText(message);
	}

	/**
	 * 清除上次的进度
	 */
	public void reset() {
		progressText.setText("");
	}

	public void setMessageText(String message) {
		messageText.setText(message);
	}

	public void setWheelProgress(int progress) {
		progressText.setText(progress + "%");
	}
}
