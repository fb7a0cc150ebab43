package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Server replacement (stand-in, not WeChat's pay server) for WeChat Pay's unified order, a billing
 * service: `POST https://api.mch.weixin.qq.com/pay/unifiedorder` with the order's XML is recorded
 * and answered with a prepay_id of its own. Nothing is paid here: the payment itself is the WeChat
 * app's (the IWXAPI stand-in in stubs/src, which answers unpaid), so no notify_url is ever called.
 * It listens with TLS on 127.0.0.1:443 under a key the build makes with keytool ({@link #KEYSTORE},
 * for the host name api.mch.weixin.qq.com), which the tests trust.
 */
public class WeChatPayRoutes {

    /** The TLS key store the build makes (pom: generate-test-resources), relative to the project. */
    public static final String KEYSTORE = "target/wechatpay-key.p12";
    static final char[] PASSWORD = "changeit".toCharArray();

    private static final Pattern FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

    /** The unified orders received, oldest first, each as its XML fields. */
    private static List<Map<String, String>> orders = new ArrayList<>();

    static synchronized void register() {
        orders = new ArrayList<>();
        StubServer.route("/pay/unifiedorder", WeChatPayRoutes::unifiedOrder);
    }

    /** The unified orders received since the last reset. */
    public static synchronized List<Map<String, String>> orders() {
        return Collections.unmodifiableList(new ArrayList<>(orders));
    }

    static synchronized String unifiedOrder(StubServer.Request request) {
        Map<String, String> order = new LinkedHashMap<>();
        Matcher field = FIELD.matcher(request.bodyText());
        while (field.find()) {
            order.put(field.group(1), field.group(2));
        }
        String prepayId = String.format("wx%013d%04d", System.currentTimeMillis(), orders.size() + 1);
        order.put("prepay_id", prepayId);
        orders.add(order);
        return "<xml><return_code>SUCCESS</return_code><return_msg>OK</return_msg>"
                + "<result_code>SUCCESS</result_code><trade_type>APP</trade_type>"
                + "<prepay_id>" + prepayId + "</prepay_id></xml>";
    }

    /** Starts the HTTPS listener on 127.0.0.1:443 with the build's key, serving through handler. */
    static HttpsServer listen(HttpHandler handler) throws IOException {
        SSLContext tls;
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            // The first provider's TLS: under Robolectric that is Conscrypt, as for the app's
            // client (the JDK's own engine can't start there: it reads its curves through Conscrypt).
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }
}
