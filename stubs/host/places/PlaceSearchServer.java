package places;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the geocoding web service that LocatingActivity searches (Constant.googleQueryUrl,
 * which can't be reached here): a small HTTP server on a free loopback port of this machine that
 * searches a place list of its own. GET ?address=words&key=... answers in the geocoding JSON shape
 * that SerchPlaceBean reads: {"results":[{"formatted_address", "geometry":{"location":{lat,lng}}}],
 * "status"}, with every place whose address holds all the words of the query ("ZERO_RESULTS" when
 * none does, "INVALID_REQUEST" with no words). The same list answers the phone's Geocoder
 * (ShadowPlaceGeocoder) with the place nearest to a position.
 */
public final class PlaceSearchServer {

    /** locality, admin area, country, formatted address, latitude, longitude */
    static final Object[][] PLACES = {
            {"Madrid", "Community of Madrid", "Spain", "Madrid, Spain", 40.4168, -3.7038},
            {"Barcelona", "Catalonia", "Spain", "Barcelona, Spain", 41.3874, 2.1686},
            {"Valencia", "Valencian Community", "Spain", "Valencia, Spain", 39.4699, -0.3763},
            {"Valencia", "Carabobo", "Venezuela", "Valencia, Carabobo, Venezuela", 10.1620, -68.0077},
            {"Seville", "Andalusia", "Spain", "Seville, Spain", 37.3891, -5.9845},
            {"London", "England", "United Kingdom", "London, UK", 51.5072, -0.1276},
            {"London", "Ontario", "Canada", "London, ON, Canada", 42.9849, -81.2453},
            {"Paris", "Île-de-France", "France", "Paris, France", 48.8566, 2.3522},
            {"Paris", "Texas", "United States", "Paris, TX, USA", 33.6609, -95.5555},
            {"Dublin", "County Dublin", "Ireland", "Dublin, Ireland", 53.3498, -6.2603},
            {"Dublin", "California", "United States", "Dublin, CA, USA", 37.7022, -121.9358},
            {"Berlin", "Berlin", "Germany", "Berlin, Germany", 52.5200, 13.4050},
    };

    private static String url;

    private PlaceSearchServer() {
    }

    /** Starts the server once for the process; returns its URL. */
    public static synchronized String url() throws IOException {
        if (url == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/geocode/json", exchange -> {
                String query = exchange.getRequestURI().getRawQuery();
                byte[] body = new Gson().toJson(search(param(query, "address"))).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/geocode/json";
        }
        return url;
    }

    static Map<String, Object> search(String address) {
        String[] words = address.toLowerCase(Locale.ROOT).split("[\\s,]+");
        List<Object> results = new ArrayList<>();
        for (Object[] place : PLACES) {
            String text = (place[3] + " " + place[1] + " " + place[2]).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all && !address.trim().isEmpty()) {
                Map<String, Object> location = new LinkedHashMap<>();
                location.put("lat", place[4]);
                location.put("lng", place[5]);
                Map<String, Object> geometry = new LinkedHashMap<>();
                geometry.put("location", location);
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("formatted_address", place[3]);
                result.put("geometry", geometry);
                results.add(result);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("results", results);
        answer.put("status", address.trim().isEmpty() ? "INVALID_REQUEST" : results.isEmpty() ? "ZERO_RESULTS" : "OK");
        return answer;
    }

    private static String param(String query, String name) throws UnsupportedEncodingException {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    /** The place nearest to a position: {locality, admin area, country}. */
    static String[] nearest(double latitude, double longitude) {
        Object[] best = PLACES[0];
        double bestDistance = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double dLat = (Double) place[4] - latitude;
            double dLng = ((Double) place[5] - longitude) * Math.cos(Math.toRadians(latitude));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return new String[]{(String) best[0], (String) best[1], (String) best[2]};
    }
}
