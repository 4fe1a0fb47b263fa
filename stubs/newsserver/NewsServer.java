// Stand-in for the news server the app syncs its news from (APIService): GET /api/News/GetNews?updatedAt=<date>
// answers the news of a JSON data file changed after that date, newest change date in X-LastUpdatedAt.
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;

/**
 * Serves on the loopback address. The data file is a JSON array of news as the app reads them
 * (newsId, publishedAt, updatedAt, deletedAt, and name, content, image by language); it is read
 * again on every request, so changing it changes the answers.
 */
public class NewsServer {

    public static final String DEFAULT_DATA_FILE = "stubs/newsserver/news.json";

    private final HttpServer server;
    private final Path dataFile;

    /**
     * Starts at once. Port 0 takes any free port; getPort tells which.
     */
    public NewsServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/News/GetNews", this::getNews);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void getNews(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "");
                return;
            }
            // An absent or empty date asks for every news.
            String updatedAt = queryParameter(exchange.getRequestURI().getQuery(), "updatedAt");
            OffsetDateTime since = null;
            if (updatedAt != null && !updatedAt.isEmpty()) {
                try {
                    since = OffsetDateTime.parse(updatedAt);
                } catch (DateTimeParseException e) {
                    send(exchange, 400, "Bad updatedAt: " + updatedAt);
                    return;
                }
            }

            JsonArray changed = new JsonArray();
            OffsetDateTime last = since;
            String lastUpdatedAt = updatedAt;
            for (JsonElement news : readNews()) {
                String newsUpdatedAt = news.getAsJsonObject().get("updatedAt").getAsString();
                OffsetDateTime date = OffsetDateTime.parse(newsUpdatedAt);
                if (since == null || date.isAfter(since)) {
                    changed.add(news);
                    if (last == null || date.isAfter(last)) {
                        last = date;
                        lastUpdatedAt = newsUpdatedAt;
                    }
                }
            }

            if (lastUpdatedAt != null && !lastUpdatedAt.isEmpty()) {
                exchange.getResponseHeaders().set("X-LastUpdatedAt", lastUpdatedAt);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, changed.toString());
        } finally {
            exchange.close();
        }
    }

    private JsonArray readNews() throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonArray();
        }
    }

    private static String queryParameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals >= 0 && pair.substring(0, equals).equals(name)) {
                    return pair.substring(equals + 1);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Arguments: port (0 or absent for any free port), then the data file (DEFAULT_DATA_FILE when
     * absent).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        NewsServer server = new NewsServer(port, dataFile);
        System.out.println("News server on http://127.0.0.1:" + server.getPort() + "/ serving " + dataFile);
    }
}
