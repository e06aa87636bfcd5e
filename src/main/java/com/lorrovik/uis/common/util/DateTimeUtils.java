/*
 * Turns epoch millisecond timestamps into Chinese-locale labels relative to the current day, and
 * adds assorted string, number and random-text helpers. formatChatTime and formatDayLabel both ask
 * getDayOffset for a bucket code. getDayOffset compares the time against boundaries from
 * getTodayStartMillis, getTodayEndMillis, getWeekStartMillis and getMonthStartMillis, each
 * computed fresh from the device clock in the default time zone. The parsing helpers mostly return
 * a zero or empty fallback on bad text instead of throwing.
 */
package com.lorrovik.uis.common.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;

/*
@formatter:off 
----------------------------------------------------------------
DateTime helper.
----------------------------------------------------------------
@formatter:on
*/
public class DateTimeUtils {

	/**
	 * Formats a chat timestamp relative to today.
	 */
	public static String formatChatTime(long time) {
		Date date = new Date(time);
		// Bucket code from getDayOffset: 0 today, 1 yesterday, 2 the day before, 3 earlier this
		// week, 11 before this month, -1 otherwise; each code selects a pattern below.
		int interval = DateTimeUtils.getDayOffset(time);

		String format = "HH:mm";

		if (interval == 0) {
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(date);

			// HOUR_OF_DAY runs 0–23: 0–6 gets the early-morning prefix with KK (hour 0–11), 7–11
			// morning, 12–17 afternoon and 18–23 evening, the last three with hh (1–12); e.g.
			// 15:05 prints as 下午 03:05.
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			if (hour > 17) {
				format = "晚上 hh:mm";
			} else if (hour >= 0 && hour <= 6) {
				format = "凌晨 KK:mm";
			} else if (hour > 11 && hour <= 17) {
				format = "下午 hh:mm";
			} else {
				format = "上午 hh:mm";
			}
		} else if (1 == interval) {
			format = "昨天 HH:mm";
		} else if (2 == interval) {
			format = "前天 HH:mm";
		} else if (3 == interval) {
			// E prints the weekday name in Locale.CHINA.
			format = "E HH:mm";
		} else if (11 == interval) {
			format = "yyyy年MM月dd日 HH:mm";
		} else {
			// Code -1 lands here: after the first instant of this month but before the week start.
			format = "M月d日 HH:mm";
		}

		SimpleDateFormat chatFormat = new SimpleDateFormat(format, Locale.CHINA);
		return chatFormat.format(date);

	}

	/**
	 * Formats a day label relative to today.
	 */
	public static String formatDayLabel(long time) {
		Date date = new Date(time);
		int interval = DateTimeUtils.getDayOffset(time);

		String format = "HH:mm";

		if (interval == 0) {
			format = "HH:mm";
		} else if (1 == interval) {
			format = "昨天";
		} else if (2 == interval) {
			format = "前天";
		} else if (3 == interval) {
			format = "E";
		} else if (11 == interval) {
			format = "yyyy年MM月dd日";
		} else {
			// Month is zero-padded (MM) and the day is not, unlike the M used by formatChatTime.
			format = "MM月d日";
		}

		SimpleDateFormat chatFormat = new SimpleDateFormat(format, Locale.CHINA);
		return chatFormat.format(date);

	}

	public static boolean isExpired(long target, long compared, int maxMinute) {
		// The absolute difference is compared, so swapping target and compared gives the same
		// answer.
		long interval = (target - compared);
		if (interval < 0) {
			interval = -interval;
		}
		// Zero or negative limits fall back to 5 minutes.
		if (maxMinute <= 0) {
			maxMinute = 5;
		}

		// e.g. maxMinute 5 gives 300000 ms; a 300000 ms gap is not expired, but a 300001 ms gap
		// is.
		long expireTime = 60 * maxMinute * 1000L;
		if (interval > expireTime) {
			return true;
		}
		return false;
	}

	public static boolean isExpired(long target, long compared) {
		return isExpired(target, compared, 5);
	}

	public static int getDayOffset(long time) {
		// Stays -1 when none of the buckets below matches.
		int iInterval = -1;

		long dEndTime = DateTimeUtils.getTodayEndMillis();
		long dBeginTime = DateTimeUtils.getTodayStartMillis();

		if (time <= dEndTime && time >= dBeginTime) {
			iInterval = 0;
		} else if (time <= (dEndTime - DAY_MILLI_SECOND) && time >= (dBeginTime - DAY_MILLI_SECOND)) {
			iInterval = 1;
		} else if (time <= (dEndTime - DAY_MILLI_SECOND * 2) && time >= (dBeginTime - DAY_MILLI_SECOND * 2)) {
			iInterval = 2;
		} else if (time >= DateTimeUtils.getWeekStartMillis()) {
			iInterval = 3;
		} else if (time <= DateTimeUtils.getMonthStartMillis()) {
			iInterval = 11;
		}

		return iInterval;
	}

	public static long getMonthStartMillis() {
		Calendar cal = Calendar.getInstance();
		// Fields are set on the current instant, so the result is midnight at the start of day 1
		// of this month in the default time zone.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTimeInMillis();
	}

	public static long getWeekStartMillis() {
		Calendar cal = Calendar.getInstance();
		// Calendar resolves the Sunday within the current week, which depends on the default
		// locale's first day of week, and the time is then cut to midnight.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTimeInMillis();
	}

	public static long getTodayStartMillis() {
		Calendar cal = Calendar.getInstance();
		// Same-day midnight; together with getTodayEndMillis it bounds today inclusively.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTimeInMillis();
	}

