/*
 * Static text helpers: a blank test on any object's text, and a UTF-8 decode of raw bytes that
 * turns null into an empty result.
 */
package com.example.wisdomhouse.utils;

import java.nio.charset.StandardCharsets;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 为空判断：null，或其文本去掉首尾空白后为空。集合等对象只看是否为 null 及其文本，
	 * 空集合（"[]"）不算空。
	 */
	public static boolean isBlank(Object obj) {
		return obj == null || obj.toString().trim().length() == 0;
	}

	/** 服务器返回的字节转为字符串（UTF-8），没有内容时为空串 */
	public static String byte2String(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
