/*
 * Shows a Toast with the given text for the system's long or short duration; show() queues it at
 * once.
 */
package cn.com.lanlenor.nfc.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

	/**
	 * 显示时间长的Toast
	 */
	public static void showLongToast(final Context context, final String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示时间短的Toast
	 */
	public static void showShortToast(final Context context, final String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
