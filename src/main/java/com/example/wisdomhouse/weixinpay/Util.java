/*
 * Sends a POST with an XML body over HttpURLConnection and returns the whole response body as
 * bytes, with 15-second connect and read timeouts. Bad arguments, any status other than 200 or any
 * exception give null, and the finally block disconnects every connection that was opened.
 */
package com.example.wisdomhouse.weixinpay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.util.Log;

/**
 * 微信支付下单用的HTTP工具。
 */
public class Util {

	private static final String TAG = "weixinpay.Util";
	private static final int TIMEOUT = 15000;

	/**
	 * POST 一段文本（统一下单的XML），返回应答正文；网络出错或状态码不是200时返回null。
	 */
	public static byte[] httpPost(String url, String entity) {
		if (url == null || url.length() == 0 || entity == null) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			// 调用方把UTF-8字节按ISO8859-1装进了字符串，这里还原成原来的字节
			out.write(entity.getBytes("ISO8859-1"));
			out.close();
			// The status is checked before reading, because getInputStream throws on error
			// statuses; that exception would also be caught here and give null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "httpPost status " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Reads in 4 KB chunks until read returns -1, so a body of any length is collected
			// whole in memory.
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			return body.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "httpPost exception, e = " + e.getMessage());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
