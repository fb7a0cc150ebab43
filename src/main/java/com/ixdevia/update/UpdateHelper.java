/*
 * Checks a server for a newer build and offers to download and install it. check() fetches the
 * version JSON on an AsyncTask and, back on the main thread, compares its versionCode with the
 * installed one before showing a dialog. The dialog's confirm button calls download, which queues
 * the APK with the system DownloadManager. When auto-install is on, a receiver registered on the
 * application context waits for that download's completion broadcast, unregisters itself and opens
 * the package installer. Instances come only from Builder, where auto-install defaults to true.
 */
package com.ixdevia.update;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.ixdevia.updater.R;

/**
 * 应用更新：check() 读取检查地址的版本JSON（appName、versionCode、versionName、apkUrl、changeLog、updateTips），
 * 服务器的 versionCode 大于已安装的版本时询问用户；用户同意后用系统下载管理器下载 apkUrl，
 * 下载完成且设置了自动安装时打开安装界面。
 * 用法：new UpdateHelper.Builder(context).checkUrl(url).isAutoInstall(true).build().check();
 */
public class UpdateHelper {

	private static final String TAG = "UpdateHelper";
	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
	/**
	 * Used as both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 10000;

	private final Context mContext;
	private final String checkUrl;
	private final boolean isAutoInstall;

	private UpdateHelper(Builder builder) {
		this.mContext = builder.context;
		this.checkUrl = builder.checkUrl;
		this.isAutoInstall = builder.isAutoInstall;
	}

	public static class Builder {
		private final Context context;
		private String checkUrl;
		private boolean isAutoInstall = true;

		public Builder(Context ctx) {
			this.context = ctx;
		}

		/** 版本检查地址 */
		public Builder checkUrl(String url) {
			this.checkUrl = url;
			return this;
		}

		/** 下载完成后是否自动打开安装界面 */
		public Builder isAutoInstall(boolean isAuto) {
			this.isAutoInstall = isAuto;
			return this;
		}

		public UpdateHelper build() {
			return new UpdateHelper(this);
		}
	}

	/** 在后台读取版本信息，有新版本时在界面上询问是否更新 */
	public void check() {
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				try {
					// Network errors and non-JSON bodies both end here as null, so no dialog is
					// shown.
					return new JSONObject(httpGet(checkUrl));
				} catch (Exception e) {
					Log.i(TAG, "check failed: " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject json) {
				// Runs on the main thread, where the dialog can be created; optString yields ""
				// for a missing key, and isNewer treats that as not newer.
				if (json != null && isNewer(json.optString("versionCode"), installedVersionCode())) {
					showUpdateDialog(json);
				}
			}
		}.execute();
	}

	/** 服务器版本号是否大于已安装的版本号；不是数字时不算新版本 */
	static boolean isNewer(String serverVersionCode, int installedVersionCode) {
		try {
			// Only a strictly greater integer counts: " 12 " against 11 is newer, 11 against 11 is
			// not, and "12.1" throws and returns false.
			return Integer.parseInt(serverVersionCode.trim()) > installedVersionCode;
		} catch (Exception e) {
			return false;
		}
	}

	private int installedVersionCode() {
		try {
			// A failed lookup gives 0, so any positive server code then counts as newer.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private void showUpdateDialog(final JSONObject json) {
		String tips = json.optString("updateTips");
		String changeLog = json.optString("changeLog");
		new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.ic_launcher)
				.setTitle("发现新版本 " + json.optString("versionName"))
				.setMessage(changeLog.length() > 0 ? tips + "\n" + changeLog : tips)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(json.optString("apkUrl"), json.optString("versionName"));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	/** 交给系统下载管理器（通知栏显示进度），完成后按设置打开安装界面 */
	private void download(String apkUrl, String versionName) {
		final DownloadManager manager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
		request.setTitle(mContext.getString(R.string.app_name) + " " + versionName);
		request.setMimeType(APK_MIME_TYPE);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The id returned here is the only way the receiver below recognises this download's
		// completion.
		final long downloadId = manager.enqueue(request);
		if (!isAutoInstall) {
			return;
		}
		// Registering on the application context lets the receiver outlive the activity context
		// that built the dialog.
		final Context appContext = mContext.getApplicationContext();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Completion broadcasts for other downloads carry other ids and are ignored, and
				// the receiver stays registered until its own id arrives.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
					return;
				}
				// Unregisters first, so the installer is opened at most once per download.
				appContext.unregisterReceiver(this);
				// Null when the file was not downloaded successfully, in which case nothing is
				// opened.
				Uri apk = manager.getUriForDownloadedFile(downloadId);
				if (apk != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(apk, APK_MIME_TYPE);
					// NEW_TASK is needed to start an activity from a non-activity context, and the
					// read grant lets the installer open the content URI.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_GRANT_READ_URI_PERMISSION);
					appContext.startActivity(install);
				}
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// 完成广播来自系统的下载程序，API 33 起须声明接收其他应用的广播
		if (Build.VERSION.SDK_INT >= 33) {
			appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			appContext.registerReceiver(receiver, filter);
		}
	}

	private static String httpGet(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// HttpURLConnection throws here for error statuses, so these surface in check as a
			// failed check.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
