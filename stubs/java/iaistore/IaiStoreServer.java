/*
 * IaiStoreServer: a stand-in for the in-app item store server, for runs and tests.
 *
 * It answers the client in jp.co.talrovo.vaanigemalib (nonce, item info, purchased items and
 * purchase) over plain HTTP on 127.0.0.1. It is unpaid: nothing is charged, and the only source
 * of points is addPoints(), which only test code calls. Items come from a small JSON catalogue,
 * nonces are real one-time values encrypted by the client with this server's RSA public key,
 * and purchase data is signed with SHA256withRSA by the same key pair.
 */
package iaistore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class IaiStoreServer {

    private static final String API = "/api/iai/3/";
    private static final String STR = "\"((?:[^\"\\\\]|\\\\.)*)\"";
    private static final Pattern OBJECT = Pattern.compile("\\{((?:" + STR + "|[^{}\"])*)\\}");
    private static final Pattern FIELD = Pattern.compile(STR + "\\s*:\\s*(?:" + STR + "|(-?\\d+))");

    private final Map<String, Map<String, String>> catalogue = new LinkedHashMap<>();
    private final Map<String, String[]> purchases = new LinkedHashMap<>();
    private final Set<String> nonces = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair keyPair;
    private final HttpServer server;
    private final ExecutorService executor;
    private int points;

    public IaiStoreServer(File catalogueFile) throws IOException {
        String text = new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8);
        int start = text.indexOf("\"items\"");
        Matcher object = OBJECT.matcher(text);
        while (start >= 0 && object.find(start)) {
            Map<String, String> item = new HashMap<>();
            Matcher field = FIELD.matcher(object.group(1));
            while (field.find()) {
                String number = field.group(3);
                item.put(unescape(field.group(1)), number != null ? number : unescape(field.group(2)));
            }
            String id = item.get("in_app_item_id");
            if (id == null || item.get("price") == null || !item.get("price").matches("-?\\d+")) {
                throw new IOException("catalogue item needs in_app_item_id and an integer price");
            }
            catalogue.put(id, item);
            start = object.end();
        }
        if (catalogue.isEmpty()) {
            throw new IOException("no items in catalogue " + catalogueFile);
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot generate RSA key pair", e);
        }
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "iai-store");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public void start() {
        // The dispatcher thread inherits daemon status from the thread that starts the server.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    public synchronized void addPoints(int points) {
        this.points += points;
    }

    public synchronized boolean isPurchased(String itemId) {
        return purchases.containsKey(itemId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            Map<String, List<String>> params = parseParams(exchange.getRequestURI().getRawQuery());
            params.putAll(parseParams(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            body = respond(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params);
        } catch (Exception e) {
            body = error(500, "サーバーエラーです。");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String respond(String method, String path, Map<String, List<String>> params)
            throws GeneralSecurityException {
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        if (get && path.equals(API + "nonce")) {
            String nonce = hex(16);
            nonces.add(nonce);
            return "{\"nonce\":" + quote(nonce) + "}";
        }
        boolean items = get && path.equals(API + "in_app_items");
        boolean purchased = get && path.equals(API + "purchase/in_app_item");
        boolean purchase = post && path.equals(API + "purchase/in_app_item");
        if (!items && !purchased && !purchase) {
            return error(404, "APIが見つかりません。");
        }
        if (!useNonce(first(params, "encrypt_nonce"))) {
            return error(401, "ノンスが不正です。");
        }
        if (items) {
            List<String> ids = params.getOrDefault("in_app_item_ids[]", List.of());
            if (ids.isEmpty()) {
                return error(400, "パラメータが不正です。");
            }
            List<String> entries = new ArrayList<>();
            for (String id : ids) {
                Map<String, String> item = catalogue.get(id);
                if (item == null) {
                    return error(404, "アイテムが見つかりません。");
                }
                entries.add("{\"in_app_item_id\":" + quote(id)
                        + ",\"in_app_item_name\":" + quote(item.getOrDefault("in_app_item_name", id))
                        + ",\"description\":" + quote(item.getOrDefault("description", ""))
                        + ",\"price\":" + item.get("price") + "}");
            }
            return "{\"in_app_items\":[" + String.join(",", entries) + "]}";
        }
        if (purchased) {
            List<String> entries = new ArrayList<>();
            for (Map.Entry<String, String[]> entry : purchases.entrySet()) {
                entries.add("{\"in_app_item_id\":" + quote(entry.getKey())
                        + ",\"purchase_data\":" + quote(entry.getValue()[0])
                        + ",\"signature\":" + quote(entry.getValue()[1]) + "}");
            }
            return "{\"in_app_items\":[" + String.join(",", entries) + "]}";
        }
        String id = first(params, "in_app_item_id");
        Map<String, String> item = id == null ? null : catalogue.get(id);
        if (item == null) {
            return error(404, "アイテムが見つかりません。");
        }
        if (purchases.containsKey(id)) {
            return error(403, "既に購入済みです。");
        }
        int price = Integer.parseInt(item.get("price"));
        if (points < price) {
            return error(402, "ポイントが足りません。");
        }
        String data = "{\"productId\":" + quote(id)
                + ",\"packageName\":" + quote(String.valueOf(first(params, "package_name")))
                + ",\"purchaseToken\":" + quote(hex(16))
                + ",\"developerPayload\":" + quote(String.valueOf(first(params, "developer_payload")))
                + ",\"purchaseTime\":" + System.currentTimeMillis() + "}";
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keyPair.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        points -= price;
        purchases.put(id, new String[] {data, signature});
        return "{\"inapp_purchase_data\":" + quote(data) + ",\"inapp_data_signature\":" + quote(signature) + "}";
    }

    private boolean useNonce(String encrypted) {
        if (encrypted == null) {
            return false;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            byte[] nonce = cipher.doFinal(Base64.getMimeDecoder().decode(encrypted));
            return nonces.remove(new String(nonce, StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private String hex(int bytes) {
        byte[] raw = new byte[bytes];
        random.nextBytes(raw);
        return HexFormat.of().formatHex(raw);
    }

    private static Map<String, List<String>> parseParams(String raw) {
        Map<String, List<String>> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static String error(int code, String message) {
        return "{\"error\":" + code + ",\"error_description\":" + quote(message) + "}";
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
            } else if (s.charAt(++i) == 'u') {
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                int k = "nrtbf".indexOf(s.charAt(i));
                sb.append(k < 0 ? s.charAt(i) : "\n\r\t\b\f".charAt(k));
            }
        }
        return sb.toString();
    }
}
