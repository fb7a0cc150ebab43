package com.example.wisdomhouse.weixinpay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeixinPayTest {

	private HttpServer server;
	private byte[] received;

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** The pay screen signs with the lower-case MD5 hex (upper-cased for the order's sign). */
	@Test
	public void signIsTheLowerCaseHexMd5() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMessageDigest("abc".getBytes()));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMessageDigest(new byte[0]));
	}

	/**
	 * The pay screen hands over its UTF-8 order XML packed into ISO8859-1 chars; the gateway must
	 * get the UTF-8 bytes back, and the reply body is returned. A refused order gives null.
	 */
	@Test
	public void orderXmlArrivesAsUtf8AndAFailedReplyIsNull() throws Exception {
		start(200);
		String xml = "<xml><body>1栋101物业费</body></xml>";
		byte[] reply = Util.httpPost(url(), new String(xml.getBytes("UTF-8"), "ISO8859-1"));
		assertArrayEquals(xml.getBytes("UTF-8"), received);
		assertEquals("<xml><prepay_id>wx1</prepay_id></xml>", new String(reply, "UTF-8"));

		stop();
		start(500);
		assertNull(Util.httpPost(url(), "<xml/>"));
	}

	private void start(final int status) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pay/unifiedorder", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			received = body.toByteArray();
			byte[] answer = "<xml><prepay_id>wx1</prepay_id></xml>".getBytes("UTF-8");
			exchange.sendResponseHeaders(status, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
	}

	private String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/pay/unifiedorder";
	}
}
