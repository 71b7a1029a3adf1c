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

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves one JSON handler on a random loopback port, merging each request's query and form body
 * into one parameter map for a synchronized respond. Apart from the nonce request, each of the
 * three item paths first consumes a nonce that the client encrypted with publicKey(). Errors are a
 * JSON code and description inside an HTTP 200 reply, and any exception becomes code 500. A
 * purchase fails on an unknown item, one already bought, or too few points added. Otherwise the
 * price is deducted and the signed data is kept for the purchased list. Keys are new for each
 * instance.
 */
public class IaiStoreServer {

    private static final String API = "/api/iai/3/";

    private final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    private final Map<String, JSONObject> purchases = new LinkedHashMap<>();
    private final Set<String> nonces = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair keyPair;
    private final HttpServer server;
    private final ExecutorService executor;
    private int points;

    public IaiStoreServer(File catalogueFile) throws IOException {
        try {
            JSONArray items = new JSONObject(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8))
                    .getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                catalogue.put(items.getJSONObject(i).getString("in_app_item_id"), items.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException("unreadable catalogue " + catalogueFile, e);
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
            throws GeneralSecurityException, JSONException {
        boolean get = method.equals("GET");
        if (get && path.equals(API + "nonce")) {
            String nonce = hex(16);
            nonces.add(nonce);
            return new JSONObject().put("nonce", nonce).toString();
        }
        boolean items = get && path.equals(API + "in_app_items");
        boolean purchased = get && path.equals(API + "purchase/in_app_item");
        boolean purchase = method.equals("POST") && path.equals(API + "purchase/in_app_item");
        if (!items && !purchased && !purchase) {
            return error(404, "APIが見つかりません。");
        }
        if (!useNonce(first(params, "encrypt_nonce"))) {
            return error(401, "ノンスが不正です。");
        }
        JSONArray entries = new JSONArray();
        if (items) {
            for (String id : params.getOrDefault("in_app_item_ids[]", List.of())) {
                if (!catalogue.containsKey(id)) {
                    return error(404, "アイテムが見つかりません。");
                }
                entries.put(catalogue.get(id));
            }
            return new JSONObject().put("in_app_items", entries).toString();
        }
        if (purchased) {
            for (Map.Entry<String, JSONObject> entry : purchases.entrySet()) {
                entries.put(new JSONObject(entry.getValue().toString()).put("in_app_item_id", entry.getKey()));
            }
            return new JSONObject().put("in_app_items", entries).toString();
        }
        String id = String.valueOf(first(params, "in_app_item_id"));
        if (!catalogue.containsKey(id)) {
            return error(404, "アイテムが見つかりません。");
        }
        if (purchases.containsKey(id)) {
            return error(403, "既に購入済みです。");
        }
        int price = catalogue.get(id).getInt("price");
        if (points < price) {
            return error(402, "ポイントが足りません。");
        }
        String data = new JSONObject().put("productId", id)
                .put("packageName", String.valueOf(first(params, "package_name")))
                .put("purchaseToken", hex(16))
                .put("developerPayload", String.valueOf(first(params, "developer_payload")))
                .put("purchaseTime", System.currentTimeMillis()).toString();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keyPair.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        points -= price;
        purchases.put(id, new JSONObject().put("purchase_data", data).put("signature", signature));
        return new JSONObject().put("inapp_purchase_data", data).put("inapp_data_signature", signature).toString();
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
        return "{\"error\":" + code + ",\"error_description\":" + JSONObject.quote(message) + "}";
    }
}
