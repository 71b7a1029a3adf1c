/*
 * Runs an HTTP server on the loopback address at a port the system picks. It serves the byte
 * arrays in files by request path and writes them in 1024-byte chunks, with delays for names in
 * slow. Tests fill files, call manifest to publish list.json describing them, read url() for the
 * base address, and close the server when done. Both collections are concurrent because the
 * server's pool threads read them while the test thread changes them.
 */
package jp.co.talrovo.vaanigemalib.downloader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * A data server on 127.0.0.1 at a free port: serves files by name (404 for others) in 1 KB pieces.
 */
class DataServer implements AutoCloseable {
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Files sent slowly: 300 ms before the first byte, then 50 ms between pieces. */
    final Set<String> slow = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    DataServer() throws IOException {
        // Port 0 asks the system for a free port, which url() reads back later.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static String md5(byte[] data) throws Exception {
        // %032X pads the unsigned digest to 32 uppercase hex digits, which keeps any leading
        // zeros.
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** Serves the manifest "list.json" listing the served files given, and an unserved version 2 entry. */
    void manifest(String... names) throws Exception {
        // The version 2 entry always comes first and is never put into files, so a request for it
        // gets 404.
        StringBuilder json = new StringBuilder("{\"files\":[{\"name\":\"v2.bin\",\"size\":1,\"md5\":\"0\",\"version\":2}");
        for (String name : names) {
            json.append(String.format(",{\"name\":\"%s\",\"size\":%d,\"md5\":\"%s\",\"version\":1}",
                    name, files.get(name).length, md5(files.get(name))));
        }
        // The manifest records each file's length and MD5 at call time, so changing a file
        // afterwards makes it disagree with its entry.
        files.put("list.json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        // Dropping the leading slash maps the path /a.bin to the key a.bin.
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] data = files.get(name);
        try (OutputStream out = exchange.getResponseBody()) {
            if (data == null) {
                // A length of -1 sends headers with no body.
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (slow.contains(name)) {
                Thread.sleep(300);
            }
            // The full length goes out before any chunk, so a client knows the total size up
            // front.
            exchange.sendResponseHeaders(200, data.length);
            for (int i = 0; i < data.length; i += 1024) {
                if (slow.contains(name)) {
                    Thread.sleep(50);
                }
                out.write(data, i, Math.min(1024, data.length - i));
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
