/*
 * Static helpers: blank checks, a mobile number pattern, checks for optional fields that report
 * and return false when the field is filled wrongly, a date reformat with dashes, and a colour
 * span over a whole text.
 */
package cn.com.lanlenor.nfc.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * String checks and formats shared by the forms and lists.
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		// Whitespace-only counts as empty, so "   " is empty, where TextUtils.isEmpty alone would
		// say it is not.
		return TextUtils.isEmpty(str) || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 11 位手机号码，1 开头
	 */
	public static boolean isMobileNumber(String str) {
		// The pattern must match the whole trimmed string, and null gives false.
		return str != null && str.trim().matches("1\\d{10}");
	}

	/**
	 * 手机号码可不填；填写时须为正确的手机号码，否则提示并返回 false
	 */
	public static boolean checkPhone(Context context, String phone) {
		if (isEmpty(phone) || isMobileNumber(phone)) {
			return true;
		}
		T.showShortToast(context, "请输入正确的手机号码!");
		return false;
	}

	/**
	 * 邮箱可不填；填写时须为正确的邮箱地址，否则提示并返回 false
	 */
	public static boolean checkEmail(Context context, String email) {
		if (isEmpty(email) || email.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			return true;
		}
		T.showShortToast(context, "请输入正确的邮箱地址!");
		return false;
	}

	/**
	 * yyyyMMdd（可带 HHmmss）格式化为 yyyy-MM-dd，其它原样返回
	 */
	public static String formatDate(String date) {
		// Only the first eight characters are looked at, so with fourteen digits the time part is
		// dropped. Shorter or non-digit input comes back unchanged, and so does null.
		if (date == null || date.length() < 8 || !date.substring(0, 8).matches("\\d{8}")) {
			return date;
		}
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
	}

	public static CharSequence getColoredText(String text, int color) {
		SpannableString colored = new SpannableString(text);
		colored.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return colored;
	}
}
