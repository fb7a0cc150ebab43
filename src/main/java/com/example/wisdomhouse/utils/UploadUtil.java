/*
 * Sends a prepared byte array as the body of an HTTP POST and gathers the response text. The two
 * upload paths differ only in the URL: both append the map's fileName to the given path, and the
 * second also appends a fileGUID query parameter. Each boolean method fills a caller's buffer with
 * the response and returns whether the exchange finished. Each wrapper turns that into the
 * response text or the literal "error". Streams and the connection are released in finally blocks
 * whatever the outcome.
 */
package com.example.wisdomhouse.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UploadUtil {
	private static final String TAG = "UploadUtil";

	public UploadUtil() {

	}

	/**
	 * 通用图片上传，无文件描述
	 */
	public String uploadImage(String urlpath, byte[] datas,
			Map<String, Object> m_data) {

		// It collects the response lines that upLoadFile appends.
		StringBuffer res_value = new StringBuffer();
		// m_data must contain fileName; a missing key throws NullPointerException from upLoadFile
		// before its try block, so the caller gets an exception rather than "error".
		boolean Flag = upLoadFile(urlpath, datas, m_data, res_value);
		return Flag ? res_value.toString() : "error";

	}

	/**
	 * 通用上传图片，无文件描述
	 */
	public boolean upLoadFile(String urlpath, byte[] datas,
			Map<String, Object> m_data, StringBuffer res_value) {
		// 上传路径
		String action = urlpath + m_data.get("fileName").toString();
		// These start as null so the finally block can tell which resources were actually opened.
		HttpURLConnection con = null;
		DataOutputStream dos = null;
		BufferedReader br = null;
		try {
			// 创建url，连接向服务器上传数据
			URL url = new URL(action);
			con = (HttpURLConnection) url.openConnection();
			// 设置输入、输出为true
			con.setDoInput(true);
			con.setDoOutput(true);
			// Caching is off, so every upload reaches the server.
			con.setUseCaches(false);
			// 设置POST方式
			con.setRequestMethod("POST");
			// 设置请求头
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			// The body is written as given, so datas must already hold the multipart parts framed
			// with this boundary.
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=----WebKitFormBoundarydAriUnjRbDS2AxGA");
			dos = new DataOutputStream(con.getOutputStream());

			// Writes the whole array as the request body.
			dos.write(datas, 0, datas.length);

			// A trailing CRLF follows the data.
			dos.writeBytes("\r\n");
			dos.flush();

			// getResponseCode sends the request and waits for the server's status.
			Log.i(TAG, "ResponseCode----->" + con.getResponseCode());
			// HttpURLConnection.getInputStream throws IOException for error statuses such as 404
			// or 500, which makes this method return false.
			br = new BufferedReader(new InputStreamReader(
					con.getInputStream()));

			String line = null;
			// readLine drops line breaks, so a two-line reply "a", "b" becomes "ab" in res_value.
			while ((line = br.readLine()) != null) {

				res_value.append(line);
			}
			Log.i(TAG, "BufferedReader----->" + br.toString());

			dos.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "Exception----->" + e.getMessage());
			// Any failure from URL parsing through reading returns false; res_value may already
			// hold part of the reply.
			return false;
		} finally {
			closeQuietly(br);
			closeQuietly(dos);
			if (con != null) {
				con.disconnect();
			}
		}
		// True means the status was a success and the whole body was read.
		return true;

	}

	/**
	 * 通用图片上传
	 */
	public String uploadImage1(String urlpath, byte[] datas,
			Map<String, Object> m_data) {

		// Same wrapper as uploadImage, with the fileGUID variant of the upload.
		StringBuffer res_value = new StringBuffer();
		// m_data must hold both fileName and fileGUID; either missing throws before the try.
		boolean Flag = upLoadFile1(urlpath, datas, m_data, res_value);
		return Flag ? res_value.toString() : "error";

	}

	/**
	 * 通用上传图片
	 */
	public boolean upLoadFile1(String urlpath, byte[] datas,
			Map<String, Object> m_data, StringBuffer res_value) {
		// 上传路径
		String action = urlpath + m_data.get("fileName").toString()
				+ "&fileGUID=" + m_data.get("fileGUID").toString();
		// The rest matches upLoadFile; only the URL differs.
		HttpURLConnection con = null;
		DataOutputStream dos = null;
		BufferedReader br = null;
		try {
			// 创建url，连接向服务器上传数据
			URL url = new URL(action);
			con = (HttpURLConnection) url.openConnection();
			// 设置输入、输出为true
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			// 设置POST方式
			con.setRequestMethod("POST");
			// 设置请求头
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			// The same boundary applies: datas must already be multipart-framed.
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=----WebKitFormBoundarydAriUnjRbDS2AxGA");
			dos = new DataOutputStream(con.getOutputStream());

			dos.write(datas, 0, datas.length);

			dos.writeBytes("\r\n");
			dos.flush();

			// This call sends the request; the body is already written and flushed.
			Log.i(TAG, "ResponseCode----->" + con.getResponseCode());
			br = new BufferedReader(new InputStreamReader(
					con.getInputStream()));

			String line = null;
			// Response lines are concatenated without separators.
			while ((line = br.readLine()) != null) {

				res_value.append(line);
			}
			Log.i(TAG, "BufferedReader----->" + br.toString());

			dos.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "Exception----->" + e.getMessage());
			// The caller sees false, and uploadImage1 turns that into "error".
			return false;
		} finally {
			closeQuietly(br);
			closeQuietly(dos);
			if (con != null) {
				con.disconnect();
			}
		}
		return true;

	}

	/**
	 * Null-safe close: it returns at once on null and logs an IOException instead of throwing, so
	 * a failed close in finally cannot replace the method's result.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (java.io.IOException e) {
			Log.i(TAG, "Exception----->" + e.getMessage());
		}
	}

}
