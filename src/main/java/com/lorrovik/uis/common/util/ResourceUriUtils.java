/*
 * Parses resource strings tagged with assets:, raw:, id: or drawable: into an asset path or an
 * integer id. It also offers text checks for quotes, phone numbers and http URLs. The id helpers
 * strip the tag and hand the rest to DateTimeUtils.toIntOrZero, so anything other than plain
 * digits yields 0.
 */
package com.lorrovik.uis.common.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourceUriUtils {

	public static String collapseSingleQuotes(String plain) {
		Pattern multiQuotes = Pattern.compile("''+");

		// Any run of two or more single quotes becomes one, e.g. a''''b gives a'b.
		return multiQuotes.matcher(plain).replaceAll("'");
	}

	public static String getAssetPath(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (url.indexOf("assets:") >= 0) {
				// The tag's length is cut from the start of url, so "assets:img/a.png" gives
				// "img/a.png"; without the tag the result is empty.
				return url.substring("assets:".length(), url.length());
			}
		}
		return "";
	}

	public static int getRawResId(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (url.indexOf("raw:") >= 0) {
				String resid = url.substring("raw:".length(), url.length());
				return DateTimeUtils.toIntOrZero(resid);
			}
		}
		return 0;
	}

	public static int getIdResId(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (url.indexOf("id:") >= 0) {
				String resid = url.substring("id:".length(), url.length());
				try {
					return DateTimeUtils.toIntOrZero(resid);
				} catch (NumberFormatException e) {
					Logger.log(e);
				} catch (Throwable e) {
					// ignored, falls back to 0
				}
			}
		}
		return 0;
	}

	public static int getDrawableResId(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (url.indexOf("drawable:") >= 0) {
				String resid = url.substring("drawable:".length(), url.length());
				try {
					return DateTimeUtils.toIntOrZero(resid);
				} catch (NumberFormatException e) {
					Logger.log(e);
				} catch (Throwable e) {
					// ignored, falls back to 0
				}
			}
		}
		return 0;
	}

	public static boolean isValidPhone(String num) {
		// Eleven digits: 13 then any digit, 15 then any digit but 4, or 18 then 0 or 5–9, followed
		// by eight more digits.
		String p = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		Pattern pattern = Pattern.compile(p);
		Matcher matcher = pattern.matcher(num);
		Logger.log(matcher.matches() + "---");
		return matcher.matches();
	}

	public static boolean isHttpUrl(String text) {
		text = Uri.decode(text);

		Pattern pattern = Pattern.compile("^(http|https)://(.*?)\\.(.*?)$",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);
		return matcher.find();
	}

}
