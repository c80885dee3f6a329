package welmelio.mapview.route.parser;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import welmelio.mapview.route.DirectionsResponse;
import welmelio.mapview.route.DirectionsRoute;
import welmelio.mapview.route.Route;

/**
 * Fetches one Directions API URL and parses its JSON answer. Both parsers give null when the
 * request or the parsing fails.
 */
public class GoogleParser {

    private final String mUrl;

    public GoogleParser(String url) {
        mUrl = url;
    }

    public DirectionsResponse parseResponse() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            try (Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
                return new Gson().fromJson(in, DirectionsResponse.class);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The first route of the answer, or null without one. */
    public Route parseRoute() {
        DirectionsResponse response = parseResponse();
        if (response == null || response.getRoutes() == null || response.getRoutes().isEmpty()) {
            return null;
        }
        DirectionsRoute route = response.getRoutes().get(0);
        return new Route(route.getStartAddress() + " to " + route.getEndAddress(),
                route.getDistance().getValue(), route.getPoints());
    }
}
