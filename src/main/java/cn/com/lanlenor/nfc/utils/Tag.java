/*
 * Loads the native tag library when the class loads; native code calls callback to cache system
 * info in sTag.
 */
package cn.com.lanlenor.nfc.utils;

import cn.com.lanlenor.nfc.data.ContentManager;

public class Tag {

	private static String sTag;

	static {
		System.loadLibrary("tag");
	}

	/**
	 * jni层调用
	 */
	public static void callback() {
		sTag = ContentManager.getInstance().getSystemInfo();
	}

	public static native String getTag(boolean appRunning);
}
