package com.ixdevia.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

	private HttpServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** A newer version on the server is offered, and accepting downloads its apk. */
	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/AppVersionHandler.ashx", exchange -> {
			byte[] json = ("{\"appName\":\"wisdomhouse\",\"versionCode\":\"2\",\"versionName\":\"1.1\","
					+ "\"apkUrl\":\"http://127.0.0.1/app.apk\",\"changeLog\":\"fixes\","
					+ "\"updateTips\":\"new version\"}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, json.length);
			OutputStream out = exchange.getResponseBody();
			out.write(json);
			out.close();
		});
		server.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://127.0.0.1:" + server.getAddress().getPort()
				+ "/AppVersionHandler.ashx?apptype=1";

		new UpdateHelper.Builder(activity).checkUrl(url).isAutoInstall(true).build().check();
		AlertDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog == null) {
				Thread.sleep(50);
			}
		}
		assertNotNull(dialog);
		assertEquals("new version\nfixes", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) activity
				.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		assertEquals("http://127.0.0.1/app.apk",
				shadowOf(downloads.getRequest(0)).getUri().toString());
	}

	/** The installed version (1 in the manifest) is compared with the server's number. */
	@Test
	public void onlyAGreaterNumberIsNewer() {
		assertTrue(UpdateHelper.isNewer(" 2", 1));
		assertFalse(UpdateHelper.isNewer("1", 1));
		assertFalse(UpdateHelper.isNewer("", 1));
		assertFalse(UpdateHelper.isNewer("1.1", 1));
	}
}
