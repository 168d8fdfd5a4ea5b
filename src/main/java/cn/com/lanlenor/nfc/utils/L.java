/*
 * Thin wrappers that pass a tag and a message to Android's Log at info and error level.
 */
package cn.com.lanlenor.nfc.utils;

import android.util.Log;

public class L {

	public static void info(final String tag, final String info) {
		Log.i(tag, info);
	}

	public static void error(final String tag, final String info) {
		Log.e(tag, info);
	}
}
