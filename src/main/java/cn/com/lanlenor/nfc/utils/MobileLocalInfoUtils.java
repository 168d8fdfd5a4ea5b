/*
 * Static readers of device values: the IMEI and IMSI come through the TelephonyManager system
 * service, and the rest come from Build.
 */
package cn.com.lanlenor.nfc.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * What the requests tell the server about the phone.
 */
public class MobileLocalInfoUtils {

	public static String getImei(Context context) {
		// Needs the phone-state permission; the platform may return null, which is then passed on
		// as it is.
		return telephony(context).getDeviceId();
	}

	public static String getImsi(Context context) {
		return telephony(context).getSubscriberId();
	}

	/** 手机型号 */
	public static String getMobileType() {
		return Build.MODEL;
	}

	/** 手机系统版本 */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 手机基带版本 */
	public static String getBasebandVersion() {
		return Build.getRadioVersion();
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
