// Stand-in for the app's own server (R.array.sites[0], paths R.string.end_point_*) beside the mail service
// (MailStandIn): fuel prices from carburantes.json and each NIF's communications from historico.json beside this
// file, and the posted forms of my data, push registration and vehicle registration kept for a test to read, each
// answered with the ResponseStatus JSON the app parses.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppServerStandIn {
    private static final File PRICES = new File(System.getProperty("basedir", "."), "stubs/java/stubs/servers/carburantes.json");
    private static final File HISTORY = new File(PRICES.getParentFile(), "historico.json");
    private static final Map<String, List<Map<String, String>>> posted = new HashMap<>();
    private static boolean started;

    private AppServerStandIn() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Servers.http().createContext("/api/carburante", AppServerStandIn::prices);
        Servers.http().createContext("/api/historico", AppServerStandIn::history);
        post("/api/mis_datos", "NIF", "Nombre", "Apellidos", "Email", "EsCliente", "Telefono");
        post("/api/registration", "Identificador", "Token");
        post("/api/registro_vehiculos", "TipoVehiculo", "Matricula");
    }

    /** The forms posted to path (e.g. "/api/mis_datos"), oldest first. */
    public static synchronized List<Map<String, String>> posted(String path) {
        return new ArrayList<>(posted.getOrDefault(path, new ArrayList<>()));
    }

    private static void prices(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, null);
            return;
        }
        reply(exchange, 200, Files.readAllBytes(PRICES.toPath()));
    }

    /** The communications kept for the query's NIF, newest first; none for a NIF the file does not hold. */
    private static void history(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, null);
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        String nif = MailStandIn.parse(query == null ? "" : query).getOrDefault("NIF", "");
        JsonObject kept = JsonParser.parseString(Files.readString(HISTORY.toPath())).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        answer.add("data", kept.has(nif) ? kept.getAsJsonArray(nif) : new JsonArray());
        reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A POST whose form holds every required field is kept and answered OK; anything else is refused. */
    private static void post(String path, String... required) {
        Servers.http().createContext(path, exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, null);
                return;
            }
            Map<String, String> form;
            try (InputStream in = exchange.getRequestBody()) {
                form = MailStandIn.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            for (String field : required) {
                if (!form.containsKey(field)) {
                    reply(exchange, 400, ("{\"status\":\"ERROR\",\"missing\":\"" + field + "\"}").getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            synchronized (AppServerStandIn.class) {
                posted.computeIfAbsent(path, p -> new ArrayList<>()).add(form);
            }
            reply(exchange, 200, "{\"status\":\"OK\"}".getBytes(StandardCharsets.UTF_8));
        });
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
