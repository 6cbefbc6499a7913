package com.tortatix.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the three servers the SDK talks to (the SDK server, the gateway server and the dfga server):
 * one HTTPS server on 127.0.0.1 at an ephemeral port, with the key pair that the build makes
 * (system property standin.keystore). It computes its answers from the requests and its settings.
 */
public class StandInServer {
    private static final Gson GSON = new Gson();
    private final HttpsServer server;

    public StandInServer() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/sdk/", ex -> handle(ex, "sdk"));
        server.createContext("/gateway/", ex -> handle(ex, "gateway"));
        server.createContext("/dfga/", ex -> handle(ex, "dfga"));
        server.start();
    }

    /** Base URL of one part ("sdk", "gateway" or "dfga"), ending in "/". */
    public String url(String part) {
        return "https://localhost:" + server.getAddress().getPort() + "/" + part + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex, String part) throws IOException {
        String path = ex.getRequestURI().getPath().substring(part.length() + 2);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Object answer;
        try {
            switch (part) {
                case "sdk":
                    answer = sdk(path, form(body));
                    break;
                case "gateway":
                    answer = gateway(path, form(body));
                    break;
                default:
                    answer = dfga(ex, path, body);
                    break;
            }
        } catch (RuntimeException e) {
            answer = envelope(1, String.valueOf(e), null);
        }
        byte[] out = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : out.length);
        if (answer != null) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toByteArray();
    }

    static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    // ---- SDK server ----

    /** The SDK server's settings; its config answer is made from them. */
    public String facebookAppId = "1000000001";
    public String devKey = "standInDevKey";
    public int switchLog = 1;
    public List<Integer> loginTypes = new ArrayList<>(Arrays.asList(0, 1, 2, 5, 7));
    public List<String> languages = Arrays.asList("en", "de");
    public Map<String, Double> prices = new HashMap<>();
    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, String> thirdUsers = new HashMap<>();
    private final Map<String, String> orderProducts = new HashMap<>();
    private final Set<String> paidUsers = new HashSet<>();
    private int nextUser = 1000;

    private synchronized Object sdk(String path, Map<String, String> form) {
        if (path.equals("config")) {
            return envelope(0, "ok", sdkConfig());
        }
        String uid = form.get("uid");
        String[] user = uid == null ? null : users.get(uid);
        boolean signedIn = user != null && user[0].equals(form.get("token"));
        String third = form.get("thirdToken");
        boolean thirdValid = third != null && third.startsWith(form.get("loginType") + ":");
        switch (path) {
            case "login/new_guest":
                return login(newUser(0, null));
            case "login/token":
                return signedIn ? login(uid) : envelope(1, "token expired", null);
            case "login/third":
                if (!thirdValid) {
                    return envelope(2, "third-party sign-in refused", null);
                }
                if (!thirdUsers.containsKey(third)) {
                    thirdUsers.put(third, newUser(Integer.parseInt(form.get("loginType")), "player" + nextUser));
                }
                return login(thirdUsers.get(third));
            case "login/bind":
                if (!signedIn || !thirdValid) {
                    return envelope(2, "bind refused", null);
                }
                user[1] = form.get("loginType");
                thirdUsers.put(third, uid);
                return login(uid);
            case "order/create":
                if (!signedIn) {
                    return envelope(1, "token expired", null);
                }
                String orderId = newGatewayOrder();
                orderProducts.put(orderId, form.get("productId"));
                return envelope(0, "ok", Map.of("gatewayOrderId", orderId));
            case "order/confirm":
                String product = orderProducts.remove(form.get("orderId"));
                if (!signedIn || product == null) {
                    return envelope(3, "unknown order", null);
                }
                Map<String, Object> confirm = new HashMap<>();
                confirm.put("addAdLog", prices.containsKey(product) ? 1 : 0);
                confirm.put("firstConfirm", paidUsers.add(uid) ? 1 : 0);
                confirm.put("adLogAmount", prices.getOrDefault(product, 0.0));
                confirm.put("adLogCurrency", "USD");
                return envelope(0, "ok", confirm);
            default:
                return null;
        }
    }

    private Map<String, Object> sdkConfig() {
        Map<String, Object> config = new HashMap<>();
        config.put("adidFacebook", facebookAppId);
        config.put("appsFlyerConfig", Map.of("devKey", devKey));
        config.put("timestamp", System.currentTimeMillis() / 1000);
        config.put("domains", List.of(url("sdk")));
        config.put("languages", languages);
        config.put("languageDefault", languages.get(0));
        config.put("urlHelp", url("sdk") + "help");
        config.put("switchLog", switchLog);
        config.put("urlProtocol", url("sdk") + "protocol");
        config.put("aiHelpConfig", Map.of("appKey", "support-key", "domain", "localhost", "appId", "support-app"));
        config.put("loginTypes", loginTypes);
        return config;
    }

    /** users: uid to {token, login type, name}. */
    private String newUser(int loginType, String name) {
        String uid = String.valueOf(nextUser++);
        users.put(uid, new String[]{UUID.randomUUID().toString(), String.valueOf(loginType), name});
        return uid;
    }

    private Object login(String uid) {
        String[] user = users.get(uid);
        Map<String, Object> bean = new HashMap<>();
        bean.put("uid", uid);
        bean.put("token", user[0]);
        bean.put("loginType", Integer.parseInt(user[1]));
        bean.put("name", user[2]);
        return envelope(0, "ok", bean);
    }

    // ---- gateway server ----

    private final Map<String, String> gatewayKeys = new ConcurrentHashMap<>();
    private final Set<String> gatewayOrders = ConcurrentHashMap.newKeySet();
    private final AtomicInteger gatewayOrderCount =
            new AtomicInteger();

    /** Sets the key of a gateway app id: requests must carry MD5(app id + device id + key) as "sign". */
    public void setGatewayKey(String appId, String appKey) {
        gatewayKeys.put(appId, appKey);
    }

    /** Creates a gateway order and returns its new id, which submit then accepts. */
    public String newGatewayOrder() {
        String id = "GW" + gatewayOrderCount.incrementAndGet();
        gatewayOrders.add(id);
        return id;
    }

    private Object gateway(String path, Map<String, String> form) {
        String key = gatewayKeys.get(form.get("app_id"));
        if (key == null || !md5(form.get("app_id") + form.get("device_id") + key).equals(form.get("sign"))) {
            return envelope(1, "bad signature", null);
        }
        switch (path) {
            case "order/create":
                return envelope(0, "ok", newGatewayOrder());
            case "order/submit":
                // An empty order id is a retried pending purchase.
                String orderId = form.get("order_id");
                return "".equals(orderId) || gatewayOrders.contains(orderId) ? envelope(0, "ok", null)
                        : envelope(2, "unknown order " + orderId, null);
            default:
                return null;
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- dfga server ----

    /** App keys by app id; the Config answered per kind ("client", "monitor"; none: no config); params. */
    public final Map<String, String> dfgaApps = new ConcurrentHashMap<>();
    public final Map<String, Object> dfgaConfigs = new ConcurrentHashMap<>();
    public final List<Object> dfgaParams = new CopyOnWriteArrayList<>();
    /** Published update files (name to body), served under files/; an MD5 report must list their MD5s. */
    public final Map<String, String> dfgaFiles = new LinkedHashMap<>();
    /** Names (or whole URLs) of the files the update config points at; null: the published ones. */
    public volatile List<String> dfgaUpdateFiles;
    /** Events received by uploads. */
    public final List<Map<String, Object>> dfgaEvents = new CopyOnWriteArrayList<>();

    {
        for (int i = 1; i <= 3; i++) {
            dfgaFiles.put("f" + i, "update file " + i + "\n".repeat(i));
        }
    }

    @SuppressWarnings("unchecked")
    private Object dfga(HttpExchange ex, String path, String body) {
        if (path.startsWith("files/")) {
            return dfgaFiles.get(path.substring(6));
        }
        Map<String, Object> req = GSON.fromJson(body, Map.class);
        Object appId = req.get("appId");
        switch (path) {
            case "config/client":
            case "config/monitor":
                String key = dfgaApps.get(appId);
                boolean signed = key != null && md5(appId + (String) req.get("time") + key).equals(req.get("sign"));
                return signed ? envelope(0, "ok", dfgaConfigs.get(path.substring(7))) : envelope(1, "bad sign", null);
            case "params":
                return envelope(0, "ok", dfgaParams);
            case "gameid":
                int gameId = Math.abs((appId + "/" + req.get("channelId")).hashCode()) % 900000 + 100000;
                return dfgaApps.containsKey(appId) ? envelope(0, "ok", Map.of("gameId", String.valueOf(gameId)))
                        : envelope(1, "unknown app", null);
            case "update":
                Object[] names = (dfgaUpdateFiles != null ? dfgaUpdateFiles : dfgaFiles.keySet()).toArray();
                Map<String, Object> config = new HashMap<>();
                String[] fields = {"firstUrl", "secondUrl", "thirdUrl"};
                for (int i = 0; i < fields.length; i++) {
                    String name = (String) names[i];
                    config.put(fields[i], name.contains("://") ? name : url("dfga") + "files/" + name);
                }
                return envelope(0, "ok", config);
            case "md5":
                List<String> expected = new ArrayList<>();
                dfgaFiles.values().forEach(file -> expected.add(md5(file)));
                boolean same = expected.equals(req.get("md5List"));
                return envelope(same ? 0 : 1, same ? "ok" : "md5 mismatch", null);
            case "events":
                dfgaEvents.addAll((List<Map<String, Object>>) req.get("events"));
                return envelope(0, "ok", null);
            case "error":
                return envelope(0, "ok", null);
            default:
                return null;
        }
    }
}
