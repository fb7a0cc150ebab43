/*
 * Formats money strings to two decimals, either plain or with thousands separators. Either method
 * logs a warning and returns "0.00" when parsing throws, null input included.
 */
package com.brasadex.wisdomtree.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 浮点数据处理
 */
public class DoubleUtil {
	/**
	 * 金额字符串格式化,保留2位小数位
	 */
	public static String formet2Double(String money) {
		String data = "";
		try {
			// At least one integer digit is kept, so "5" becomes "5.00" and ".5" becomes "0.50".
			DecimalFormat df = new DecimalFormat("#####0.00");
			BigDecimal bigDecimal = new BigDecimal(money);
			data = df.format(bigDecimal);
		} catch (Exception e) {
			LogUtil.w(e);
			data = "0.00";
		}
		return data;
	}

	/**
	 * 金额字符串格式化为千分位分隔,保留2位小数位
	 */
	public static String formatTosepara(String data) {

		String dat = null;
		try {

			DecimalFormat df = new DecimalFormat("#,###.00");
			dat = df.format(Double.parseDouble(data)).trim();
			// The "#,###.00" pattern drops the leading zero, so 0.5 formats as ".50" and is
			// patched here to "0.50".
			if (dat.startsWith(".")) {
				dat = "0"+dat;
			}
		} catch (Exception e) {
			LogUtil.w(e);
			dat = "0.00";
		}

		return dat;
	}
}
