/*
 * Obscures text by XOR-ing every byte with a one-byte key and wrapping the result in Base64, and
 * reverses it. encrypt XORs and then Base64-encodes; decrypt Base64-decodes and then applies the
 * same XOR, which undoes it because x ^ k ^ k == x. Both log the XORed bytes in hex through
 * logBytes.
 */
package com.lorrovik.uis.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * XOR和base64加解密
 *
 */
public class XorBase64Codec {
	private static int baseFlags = Base64.DEFAULT; 
    /**
     * Changing defaultFlags does not affect encoding or decoding here, since every call passes
     * baseFlags.
     */
    public static int defaultFlags = baseFlags;
    public static String defaultCharset = "UTF-8";
    
    public static byte[] encodeBase64(byte[] input, int flags){
    	return Base64.encode(input, flags);
    }
    
    public static String encodeToString(byte[] input, String charsetName){
    	String ret = "";
    	try {
    		ret = new String(encodeBase64(input, baseFlags), charsetName);
		} catch (UnsupportedEncodingException e) {
		    Logger.error(e);
		    ret = "";
		}
    	return ret;
    }
    
    public static String encodeToDefaultString(byte[] input){
    	return encodeToString(input, defaultCharset);
    }
	
	
	public static String encrypt(String in, byte k) {
        byte[] b = in.getBytes();
        for (int i = 0; i < b.length; i++)
        {
            // Example with k = 0x20: 'A' (0x41) becomes 0x61, and decrypt turns 0x61 back into
            // 0x41.
            b[i] = (byte)(b[i] ^ k);
        }
        logBytes("Encrypt=", b);
        String out = "";
		try {
			out = new String(encodeBase64(b, baseFlags), defaultCharset);
		} catch (UnsupportedEncodingException e) {
		    Logger.error(e);
		    out = "";
		}
        return  out;
    }
	
	public static byte[] decodeBase64(byte[] input, int flags){
		return Base64.decode(input, flags);
	}

    public static String decrypt(String in, byte k) {
    	byte[] b = decodeBase64(in.getBytes(), baseFlags);
    	logBytes("Decrypt=", b);
        for (int i = 0; i < b.length; i++)
        {
        	b[i] = (byte)(b[i] ^ k);
        }
        String out = "";
		try {
			out = new String(b, defaultCharset);
		} catch (UnsupportedEncodingException e) {
		    Logger.error(e);
		    out = "";
		}
        return  out;
    }
    
    private static void logBytes(String name, byte[] b){
    	StringBuilder sb = new StringBuilder();
    	for(byte bi : b){
    		// Each byte prints as two hex digits and a space, so {0x01, 0x7F} logs as "01 7F ".
    		sb.append(String.format("%02X ", bi));
    	}
    	
    	Logger.log(((null == name) ? "BASE64" : name)  + sb.toString());
    }
}
