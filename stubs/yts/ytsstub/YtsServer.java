// Stand-in for the YTS API server, which can't be reached here: a small HTTP server on 127.0.0.1
// that answers GET /api/v2/list_movies.json from a list of movies, filtering, sorting and paging
// for real, and serves every other path with one placeholder image. See README.
package ytsstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YtsServer {
    private static final String API = "/api/v2/list_movies.json";
    private static final List<String> IMAGES = Arrays.asList("small_cover_image", "medium_cover_image",
            "large_cover_image", "background_image", "background_image_original");
    private static final List<String> SORTS = Arrays.asList("title", "year", "rating", "peers", "seeds",
            "download_count", "like_count", "date_added");

    private final byte[] image;
    private volatile JsonArray movies;
    private HttpServer server;
    private int port;

    /** Serves the given movies, and image as every picture, once start() is called. */
    public YtsServer(JsonArray movies, File image) throws IOException {
        this.movies = movies;
        this.image = Files.readAllBytes(image.toPath());
    }

    public static JsonArray read(File moviesFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(moviesFile), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonArray();
        }
    }

    public void setMovies(JsonArray movies) {
        this.movies = movies;
    }

    /** Listens on a free port the first time, and on the same port after a stop. */
    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    public synchronized void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        if (exchange.getRequestURI().getPath().equals(API)) {
            body = new Gson().toJson(answer(query(exchange.getRequestURI().getRawQuery())))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            body = image;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's parameters; one given twice keeps its last value. */
    static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        return params;
    }

    JsonObject answer(Map<String, String> params) {
        int limit = number(params.get("limit"), 20);
        if (limit < 1 || limit > 50)
            limit = 20;
        int page = Math.max(1, number(params.get("page"), 1));
        String quality = params.getOrDefault("quality", "all");
        String rating = params.getOrDefault("minimum_rating", "all");
        int minimumRating = rating.equals("all") ? 0 : Math.max(0, Math.min(9, number(rating, 0)));
        String term = params.getOrDefault("query_term", "").toLowerCase();
        String genre = params.getOrDefault("genre", "all");
        String sortBy = SORTS.contains(params.get("sort_by")) ? params.get("sort_by") : "date_added";

        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement element : movies) {
            JsonObject movie = element.getAsJsonObject();
            if (movie.get("rating").getAsDouble() >= minimumRating
                    && (term.isEmpty() || movie.get("title").getAsString().toLowerCase().contains(term)
                        || movie.get("imdb_code").getAsString().equalsIgnoreCase(term))
                    && (genre.equalsIgnoreCase("all") || hasGenre(movie, genre))
                    && (!Arrays.asList("720p", "1080p", "3D").contains(quality) || hasQuality(movie, quality)))
                matches.add(movie);
        }
        Comparator<JsonObject> order = sortBy.equals("title")
                ? Comparator.comparing((JsonObject movie) -> movie.get("title").getAsString())
                : Comparator.comparingDouble((JsonObject movie) -> sortValue(movie, sortBy));
        matches.sort("asc".equals(params.get("order_by")) ? order : order.reversed());

        JsonObject data = new JsonObject();
        data.addProperty("movie_count", matches.size());
        data.addProperty("limit", limit);
        data.addProperty("page_number", page);
        JsonArray pageMovies = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(matches.size(), page * limit); i++)
            pageMovies.add(withImageUrls(matches.get(i)));
        if (pageMovies.size() > 0)
            data.add("movies", pageMovies);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.addProperty("status_message", "Query was successful");
        answer.add("data", data);
        return answer;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean hasGenre(JsonObject movie, String genre) {
        for (JsonElement each : movie.getAsJsonArray("genres"))
            if (each.getAsString().equalsIgnoreCase(genre))
                return true;
        return false;
    }

    private static boolean hasQuality(JsonObject movie, String quality) {
        for (JsonElement torrent : movie.getAsJsonArray("torrents"))
            if (torrent.getAsJsonObject().get("quality").getAsString().equals(quality))
                return true;
        return false;
    }

    /** Peers and seeds are the best torrent's; date_added is the upload time. */
    private static double sortValue(JsonObject movie, String sortBy) {
        if (sortBy.equals("peers") || sortBy.equals("seeds")) {
            double best = 0;
            for (JsonElement torrent : movie.getAsJsonArray("torrents"))
                best = Math.max(best, torrent.getAsJsonObject().get(sortBy).getAsDouble());
            return best;
        }
        return movie.get(sortBy.equals("date_added") ? "date_uploaded_unix" : sortBy).getAsDouble();
    }

    /**
     * Stored image fields are treated as paths, and this server's address is put in front of them,
     * so every cover and background points back at this stub. The YTS API instead returns full
     * URLs to its own image hosts.
     */
    private JsonObject withImageUrls(JsonObject movie) {
        JsonObject copy = new JsonParser().parse(movie.toString()).getAsJsonObject();
        for (String field : IMAGES)
            if (copy.has(field))
                copy.addProperty(field, url() + copy.get(field).getAsString());
        return copy;
    }
}
