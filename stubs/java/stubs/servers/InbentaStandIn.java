// Stand-in for the Inbenta knowledge-base API the contact form calls (ContactaActivity.InbentaApi):
// POST https://api.inbenta.io/v1/auth gives an access token for the x-inbenta-key header (the native
// stand-in gives an empty key and secret: no real credential is asked), and
// POST https://api-gce1.inbenta.io/prod/km/v1/search, with that token as "Authorization: Bearer",
// answers the entries of inbenta-faq.json (beside this file) that match the query.
package stubs.servers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class InbentaStandIn {
    private static final File FAQ = new File(System.getProperty("basedir", "."), "stubs/java/stubs/servers/inbenta-faq.json");
    /** Tokens given, with the key each was given for. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static boolean started;

    private InbentaStandIn() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        Servers.https().createContext("/v1/auth", InbentaStandIn::auth);
        Servers.https().createContext("/prod/km/v1/search", InbentaStandIn::search);
        started = true;
    }

    private static void auth(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestHeaders().getFirst("x-inbenta-key");
        JsonObject body = body(exchange);
        if (!host(exchange, "api.inbenta.io") || !"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 404, error("not found"));
        } else if (key == null || body == null || !body.has("secret")) {
            answer(exchange, 400, error("x-inbenta-key header and secret required"));
        } else {
            String token = UUID.randomUUID().toString();
            // Any secret is accepted and the key is only recorded, not checked against an account,
            // whereas the real auth endpoint refuses wrong credentials.
            tokens.put(token, key);
            JsonObject reply = new JsonObject();
            reply.addProperty("accessToken", token);
            reply.addProperty("expiration", System.currentTimeMillis() / 1000 + 1200);
            reply.addProperty("expires_in", 1200);
            answer(exchange, 200, reply);
        }
    }

    private static void search(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        String key = exchange.getRequestHeaders().getFirst("x-inbenta-key");
        JsonObject body = body(exchange);
        if (!host(exchange, "api-gce1.inbenta.io") || !"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 404, error("not found"));
        } else if (token == null || key == null || !key.equals(tokens.get(token))) {
            answer(exchange, 401, error("invalid access token"));
        } else if (body == null || !body.has("query")) {
            answer(exchange, 400, error("query required"));
        } else {
            int length = body.has("length") ? body.get("length").getAsInt() : 5;
            JsonObject reply = new JsonObject();
            reply.add("results", matches(body.get("query").getAsString(), length));
            reply.addProperty("logId", UUID.randomUUID().toString());
            answer(exchange, 200, reply);
        }
    }

    /** The entries holding most words of the query (words of three letters or more), at most length. */
    private static JsonArray matches(String query, int length) throws IOException {
        List<String> words = new ArrayList<>();
        for (String word : plain(query).split("[^a-z0-9]+")) {
            if (word.length() >= 3) {
                words.add(word);
            }
        }
        List<JsonObject> found = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        // The FAQ file is reread on every search, and ranking is only a count of distinct query
        // words of three or more letters found, ignoring case and accents, in title plus text,
        // with ties kept in file order.
        JsonArray faq = JsonParser.parseString(new String(Files.readAllBytes(FAQ.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement element : faq) {
            JsonObject entry = element.getAsJsonObject();
            String text = plain(entry.get("title").getAsString() + " " + entry.get("text").getAsString());
            int score = 0;
            for (String word : words) {
                if (text.contains(word)) {
                    score++;
                }
            }
            if (score > 0) {
                int at = 0;
                while (at < scores.size() && scores.get(at) >= score) {
                    at++;
                }
                found.add(at, entry);
                scores.add(at, score);
            }
        }
        JsonArray results = new JsonArray();
        for (int i = 0; i < found.size() && i < length; i++) {
            results.add(found.get(i));
        }
        return results;
    }

    private static String plain(String text) {
        return Normalizer.normalize(text.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    private static boolean host(HttpExchange exchange, String host) {
        String header = exchange.getRequestHeaders().getFirst("Host");
        return header != null && header.split(":")[0].equalsIgnoreCase(host);
    }

    private static JsonObject body(HttpExchange exchange) {
        try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(in);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        return error;
    }

    private static void answer(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
