/*
 * onClick is final, so a subclass only supplies onButtonClick and never learns which view was
 * clicked.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;

/**
 * A dialog button listener whose click runs onButtonClick().
 */
abstract class OnDialogButtonClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		onButtonClick();
	}

	public abstract void onButtonClick();
}
