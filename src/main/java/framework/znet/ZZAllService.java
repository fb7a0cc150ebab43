/*
 * Sends wallet requests as JSON POSTs and returns the answers through a ServiceHelperDelegate.
 * toService validates and copies the request and adds the merchant id, then calls gainDataStart on
 * the caller's thread. It runs the POST on a shared cached thread pool and posts the raw response
 * text, or a fixed failure message, to the main thread. One instance is shared through
 * sharedInstance.
 */
package framework.znet;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import framework.util.JsonUtil;
import framework.znet.InterfaceConfig.HttpHelperTag;
import framework.znet.ServiceHelper.ServiceHelperDelegate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 钱包平台的统一请求入口：请求以 JSON 发往 HttpConfig.BASEURL + 服务名，应答的 JSON 文本在主线程交给回调
 */
public class ZZAllService {

	/**
	 * 连接、读取超时（毫秒）
	 */
	private static final int TIMEOUT = 30000;

	private static ZZAllService instance;

	/**
	 * A cached pool reuses idle threads and creates more when all of them are busy, so concurrent
	 * requests do not wait for each other.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized so two first calls racing each other still create a single instance.
	 */
	public static synchronized ZZAllService sharedInstance() {
		if (instance == null) {
			instance = new ZZAllService();
		}
		return instance;
	}

	/**
	 * 发送请求
	 *
	 * @param serviceName 服务名
	 * @param request 请求参数
	 * @param delegate 回调
	 * @param tag 请求标记
	 */
	public void toService(final String serviceName, Map<String, Object> request, final ServiceHelperDelegate delegate, final HttpHelperTag tag) {
		// A rejected request gets validateFailed only; gainDataStart is not called and nothing is
		// sent.
		if (TextUtils.isEmpty(serviceName) || request == null) {
			delegate.validateFailed(tag, "请求参数错误");
			return;
		}
		// Serializes a copy, so later changes to the caller's map cannot reach the background
		// thread and the added merId stays out of the caller's map.
		final Map<String, Object> body = new HashMap<String, Object>(request);
		// A merId supplied by the caller wins; with no configured MERID, none is added.
		if (!body.containsKey("merId") && HttpConfig.MERID != null) {
			body.put("merId", HttpConfig.MERID);
		}
		delegate.gainDataStart(tag);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The service name is appended to the base URL; for example
					// "queryIndexThreeDes" becomes BASEURL + "queryIndexThreeDes". The answer is
					// passed on as a String, whose toString is the JSON text.
					final String answer = post(HttpConfig.BASEURL + serviceName, JsonUtil.objetcToJson(body));
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							delegate.gainDataSuccess(tag, answer);
						}
					});
				} catch (final Exception e) {
					// Every failure, including a non-200 status, maps to the same message, and the
					// cause is not passed on.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							delegate.gainDataFailed(tag, "网络连接失败，请稍后重试");
						}
					});
				}
			}
		});
	}

	private String post(String url, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			// Only 200 is accepted; 201 or 204 are failures too.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[4096];
			int read;
			while ((read = in.read(bytes)) != -1) {
				buffer.write(bytes, 0, read);
			}
			in.close();
			return buffer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
