/*
 * The final onClick drops the clicked view, so each button needs its own instance to be told
 * apart.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;

/**
 * A listener for one button of a two-button dialog; the click runs onButtonClick().
 */
abstract class OnTwoDialogButtonsClickedListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		onButtonClick();
	}

	public abstract void onButtonClick();
}
