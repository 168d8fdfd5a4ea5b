/*
 * Date helpers that work on compact yyyyMMdd strings, plus a generator of random alphanumeric
 * strings; each method stands alone and shares only the fixed month-length table.
 */
package cn.com.lanlenor.nfc.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class DateUtil {

	/**
	 * Maximum day of each month, indexed by month number, so index 0 is padding; February allows
	 * 29 here and the leap test below decides.
	 */
	static int daysInMonth[] = { 0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30,
			31 };

	/**
	 * 验证yyyyMMdd
	 */
	public static boolean isValidDate(String str) {
		int year;
		int month;
		int day;
		// Short or non-numeric input makes substring or parseInt throw, which is caught and yields
		// false; e.g. "20230229" passes the table but fails the leap test because 2023 % 4 != 0.
		try {
			year = Integer.parseInt(str.substring(0, 4));
			if (year <= 0) {
				return false;
			}
			month = Integer.parseInt(str.substring(4, 6));
			if (month <= 0 || month > 12) {
				return false;
			}
			day = Integer.parseInt(str.substring(6, 8));
			if (day <= 0 || day > daysInMonth[month]) {
				return false;
			}

			if (month == 2 && day == 29
					&& !((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0)))) {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取当前日期,返回[yyyyMMdd,HHmmss]
	 */
	public static String[] getCurrentDateTime() {
		SimpleDateFormat simpleDateFormatter = new SimpleDateFormat(
				"yyyyMMdd,HHmmss");
		Date currentDate = new Date(System.currentTimeMillis());
		// The pattern holds one comma, so the array always has two parts: the date, then the time.
		return simpleDateFormatter.format(currentDate).split(",");
	}

	/**
	 * 
	 * 随机生成32位的字符串
	 */
	public static String randomString() {
		Random random = new Random();
		String result = "";
		for (int i = 0; i < 32; i++) {
			String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
			if ("char".equalsIgnoreCase(charOrNum)) {
				
				int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
				result += (char) (choice + random.nextInt(26));
			} else if ("num".equalsIgnoreCase(charOrNum)) {
				result += String.valueOf(random.nextInt(10));
			}
		}
		return result;
	}

	/**
	 * 获取当前日期
	 */
	public static String getCurrentDate(){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		return dateFormat.format(calendar.getTime());
	}
	
}
