/*
 * Reads device facts: the pixel size of 10dp, the telephony device id and the app's version name;
 * the last two use the BmacNfc instance as their context.
 */
package cn.com.lanlenor.nfc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import cn.com.lanlenor.nfc.BmacNfc;

public class PhoneUtil {

	/**
	 * Fetched once when the class loads, so BmacNfc.getInstance() must already return a usable
	 * context by then.
	 */
	private static final TelephonyManager telephonyManager = (TelephonyManager) BmacNfc
			.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

	public static int getTenDpInPixels(Context context) {
		// Density 2.0 gives 20 pixels; any fraction is truncated.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
	}

	public static String getDeviceId() {
		return telephonyManager.getDeviceId();
	}

	public static String getAppVersionName() {
		PackageManager manager = BmacNfc.getInstance().getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(BmacNfc.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}
}
