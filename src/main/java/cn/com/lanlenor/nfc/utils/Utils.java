/*
 * Static helpers: hex encoding and decoding, fen amounts through TransportUtils, and a package
 * manager query for a service that answers WATCH_SERVICE_ACTION.
 */
package cn.com.lanlenor.nfc.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Hex conversion, amounts, and whether the watch app is there.
 */
public class Utils {

	/** The action the watch app's card service answers (bound by WareApduExecutor). */
	private static final String WATCH_SERVICE_ACTION = "com.garbebex.sharkey.aidl.BEIJINGYIKATONG";

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Two lower-case digits per byte.
	 */
	public static String bytesToHex(byte[] data) {
		char[] chars = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The mask after the shift drops the sign bits: byte -1 (0xFF) shifts to -1, which
			// masks to 15, so the byte becomes "ff".
			chars[2 * i] = HEX[(data[i] >> 4) & 0xF];
			chars[2 * i + 1] = HEX[data[i] & 0xF];
		}
		return new String(chars);
	}

	/**
	 * Accepts upper and lower case digits.
	 */
	public static byte[] hexToBytes(String hex) {
		// Each byte takes two characters, so an odd last character is ignored; a pair that is not
		// hex throws NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// The cast wraps values above 127: "ff" parses to 255 and is stored as -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * Fen to yuan for display: "1234" gives "12.34".
	 */
	public static String formatAmount(String fen) {
		return TransportUtils.fenToYuan(fen);
	}

	/**
	 * The 3-byte big-endian value at offset.
	 */
	public static int readBalance(byte[] data, int offset) {
		return TransportUtils.readBytesAsInt(data, offset, 3);
	}

	/**
	 * True when the watch app is installed, so paying through the watch can be chosen.
	 */
	public static boolean isPayModeSwitchable(Context context) {
		// When no service resolves, the list is empty and the result is false; nothing is bound
		// here.
		return !context.getPackageManager()
				.queryIntentServices(new Intent(WATCH_SERVICE_ACTION), 0).isEmpty();
	}

	/**
	 * Bluetooth is needed only to reach the watch.
	 */
	public static boolean isBluetoothRequired(Context context) {
		return isPayModeSwitchable(context);
	}
}
