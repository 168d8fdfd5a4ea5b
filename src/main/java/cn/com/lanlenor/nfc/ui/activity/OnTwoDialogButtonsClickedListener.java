package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;

/**
 * A listener for one button of a two-button dialog; the click runs onTop().
 */
abstract class OnTwoDialogButtonsClickedListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		onTop();
	}

	public abstract void onTop();
}
