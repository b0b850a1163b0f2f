// Stand-in for the recipe REST API (test scope): serves the JSON files in stubs/server/data on 127.0.0.1.
package recipeapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class RecipeApiServer {
    public static final String LAST_MODIFIED = "Wed, 04 Mar 2020 10:00:00 GMT";
    private static final String API = "/api2/v2";
    private static final String[] SUMMARY_FIELDS = {"id", "title", "icon", "image", "free", "status", "max_time"};
    private static final Pattern CATEGORY_RECIPES = Pattern.compile(API + "/categories/(\\d+)/recipes");
    private static final Pattern RECIPE = Pattern.compile(API + "/recipes/(\\d+)");
    private static final Pattern IMAGE = Pattern.compile(API + "/images/([\\w-]+)\\.png");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final JsonArray languages, categories, recipes;

    private RecipeApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Image URLs in the data name "{base}", the server's own address under the API path.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + API;
        languages = load("languages.json", base);
        categories = load("categories.json", base);
        recipes = load("recipes.json", base);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static RecipeApiServer start() {
        try {
            return new RecipeApiServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API + "/";
    }

    // Each request as "METHOD path?query | If-Modified-Since: value" (value "null" when the header is absent).
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static JsonArray load(String name, String base) {
        try (InputStream in = RecipeApiServer.class.getResourceAsStream("/recipeapi/" + name);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(scanner.next().replace("{base}", base)).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + " | If-Modified-Since: " + exchange.getRequestHeaders().getFirst("If-Modified-Since"));
        Matcher m;
        if (path.equals(API + "/languages")) {
            sendJson(exchange, languages);
        } else if (path.equals(API + "/categories")) {
            exchange.getResponseHeaders().set("Last-Modified", LAST_MODIFIED);
            sendJson(exchange, categories(language(query)));
        } else if ((m = CATEGORY_RECIPES.matcher(path)).matches() && find(categories, m.group(1)) != null) {
            JsonArray summaries = new JsonArray();
            for (JsonElement id : find(categories, m.group(1)).getAsJsonArray("recipes")) {
                JsonObject recipe = find(recipes, id.getAsString());
                JsonObject summary = new JsonObject();
                for (String field : SUMMARY_FIELDS) {
                    summary.add(field, recipe.get(field));
                }
                summaries.add(summary);
            }
            sendJson(exchange, summaries);
        } else if ((m = RECIPE.matcher(path)).matches() && find(recipes, m.group(1)) != null) {
            sendJson(exchange, find(recipes, m.group(1)));
        } else if ((m = IMAGE.matcher(path)).matches()) {
            send(exchange, "image/png", png(m.group(1)));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    // The "lang" query picks ru, en or fr; anything else counts as ru.
    private static String language(String query) {
        String lang = "ru";
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.equals("lang=en") || pair.equals("lang=fr")) {
                    lang = pair.substring(5);
                }
            }
        }
        return lang;
    }

    private JsonArray categories(String lang) {
        JsonArray result = new JsonArray();
        for (JsonElement element : categories) {
            JsonObject source = element.getAsJsonObject();
            JsonObject category = new JsonObject();
            category.add("id", source.get("id"));
            category.add("title", source.getAsJsonObject("title").get(lang));
            category.addProperty("count", source.getAsJsonArray("recipes").size());
            category.add("image", source.get("image"));
            category.add("priority", source.get("priority"));
            category.add("status", source.get("status"));
            result.add(category);
        }
        return result;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    // A small PNG of one colour, the colour taken from the name.
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xffffff;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, JsonElement body) throws IOException {
        send(exchange, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
