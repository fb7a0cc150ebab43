/*
 * Transaction type codes as two-digit strings. DialogUtil checks BARCODE to decide what the
 * add-card prompt's cancel button does.
 */
package com.brasadex.wisdomtree.util;

/**
 * 交易标志类
 */
public class TransTypeUtil {
	
	/**
	 * 充值
	 */
	public static String RECHARGE = "06";
	
	/**
	 * 提现
	 */
	public static String DRAWCASH = "07";
	
	public static String BARCODE = "19";
	
	public static String SWIPCODE = "23";
	
	public static String PAY = "01";
	
	
}
