/*
 * Hashes bytes with the platform MD5 digest and writes each of the 16 result bytes as two
 * lowercase hex digits, high nibble first, giving 32 characters; any exception yields null.
 */
package com.example.wisdomhouse.weixinpay;

import java.security.MessageDigest;

/**
 * MD5摘要，结果为32位小写十六进制（微信支付签名、验证码密文都用它）。
 */
public class MD5 {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			char[] hex = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0xf];
				hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0xf];
			}
			return new String(hex);
		} catch (Exception e) {
			return null;
		}
	}
}
