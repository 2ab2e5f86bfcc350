// Stand-in for the Places nearby search web service, which can't be reached here (see README.md,
// "Stand-ins"). It answers GET /maps/api/place/nearbysearch/json?location=LAT,LNG&radius=M&types=mosque
// with the service's JSON shape: the mosques of a small data file that lie within the radius, by
// great-circle distance, nearest first; "ZERO_RESULTS" when none do, "INVALID_REQUEST" on bad input.
// Start: java stubs/places/placesstub/PlacesStubServer.java [port] [data file]
package placesstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacesStubServer {

    static final String PATH = "/maps/api/place/nearbysearch/json";
    private static final double EARTH_RADIUS_M = 6371000;

    private final List<String[]> mosques = new ArrayList<>();
    private final HttpServer server;

    /** Serves the mosques of dataFile on 127.0.0.1:port; port 0 takes a free one. */
    public PlacesStubServer(int port, String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                mosques.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = answer(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Map<String, String> query) {
        double lat, lng, radius;
        try {
            String[] location = query.get("location").split(",");
            lat = Double.parseDouble(location[0]);
            lng = Double.parseDouble(location[1]);
            // Any key parameter is ignored here, while the real service needs an API key and
            // answers REQUEST_DENIED without one. The radius has no upper bound here, while the
            // real service caps it at 50,000 metres.
            radius = Double.parseDouble(query.get("radius"));
        } catch (RuntimeException e) {
            return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        }
        List<double[]> found = new ArrayList<>();
        if (query.get("types") == null || query.get("types").equals("mosque")) {
            for (int i = 0; i < mosques.size(); i++) {
                double distance = distance(lat, lng, Double.parseDouble(mosques.get(i)[1]), Double.parseDouble(mosques.get(i)[2]));
                if (distance <= radius) {
                    found.add(new double[]{distance, i});
                }
            }
        }
        // Sorts nearest first, while the real service ranks by prominence unless rankby=distance
        // is asked for.
        found.sort((a, b) -> Double.compare(a[0], b[0]));
        StringBuilder json = new StringBuilder("{\"status\":\"").append(found.isEmpty() ? "ZERO_RESULTS" : "OK").append("\",\"results\":[");
        // Every match is returned in one page, while the real service returns at most 20 results
        // per page with a token for the next page.
        for (int i = 0; i < found.size(); i++) {
            String[] mosque = mosques.get((int) found.get(i)[1]);
            json.append(i == 0 ? "" : ",").append("{\"name\":\"").append(mosque[0].replace("\\", "\\\\").replace("\"", "\\\""))
                    .append("\",\"geometry\":{\"location\":{\"lat\":").append(mosque[1]).append(",\"lng\":").append(mosque[2]).append("}}}");
        }
        return json.append("]}").toString();
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        PlacesStubServer server = new PlacesStubServer(port, args.length > 1 ? args[1] : "stubs/places/mosques.tsv");
        System.out.println("Places stand-in on http://127.0.0.1:" + server.getPort() + PATH);
    }
}
