// Stand-in for the Google Geocoding web API (https://maps.google.com/maps/api/geocode/json), an outside server: it
// finds the Spanish provincial capital (or Ceuta, Melilla) that an address names and answers that town's centre, with
// the street and number the address gives; for a latlng it answers the nearest of those towns.
package stubs.servers;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GeocodeStandIn {
    /** Name, latitude, longitude of each town the stand-in knows. */
    private static final String[] TOWNS = {
            "A Coruña|43.3623|-8.4115", "Albacete|38.9943|-1.8585", "Alicante|38.3452|-0.4810",
            "Almería|36.8340|-2.4637", "Ávila|40.6565|-4.6818", "Badajoz|38.8794|-6.9707",
            "Barcelona|41.3874|2.1686", "Bilbao|43.2630|-2.9350", "Burgos|42.3439|-3.6969",
            "Cáceres|39.4753|-6.3724", "Cádiz|36.5271|-6.2886", "Castellón de la Plana|39.9864|-0.0513",
            "Ceuta|35.8894|-5.3213", "Ciudad Real|38.9848|-3.9274", "Córdoba|37.8882|-4.7794",
            "Cuenca|40.0704|-2.1374", "Girona|41.9794|2.8214", "Granada|37.1773|-3.5986",
            "Guadalajara|40.6329|-3.1669", "Huelva|37.2614|-6.9447", "Huesca|42.1401|-0.4089",
            "Jaén|37.7796|-3.7849", "Las Palmas de Gran Canaria|28.1235|-15.4363", "León|42.5987|-5.5671",
            "Lleida|41.6176|0.6200", "Logroño|42.4627|-2.4450", "Lugo|43.0097|-7.5560",
            "Madrid|40.4168|-3.7038", "Málaga|36.7213|-4.4214", "Melilla|35.2923|-2.9381",
            "Murcia|37.9922|-1.1307", "Ourense|42.3358|-7.8639", "Oviedo|43.3614|-5.8593",
            "Palencia|42.0095|-4.5241", "Palma|39.5696|2.6502", "Pamplona|42.8125|-1.6458",
            "Pontevedra|42.4310|-8.6444", "Salamanca|40.9701|-5.6635", "San Sebastián|43.3183|-1.9812",
            "Santa Cruz de Tenerife|28.4636|-16.2518", "Santander|43.4623|-3.8099", "Segovia|40.9429|-4.1088",
            "Sevilla|37.3891|-5.9845", "Soria|41.7665|-2.4790", "Tarragona|41.1189|1.2445",
            "Teruel|40.3456|-1.1065", "Toledo|39.8628|-4.0273", "Valencia|39.4699|-0.3763",
            "Valladolid|41.6523|-4.7245", "Vitoria-Gasteiz|42.8467|-2.6716", "Zamora|41.5034|-5.7467",
            "Zaragoza|41.6488|-0.8891",
    };
    private static boolean started;

    private GeocodeStandIn() {
    }

    /** Adds the API's path to the HTTPS stand-in server, once. */
    public static synchronized void start() {
        if (!started) {
            Servers.https().createContext("/maps/api/geocode/json", GeocodeStandIn::handle);
            started = true;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String country = "es".equals(query.get("language")) ? "España" : "Spain";
        JsonArray results = new JsonArray();
        if (query.containsKey("address")) {
            JsonObject result = geocode(query.get("address"), country);
            if (result != null) {
                results.add(result);
            }
        } else if (query.containsKey("latlng")) {
            String[] point = query.get("latlng").split(",");
            results.add(nearest(Double.parseDouble(point[0].trim()), Double.parseDouble(point[1].trim()), country));
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The centre of the town that the address names, as this stand-in geocodes it; null for none. */
    static LatLng locate(String address) {
        String[] town = town(address);
        return town == null ? null : new LatLng(Double.parseDouble(town[1]), Double.parseDouble(town[2]));
    }

    /** Name, latitude, longitude of the town with the longest name that the address names; null for none. */
    private static String[] town(String address) {
        String plain = " " + plain(address) + " ";
        String[] found = null;
        for (String town : TOWNS) {
            String[] fields = town.split("\\|");
            if (plain.contains(" " + plain(fields[0]) + " ") && (found == null || fields[0].length() > found[0].length())) {
                found = fields;
            }
        }
        return found;
    }

    /** The town that the address names, with the street part before it; null for none. */
    private static JsonObject geocode(String address, String country) {
        String[] found = town(address);
        if (found == null) {
            return null;
        }
        // "Calle Mayor 12, Madrid" or "Calle Mayor, 12, Madrid": the route and its number come before the town.
        String route = null;
        String number = null;
        for (String part : address.split(",")) {
            part = part.trim();
            if (plain(part).contains(plain(found[0]))) {
                break;
            } else if (part.matches("\\d+\\w?") && route != null) {
                number = part;
            } else if (route == null && !part.isEmpty()) {
                Matcher m = Pattern.compile("(.*\\D)\\s+(\\d+\\w?)").matcher(part);
                route = m.matches() ? m.group(1).trim() : part;
                number = m.matches() ? m.group(2) : null;
            }
        }
        JsonArray components = new JsonArray();
        StringBuilder formatted = new StringBuilder();
        if (number != null) {
            components.add(component(number, number, "street_number"));
        }
        if (route != null) {
            components.add(component(route, route, "route"));
            formatted.append(route).append(number != null ? ", " + number : "").append(", ");
        }
        return result(found, components, formatted, country, route != null);
    }

    private static JsonObject nearest(double lat, double lng, String country) {
        String[] found = null;
        float best = Float.MAX_VALUE;
        for (String town : TOWNS) {
            String[] fields = town.split("\\|");
            float[] distance = new float[1];
            Location.distanceBetween(lat, lng, Double.parseDouble(fields[1]), Double.parseDouble(fields[2]), distance);
            if (distance[0] < best) {
                best = distance[0];
                found = fields;
            }
        }
        return result(found, new JsonArray(), new StringBuilder(), country, false);
    }

    private static JsonObject result(String[] town, JsonArray components, StringBuilder formatted, String country,
                                     boolean partial) {
        components.add(component(town[0], town[0], "locality", "political"));
        components.add(component(country, "ES", "country", "political"));
        formatted.append(town[0]).append(", ").append(country);
        JsonObject location = new JsonObject();
        location.addProperty("lat", Double.parseDouble(town[1]));
        location.addProperty("lng", Double.parseDouble(town[2]));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        geometry.addProperty("location_type", "APPROXIMATE");
        JsonObject result = new JsonObject();
        result.add("address_components", components);
        result.addProperty("formatted_address", formatted.toString());
        result.add("geometry", geometry);
        if (partial) {
            // Only the town is known: the street is not placed on the map.
            result.addProperty("partial_match", true);
        }
        return result;
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        JsonObject component = new JsonObject();
        component.addProperty("long_name", longName);
        component.addProperty("short_name", shortName);
        JsonArray list = new JsonArray();
        for (String type : types) {
            list.add(type);
        }
        component.add("types", list);
        return component;
    }

    /** Lower case without accents, punctuation as spaces. */
    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", " ").trim();
    }
}
