package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;

/**
 * A dialog button listener whose click runs onTop().
 */
abstract class OnDialogButtonClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		onTop();
	}

	public abstract void onTop();
}
