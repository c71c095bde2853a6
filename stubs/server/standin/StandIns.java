// Stand-in for the two servers the app calls, which can't be reached here: the conference's
// backend (dev.backend.example) and Facebook's Graph API (graph.facebook.com). One HTTPS server on
// 127.0.0.1:443, routed on the Host header, answering from stubs/server/standin-data.json. The JVM
// reaches it through -Djdk.net.hosts.file=stubs/server/hosts and trusts its certificate (made by
// the build in target/) through -Djavax.net.ssl.trustStore.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandIns {
    private static final Pattern USER = Pattern.compile("/api/user/([^/]+)(/workshops)?");
    private static final Pattern FEED = Pattern.compile("/v[0-9.]+/([^/]+)/feed");
    /** Live session tokens, each with its user's id. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpsServer server;
    private static JSONObject data;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/standin-data.json")), StandardCharsets.UTF_8));
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/standin.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StandIns::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (form + "&" + (query == null ? "" : query)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JSONObject answer;
        try {
            if (exchange.getRequestHeaders().getFirst("Host").startsWith("graph.facebook.com")) {
                answer = graph(path, params);
                status = answer.has("error") ? 400 : 200;
            } else {
                answer = backend(path, params);
            }
        } catch (JSONException e) {
            answer = new JSONObject();
            status = 500;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The backend answers HTTP 200 with the outcome in "code", as the app reads it. */
    private static JSONObject backend(String path, Map<String, String> params) throws JSONException {
        if (!data.getString("api_token").equals(params.get("api_token"))) {
            return failure(403, "Unknown application");
        }
        if (path.equals("/api/login")) {
            JSONObject user = findUser("email", params.get("http_id"));
            if (user == null || !user.getString("password").equals(params.get("http_pass"))) {
                return failure(401, "Wrong e-mail or password");
            }
            byte[] bytes = new byte[16];
            RANDOM.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) {
                token.append(String.format("%02x", b));
            }
            SESSIONS.put(token.toString(), user.getString("id"));
            return new JSONObject().put("code", 200).put("id", user.getString("id")).put("token", token.toString());
        }
        String token = params.get("http_token");
        if (path.equals("/api/logout")) {
            if (token == null || !SESSIONS.remove(token, params.get("http_id"))) {
                return failure(401, "Unknown session");
            }
            return new JSONObject().put("code", 200);
        }
        Matcher matcher = USER.matcher(path);
        if (!matcher.matches()) {
            return failure(404, "Not found");
        }
        String id = matcher.group(1);
        if (token == null || !id.equals(SESSIONS.get(token))) {
            return failure(401, "Unknown session");
        }
        JSONObject user = findUser("id", id);
        JSONObject answerData = matcher.group(2) == null
                ? new JSONObject().put("participant", user.getJSONObject("participant"))
                : new JSONObject().put("workshops", user.getJSONArray("workshops"));
        return new JSONObject().put("code", 200).put("id", id).put("data", answerData);
    }

    /** The page feed for the app's own token; other calls the SDK makes get an empty object. */
    private static JSONObject graph(String path, Map<String, String> params) throws JSONException {
        // Only page feeds are answered. Any other Graph path gets an empty object with status 200,
        // where the Graph API answers those nodes or returns an error.
        Matcher matcher = FEED.matcher(path);
        if (!matcher.matches()) {
            return new JSONObject();
        }
        JSONObject facebook = data.getJSONObject("facebook");
        String page = matcher.group(1);
        if (!(facebook.getString("app_id") + "|" + facebook.getString("key")).equals(params.get("access_token"))) {
            return new JSONObject().put("error", new JSONObject().put("message", "Invalid OAuth access token.")
                    .put("type", "OAuthException").put("code", 190));
        }
        // Ignores the fields, limit and paging parameters and sends no paging block with the
        // posts, all of which the Graph API feed honours or includes. A page absent from the data
        // gives an empty list, where the Graph API gives an error for an unknown id.
        JSONArray posts = facebook.getJSONObject("pages").optJSONArray(page);
        JSONArray feed = new JSONArray();
        for (int i = 0; posts != null && i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            JSONObject item = new JSONObject().put("id", page + "_" + post.getString("post"))
                    .put("message", post.getString("message")).put("updated_time", post.getString("updated_time"));
            for (String optional : new String[]{"story", "link"}) {
                if (post.has(optional)) {
                    item.put(optional, post.getString(optional));
                }
            }
            feed.put(item);
        }
        return new JSONObject().put("data", feed);
    }

    private static JSONObject findUser(String key, String value) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString(key).equalsIgnoreCase(String.valueOf(value))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject failure(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }
}
