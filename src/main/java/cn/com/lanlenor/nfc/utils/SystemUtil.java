/*
 * Joins the package name, version name, phone model and system release with "|". When the package
 * info cannot be read, the version part is empty, which leaves two bars side by side.
 */
package cn.com.lanlenor.nfc.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * A short description of the app and the phone it runs on, read by the key library through
 * Tag.callback().
 */
public class SystemUtil {

	public static String getSystemInfo(Context context) {
		String version;
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		return context.getPackageName() + "|" + version + "|" + Build.MODEL
				+ "|" + Build.VERSION.RELEASE;
	}
}
