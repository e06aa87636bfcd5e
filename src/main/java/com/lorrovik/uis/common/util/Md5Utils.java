package com.lorrovik.uis.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
@formatter:off 
----------------------------------------------------------------

Md5 Helper.

----------------------------------------------------------------
@formatter:on
*/
public class Md5Utils {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static int counter = 0;

	public static byte[] md5Bytes(byte[] data) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(data, 0, data.length);
		return md.digest();
	}

	/**
	 * Compute a hash of the input argument using the MD5 algorithm.
	 * 
	 * @param data
	 *            - input string
	 * @return MD5 hash of input
	 */
	public static String md5Hex(String data) {
		byte[] bytes = null;
		try {
			// Uses the platform default charset, so non-ASCII keys hash differently across
			// charsets.
			bytes = md5Bytes(data.getBytes());
		} catch (NoSuchAlgorithmException e1) {
			Logger.log(e1.getCause());
		}
		int j = 0;

		// A 16-byte digest becomes 32 lowercase hex chars, high nibble first; for example, byte
		// 0xA5 becomes "a5".
		char buf[] = new char[32];
		for (int i = 0; i < 16; i++) {
			// If MD5 is unavailable, bytes stays null and this throws NullPointerException.
			byte byte0 = bytes[i];
			buf[j++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
			buf[j++] = HEX_DIGITS[byte0 & 0xf];
		}
		return new String(buf);
	}
}
