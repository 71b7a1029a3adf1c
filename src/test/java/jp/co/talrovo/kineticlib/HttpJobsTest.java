/*
 * Runs a local HTTP server on a free loopback port, sends requests through the engine's
 * start_connect, and checks the callbacks recorded for the native side and the Cookie header each
 * request carried. The server answers with "body of " plus the path. It sets a sid cookie on
 * /login, gzips the body for /gzip, waits two seconds on /slow and gives 404 on /missing. The
 * server starts and the activity launches before each test, after the base class has cleared the
 * recorded calls, and the server stops after each test.
 */
package jp.co.talrovo.kineticlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpJobsTest extends EngineTestBase {
    private HttpServer server;
    /** The Cookie header of each request the server got, "" for none. */
    private final List<String> cookiesSent = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and url() reads the chosen port back from the
        // bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            cookiesSent.add(cookie == null ? "" : cookie);
            String path = exchange.getRequestURI().getPath();
            byte[] body = ("body of " + path).getBytes(StandardCharsets.UTF_8);
            if (path.equals("/login")) {
                exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
            } else if (path.equals("/gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(body);
                }
                body = zipped.toByteArray();
                // The encoding is named in upper case, yet the test expects the decoded text to
                // arrive.
                exchange.getResponseHeaders().add("Content-Encoding", "GZIP");
            } else if (path.equals("/slow")) {
                sleep(2000);
            }
            // The length sent is the body's byte count, which is the size the header callback must
            // report: "body of /page" gives 13 and "body of /missing" gives 16.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        launch();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void startConnectSendsHeaderDataThenFinish() {
        java.start_connect(3, new HttpGet(url("/page")));
        waitForCall("JniOnFinishConnect(3)");

        // The first four recorded calls are skipped, because launch runs after the base class
        // reset. The rest must be exactly header, data and finish, in that order.
        assertEquals("[JniOnReceiveHeader(3, 13, 200), JniOnReceiveData(3, body of /page), JniOnFinishConnect(3)]",
                calls().subList(4, calls().size()).toString());
    }

    @Test
    public void gzipBodyAndErrorStatusArriveAsNativeExpects() {
        java.start_connect(4, new HttpGet(url("/gzip")));
        waitForCall("JniOnFinishConnect(4)");
        assertTrue(calls().contains("JniOnReceiveData(4, body of /gzip)"));

        java.start_connect(5, new HttpGet(url("/missing")));
        waitForCall("JniOnFinishConnect(5)");
        assertTrue(calls().contains("JniOnReceiveHeader(5, 16, 404)"));
    }

    @Test
    public void cookieGoesWithTheNextRequestAndIntoTheWebView() {
        java.start_connect(1, new HttpGet(url("/login")));
        waitForCall("JniOnFinishConnect(1)");
        java.start_connect(2, new HttpGet(url("/page")));
        waitForCall("JniOnFinishConnect(2)");

        // The second request must carry the cookie the /login reply set, and the web view's cookie
        // store must hold the same cookie for the host.
        assertEquals("sid=abc", cookiesSent.get(1));
        assertEquals("sid=abc", CookieManager.getInstance().getCookie("127.0.0.1"));
    }

    @Test
    public void webViewCloseHandsItsCookiesBackToRequests() {
        java.start_connect(1, new HttpGet(url("/login")));
        waitForCall("JniOnFinishConnect(1)");
        java.open_web_view(url("/notice"), "閉じる");
        waitFor(() -> engine.webNoticeBar != null);
        CookieManager.getInstance().setCookie("127.0.0.1", "sid=fromweb");
        // A cookie with an empty value is stored too; the check below needs only sid=fromweb among
        // what the next request sends.
        CookieManager.getInstance().setCookie("127.0.0.1", "empty=");
        engine.webNoticeBar.closeButton.performClick();
        java.start_connect(2, new HttpGet(url("/page")));
        waitForCall("JniOnFinishConnect(2)");

        // The header itself is the failure message, so a mismatch shows what was sent.
        assertTrue(cookiesSent.get(1), cookiesSent.get(1).contains("sid=fromweb"));
        // With the web view's cookies cleared there is nothing to hand back.
        java.open_web_view(url("/notice"), "閉じる");
        waitFor(() -> engine.webNoticeBar != null);
        CookieManager.getInstance().removeAllCookies(null);
        engine.webNoticeBar.closeButton.performClick();
    }

    @Test
    public void deleteCookieEmptiesTheCookies() {
        // Nothing to delete before any cookie is stored.
        java.delete_cookie(url("/"), "sid");
        java.delete_cookie(url("/"));
        java.start_connect(1, new HttpGet(url("/login")));
        waitForCall("JniOnFinishConnect(1)");
        java.delete_cookie(url("/"), "sid");
        java.start_connect(2, new HttpGet(url("/page")));
        waitForCall("JniOnFinishConnect(2)");

        java.start_connect(3, new HttpGet(url("/login")));
        waitForCall("JniOnFinishConnect(3)");
        java.delete_cookie(url("/"));
        java.start_connect(4, new HttpGet(url("/page")));
        waitForCall("JniOnFinishConnect(4)");

        // Requests 2 and 4 sit at indexes 1 and 3, and each must carry no cookie: the first after
        // deleting by name, the second after deleting all.
        assertEquals("", cookiesSent.get(1));
        assertEquals("", cookiesSent.get(3));
    }

    @Test
    public void stopConnectCancelsWithoutFinishOrError() {
        java.start_connect(6, new HttpGet(url("/slow")));
        java.stop_connect(6);
        // Waits past the two-second /slow reply so that any late callback would have had time to
        // be recorded, then idles the main looper once to run anything it posted.
        sleep(2500);
        waitFor(() -> true);

        for (String call : calls()) {
            assertFalse(call, call.startsWith("JniOnFinishConnect") || call.startsWith("JniOnConnectError"));
        }
    }

    @Test
    public void destroyWhileARequestWaitsEndsTheRequestWithoutACrash() {
        // On a device an exception that no thread catches ends the app.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from every thread instead of letting them end the run. The
        // finally block puts the earlier handler back for later tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            java.start_connect(8, new HttpGet(url("/slow")));
            launched.pause().stop().destroy();
            sleep(2500);
            waitFor(() -> true);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        assertEquals("[]", crashes.toString());
    }

    @Test
    public void unreachableHostGivesConnectErrorWithCodeZero() throws IOException {
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port with no listener, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        java.start_connect(7, new HttpGet("http://127.0.0.1:" + closedPort + "/"));
        waitForCall("JniOnConnectError(7, 0, ホストに接続できませんでした。ネットワークが ON になっているかを確認して下さい。)");
    }
}
