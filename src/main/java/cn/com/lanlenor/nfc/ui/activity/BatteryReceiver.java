/*
 * Writes each battery broadcast, as a whole percent, straight into the activity it was built with,
 * so the field holds the last broadcast's value.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps NfcReadCardActivity.batteryLevel (percent) up to date from ACTION_BATTERY_CHANGED, so a
 * recharge can warn on a low battery.
 */
class BatteryReceiver extends BroadcastReceiver {
	private final NfcReadCardActivity activity;

	BatteryReceiver(NfcReadCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Level 45 of scale 50 gives 90; with no scale extra 100 is assumed, and a
			// non-positive scale leaves the raw level.
			activity.batteryLevel = scale > 0 ? level * 100 / scale : level;
		}
	}
}