	public static long getTodayEndMillis() {
		Calendar cal = Calendar.getInstance();
		// Last millisecond of today, 23:59:59.999.
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.MILLISECOND, 999);

		return cal.getTimeInMillis();
	}

	/** Day in millisecond. */
	public static final long DAY_MILLI_SECOND = 24L * 60 * 60 * 1000;

	public static String formatTime(String format, long time) {
		// Uses the default locale, whereas the relative formatters fix Locale.CHINA.
		return new SimpleDateFormat(format).format(new Date(time));
	}

	public static String get_now_time() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	public static String get_now_day() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	public static String getNowDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	public static String formatDate(long time) {
		Date curDate = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(curDate);
	}

	public static long getCurrentMillis() {
		return System.currentTimeMillis();
	}

	public static long minutesToMillis(int minutes) {
		// e.g. 2 minutes gives 120000.
		return minutes * 60 * 1000;
	}

	public static long parseDateTime(String date) {
		// Text must match yyyy-MM-dd HH:mm:ss in the default time zone; on a parse failure the
		// current time is returned in place of a value.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return format.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return getCurrentMillis();
		}
	}

	public static String emptyIfNull(String string) {
		// Null, empty and the literal text "null" all map to the empty string.
		if (TextUtils.isEmpty(string) || "null".equals(string)) {
			return "";
		} else {
			return string;
		}
	}

	public static long toLongOrZero(String number) {
		// Only plain digit strings are parsed, so "-5" or "1.0" gives 0.
		if (!TextUtils.isEmpty(number) && TextUtils.isDigitsOnly(number)) {
			return Long.valueOf(number);
		} else {
			return 0;
		}
	}

	public static int toIntOrZero(String number) {
		// Same digits-only rule as toLongOrZero; a digit string past Integer.MAX_VALUE, e.g.
		// 3000000000, makes Integer.valueOf throw NumberFormatException, which the id helpers in
		// ResourceUriUtils catch.
		if (!TextUtils.isEmpty(number) && TextUtils.isDigitsOnly(number)) {
			return Integer.valueOf(number);
		} else {
			return 0;
		}
	}

	public static float toFloatOrZero(String number) {
		float f = 0;
		if (!TextUtils.isEmpty(number)) {
			try {
				// Accepts signs, decimals and exponents; unparsable text is logged and 0 is
				// returned.
				f = Float.parseFloat(number);
			} catch (NumberFormatException e) {
				Logger.log(e);
			}
		}
		return f;
	}

	public static BigDecimal toDecimalOrZero(String number) {
		try {
			// Surrounding whitespace is trimmed first, and text that BigDecimal can't parse gives
			// BigDecimal.ZERO.
			return new BigDecimal(number.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	public static String[] splitByComma(String values) {
		// The comma is escaped and matched literally; String.split drops trailing empty parts, so
		// "a,b," gives two elements.
		String regex = "\\,";
		return splitString(values, regex);
	}

	public static String[] splitString(String values, String regex) {
		// Null or empty input returns this empty array rather than null.
		String[] values2 = {};

		if (!TextUtils.isEmpty(values)) {
			values2 = values.split(regex);
		}
		return values2;
	}

	public static String randomDigits(int length) {
		// Type 1 restricts output to digits with a nonzero first character.
		int asciiType = 1;
		return randomString(length, asciiType);
	}

	public static String randomAlphanumeric(int length) {
		// Type 3 draws from digits and from upper and lower case letters.
		int asciiType = 3;
		return randomString(length, asciiType);
	}

	public static String randomString(int length, int asciiType) {
		String string = "";
		// seed is the highest ASCII code drawn and start the lowest: type 1 covers 48–57, type 2
		// covers 65–122, and type 3 or any other type covers 48–122.
		int seed = 122;
		int start = 48;// '0'
		if (asciiType == 1) {
			// type=1:digits
			seed = 57;
		} else {
			if (asciiType == 2) {
				// type=2:Alphabetic
				start = 65;// 'A'
			} else {
				// type=3:Alphanumeric
			}
		}

		Random random = new Random();
		// A rejected draw decrements i, so the loop retries the same position; the result has
		// exactly length characters, and a length of 0 or less returns the empty string.
		for (int i = 0; i < length; i++) {
			// seed is the highest allowed code, inclusive
			int ascii = random.nextInt(seed + 1);
			if (ascii < start) {
				i--;
			} else if (ascii > seed) {
				i--;
			} else if (asciiType == 1 && string.length() == 0 && ascii == start) {
				// digits first char not 0
				i--;
			} else {
				// Types 2 and 3 also reject the punctuation codes lying between their letter and
				// digit ranges; any other type value skips these checks and can emit codes 58–64
				// and 91–96.
				if (asciiType == 2) {
					if (ascii > 'Z' && ascii < 'a') {
						// skip '[' to '`'
						i--;
						continue;
					}
				} else if (asciiType == 3) {
					if ((ascii > '9' && ascii < 'A') || (ascii > 'Z' && ascii < 'a')) {
						// skip ':' to '@' and '[' to '`'
						i--;
						continue;
					}
				}
				// append
				char c = (char) ascii;
				string += c;
			}
		}

		return string;
	}

	public static BigDecimal multiplyDecimals(String value1, String value2) {
		// Gives an exact product whose scale is the sum of the input scales, e.g. "1.5" times "2"
		// gives 3.0; text BigDecimal can't parse throws NumberFormatException.
		BigDecimal decimalResult = new BigDecimal(value1);
		decimalResult = decimalResult.multiply(new BigDecimal(value2));
		return decimalResult;
	}
}
