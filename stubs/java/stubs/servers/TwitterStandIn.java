// Stand-in for Twitter's web API (https://api.twitter.com), an outside server, as twitter4j calls it: the OAuth 1.0a
// login (request token, the authentication page that the browser opens, access token), the signed-in user and status
// updates. One account signs in on the page; the statuses it posts are kept.
package stubs.servers;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TwitterStandIn {
    private static final long USER_ID = 1L;
    private static final String SCREEN_NAME = "usuario_direct";
    private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** Request token to its callback URL, then to its verifier once the page signed in. */
    private static final Map<String, String> callbacks = new HashMap<>();
    private static final Map<String, String> verifiers = new HashMap<>();
    private static final Map<String, String> accessTokens = new HashMap<>();
    private static final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
    private static boolean started;

    private TwitterStandIn() {
    }

    /** Adds the API's paths to the HTTPS stand-in server, once. */
    public static synchronized void start() {
        if (!started) {
            Servers.https().createContext("/oauth/", TwitterStandIn::handle);
            Servers.https().createContext("/1.1/", TwitterStandIn::handle);
            started = true;
        }
    }

    /** The texts of the statuses posted, oldest first. */
    public static List<String> statuses() {
        return new ArrayList<>(statuses);
    }

    /**
     * No OAuth signature, nonce or timestamp is checked, and the token values alone route each
     * request, whereas the real API rejects calls that are unsigned or wrongly signed.
     */
    private static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String path = exchange.getRequestURI().getPath();
        String token = params.get("oauth_token");
        if (path.equals("/oauth/request_token")) {
            String requestToken = UUID.randomUUID().toString();
            callbacks.put(requestToken, params.get("oauth_callback"));
            send(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + UUID.randomUUID()
                    + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authenticate") && callbacks.get(token) != null) {
            // The page signs the account in at once and sends the browser back to the app's callback.
            String verifier = UUID.randomUUID().toString();
            verifiers.put(token, verifier);
            exchange.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token
                    + "&oauth_verifier=" + verifier);
            send(exchange, 302, "");
        } else if (path.equals("/oauth/access_token") && token != null && verifiers.containsKey(token)
                && verifiers.get(token).equals(params.get("oauth_verifier"))) {
            verifiers.remove(token);
            callbacks.remove(token);
            String accessToken = USER_ID + "-" + UUID.randomUUID();
            // Every sign-in yields the same fixed account, whatever happened on the page.
            accessTokens.put(accessToken, SCREEN_NAME);
            send(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + UUID.randomUUID()
                    + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
        } else if (path.startsWith("/oauth/")) {
            send(exchange, 401, "Invalid request token.");
        } else if (!accessTokens.containsKey(token)) {
            sendError(exchange, 401, 89, "Invalid or expired token.");
        } else if (path.equals("/1.1/account/verify_credentials.json")) {
            send(exchange, 200, user().toString());
        } else if (path.equals("/1.1/statuses/update.json") && "POST".equals(exchange.getRequestMethod())) {
            String text = params.get("status");
            if (text == null || text.isEmpty()) {
                sendError(exchange, 403, 170, "Missing required parameter: status.");
            } else if (text.codePointCount(0, text.length()) > 280) {
                sendError(exchange, 403, 186, "Status is over 280 characters.");
            } else {
                // Duplicate texts are accepted, whereas the real API refuses a repeat of a recent
                // status with error 187.
                statuses.add(text);
                JsonObject status = new JsonObject();
                // Ids are a running count from 1, not the real service's large time-based ids.
                status.addProperty("id", (long) statuses.size());
                // twitter4j asks for the extended form, which names the text full_text.
                status.addProperty("extended".equals(params.get("tweet_mode")) ? "full_text" : "text", text);
                status.addProperty("created_at",
                        new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH).format(new Date()));
                status.add("user", user());
                send(exchange, 200, status.toString());
            }
        } else {
            sendError(exchange, 404, 34, "Sorry, that page does not exist.");
        }
    }

    /** The query, the form body and the OAuth Authorization header's parameters together. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        put(params, exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            put(params, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null) {
            Matcher m = HEADER_PARAM.matcher(authorization);
            while (m.find()) {
                params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
            }
        }
        return params;
    }

    private static void put(Map<String, String> params, String encoded) throws IOException {
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static JsonObject user() {
        JsonObject user = new JsonObject();
        user.addProperty("id", USER_ID);
        user.addProperty("screen_name", SCREEN_NAME);
        user.addProperty("name", SCREEN_NAME);
        return user;
    }

    private static void sendError(HttpExchange exchange, int code, int error, String message) throws IOException {
        send(exchange, code, "{\"errors\":[{\"code\":" + error + ",\"message\":\"" + message + "\"}]}");
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                text.startsWith("{") ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
