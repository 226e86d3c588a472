/*
 * Stand-in for the outside servers this module talks to, which cannot be had here: the built-in
 * OAuth2 service "sampleservice" (authorize, token, revoke, one API), the RSA key store (key pairs,
 * public key, private-key decryption one and bulk) and the sign-in server's token revoke/delete.
 * One JDK HttpServer on loopback, port from the setting server.standin.port in ipaas.properties.
 */
package com.zoho.creator.iengine.standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class StandInServer {

    private static StandInServer running;

    private final Properties settings;
    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();

    // outside service: codes issued at authorize, tokens issued at the token endpoint
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();   // token -> expiry (ms)
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>(); // token -> scope
    // key store: key id -> RSA key pair
    private final Map<String, KeyPair> keyPairs = new ConcurrentHashMap<>();

    private record Grant(String clientId, String redirectUri, String scope) { }

    private record Request(String method, String path, Headers headers, Map<String, String> params,
                           String body, Object json) { }

    private record Response(int status, Object body, String location) { }

    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            running = new StandInServer(loadSettings());
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        System.out.println("Stand-in server listening on http://localhost:" + server.port()
                + " (/sampleservice, /keystore, /accounts); Ctrl-C stops it");
    }

    private StandInServer(Properties settings) throws Exception {
        this.settings = settings;
        int port = Integer.parseInt(setting("server.standin.port"));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048, random);
        keyPairs.put(setting("rebrand.rsaEncryptionKeyId"), generator.generateKeyPair());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        synchronized (StandInServer.class) {
            if (running == this) {
                running = null;
            }
        }
        http.stop(0);
        pool.shutdown();
    }

    private static Properties loadSettings() throws IOException {
        Properties p = new Properties();
        try (InputStream in = StandInServer.class.getResourceAsStream("/ipaas.properties")) {
            if (in == null) {
                throw new IOException("ipaas.properties not on the classpath");
            }
            p.load(in);
        }
        return p;
    }

    private String setting(String name) {
        // a system property "ipaas.<key>" overrides a key, as for the module itself
        String value = System.getProperty("ipaas." + name, settings.getProperty(name));
        if (value == null) {
            throw new IllegalStateException("setting " + name + " missing in ipaas.properties");
        }
        return value.trim();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            Response response;
            try {
                response = route(read(exchange));
            } catch (Exception e) {
                response = new Response(500, new JSONObject().put("error", String.valueOf(e)), null);
            }
            if (response.location() != null) {
                exchange.getResponseHeaders().set("Location", response.location());
            }
            byte[] bytes = response.body() == null ? new byte[0]
                    : response.body().toString().getBytes(StandardCharsets.UTF_8);
            if (bytes.length > 0) {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(response.status(), bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                exchange.getResponseBody().write(bytes);
            }
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = Objects.toString(exchange.getRequestHeaders().getFirst("Content-Type"), "").toLowerCase();
        Object json = null;
        if (type.contains("json") && !body.isBlank()) {
            try {
                json = new JSONTokener(body).nextValue();
            } catch (JSONException e) {
                json = body;   // not JSON after all: kept as text
            }
        } else if (type.isEmpty() || type.contains("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        return new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                exchange.getRequestHeaders(), params, body, json);
    }

    private static void parseForm(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(name, value);
        }
    }

    private Response route(Request r) throws Exception {
        if (r.path().startsWith("/sampleservice/api/")) {
            return api(r);
        }
        return switch (r.method() + " " + r.path()) {
            case "GET /sampleservice/oauth/authorize" -> authorize(r);
            case "POST /sampleservice/oauth/token" -> token(r);
            case "POST /sampleservice/oauth/revoke" -> revoke(r);
            case "POST /keystore/generateRSAKeypair",
                 "POST /keystore/getRSAPublicKey",
                 "POST /keystore/decryptWithPrivateKey",
                 "POST /keystore/rsa/decryptBulk" -> keyStore(r);
            case "POST /accounts/oauth/v2/token/revoke" -> json(200, new JSONObject()
                    .put("status", r.params().getOrDefault("token", "").isEmpty() ? "failure" : "success"));
            case "POST /accounts/apiauthtoken/delete" -> json(200, new JSONObject()
                    .put("RESULT", r.params().getOrDefault("AUTHTOKEN", "").isEmpty() ? "FALSE" : "TRUE"));
            default -> json(404, new JSONObject().put("error", "not_found"));
        };
    }

    private static Response json(int status, JSONObject body) {
        return new Response(status, body, null);
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    // ---- outside service: OAuth2 and one API ----

    private Response authorize(Request r) {
        Map<String, String> p = r.params();
        String redirectUri = p.get("redirect_uri");
        if (redirectUri == null || redirectUri.isEmpty()) {
            return json(400, new JSONObject().put("error", "invalid_request"));
        }
        String query;
        if (setting("server.sampleservice.client.id").equals(p.get("client_id"))) {
            String code = newToken();
            // Codes stored here never expire and are only removed when redeemed at the token
            // endpoint, whereas the OAuth 2.0 standard has an authorization code expire shortly
            // after it is issued.
            codes.put(code, new Grant(p.get("client_id"), redirectUri, p.getOrDefault("scope", "")));
            query = "code=" + enc(code);
        } else {
            query = "error=unauthorized_client";
        }
        if (p.get("state") != null) {
            query += "&state=" + enc(p.get("state"));
        }
        return new Response(302, null, redirectUri + (redirectUri.contains("?") ? "&" : "?") + query);
    }

    private Response token(Request r) {
        Map<String, String> p = r.params();
        if (!setting("server.sampleservice.client.id").equals(p.get("client_id"))
                || !setting("server.sampleservice.client.secret").equals(p.get("client_secret"))) {
            return json(400, new JSONObject().put("error", "invalid_client"));
        }
        JSONObject answer = new JSONObject();
        String scope;
        String grantType = Objects.toString(p.get("grant_type"), "");
        if (grantType.equals("authorization_code")) {
            Grant grant = codes.remove(Objects.toString(p.get("code"), ""));   // a code is good once
            if (grant == null || !grant.clientId().equals(p.get("client_id"))
                    || !grant.redirectUri().equals(p.get("redirect_uri"))) {
                return json(400, new JSONObject().put("error", "invalid_grant"));
            }
            scope = grant.scope();
            String refreshToken = newToken();
            refreshTokens.put(refreshToken, scope);
            answer.put("refresh_token", refreshToken);
        } else if (grantType.equals("refresh_token")) {
            scope = refreshTokens.get(Objects.toString(p.get("refresh_token"), ""));
            if (scope == null) {
                return json(400, new JSONObject().put("error", "invalid_grant"));
            }
        } else {
            return json(400, new JSONObject().put("error", "invalid_grant"));
        }
        String accessToken = newToken();
        accessTokens.put(accessToken, System.currentTimeMillis() + 3600_000L);
        return json(200, answer.put("access_token", accessToken).put("expires_in", 3600)
                .put("token_type", "Bearer").put("scope", scope));
    }

    private Response revoke(Request r) {
        String token = Objects.toString(r.params().get("token"), "");
        // An unknown token gets 400 and "failure" in this stub, unlike the OAuth 2.0 token
        // revocation standard, where the server answers 200 even when the token is invalid.
        boolean known = accessTokens.remove(token) != null | refreshTokens.remove(token) != null;
        return json(known ? 200 : 400, new JSONObject().put("status", known ? "success" : "failure"));
    }

    private Response api(Request r) {
        String auth = r.headers().getFirst("Authorization");
        boolean allowed = false;
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            Long expiry = accessTokens.get(auth.substring(7).trim());
            allowed = expiry != null && expiry > System.currentTimeMillis();
        }
        String apiKey = r.headers().getFirst("X-API-Key");
        if (apiKey == null) {
            apiKey = r.params().get("api_key");
        }
        allowed |= setting("server.sampleservice.api.key").equals(apiKey);
        if (!allowed) {
            return json(401, new JSONObject().put("error", "invalid_token"));
        }
        JSONObject echo = new JSONObject().put("method", r.method()).put("path", r.path())
                .put("params", new JSONObject(r.params()));
        if (r.json() != null) {
            echo.put("body", r.json());
        }
        return json(200, echo);
    }

    // ---- RSA key store ----

    private Response keyStore(Request r) {
        JSONObject answer = new JSONObject().put("status", "success");
        try {
            switch (r.path()) {
                case "/keystore/generateRSAKeypair" -> {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(Integer.parseInt(required(r.params(), "keySize")), random);
                    String keyId = UUID.randomUUID().toString();
                    keyPairs.put(keyId, generator.generateKeyPair());
                    answer.put("keyId", keyId);
                }
                case "/keystore/getRSAPublicKey" -> answer.put("publicKey", Base64.getEncoder()
                        .encodeToString(keyPair(r.params().get("keyId")).getPublic().getEncoded()));
                case "/keystore/decryptWithPrivateKey" -> answer.put("data",
                        decrypt(keyPair(r.params().get("keyId")), required(r.params(), "encryptedData")));
                default -> {   // /keystore/rsa/decryptBulk, JSON body
                    JSONObject request = new JSONObject(r.body());
                    KeyPair keyPair = keyPair(request.optString("keyId", null));
                    JSONObject encrypted = request.getJSONObject("encryptedData");
                    JSONObject data = new JSONObject();
                    for (String name : encrypted.keySet()) {
                        data.put(name, decrypt(keyPair, encrypted.getString(name)));
                    }
                    answer.put("data", data);
                }
            }
        } catch (Exception e) {
            String message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            answer = new JSONObject().put("status", "failure").put("errorMessage", message);
        }
        return json(200, answer);
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " is required");
        }
        return value;
    }

    private KeyPair keyPair(String keyId) {
        KeyPair keyPair = keyId == null ? null : keyPairs.get(keyId);
        if (keyPair == null) {
            throw new IllegalArgumentException("unknown keyId: " + keyId);
        }
        return keyPair;
    }

    private static String decrypt(KeyPair keyPair, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
