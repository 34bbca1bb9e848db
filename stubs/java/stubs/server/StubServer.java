// Stands in for the app's content server, which is not available: it serves every endpoint the app
// calls at db.ApiConstants.SERVER_URL from the placeholder catalogue stubs/server/catalogue.json and
// the files under stubs/server/files/ (paths relative to the project directory).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import db.ApiConstants;

public class StubServer {
    private static final File DIR = new File("stubs/server");
    private static final int PAGE_SIZE = 10;
    private static final List<String> FILE_DIRS = List.of("thumb", "background", "sticker", "font",
            "images/slider", "images/subscription", "images/background");
    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*");

    private static boolean started;

    private final JsonObject catalogue;
    private final String basePath = URI.create(ApiConstants.SERVER_URL).getPath();

    private StubServer(JsonObject catalogue) {
        this.catalogue = catalogue;
    }

    /**
     * Starts the server once per JVM on daemon threads. A port that is already bound counts as
     * started: another Robolectric sandbox class loader in this JVM started it.
     */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        Exception[] failure = new Exception[1];
        // The server's dispatcher thread takes its daemon state from the thread that starts it.
        Thread starter = new Thread(() -> {
            try {
                start();
            } catch (BindException e) {
                // already serving in this JVM
            } catch (IOException | RuntimeException e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new IllegalStateException("stand-in server did not start", failure[0]);
        }
        started = true;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in content server at " + ApiConstants.SERVER_URL);
    }

    private static void start() throws IOException {
        URI url = URI.create(ApiConstants.SERVER_URL);
        JsonObject catalogue = JsonParser.parseString(
                Files.readString(new File(DIR, "catalogue.json").toPath())).getAsJsonObject();
        StubServer stub = new StubServer(catalogue);
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext(stub.basePath, stub::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(basePath.length());
            String method = exchange.getRequestMethod();
            if (method.equals("POST")) {
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8));
                // Any non-empty api_key is accepted; its value is never compared with a known key
                // here.
                String key = form.get("api_key");
                if (key == null || key.isEmpty()) {
                    sendJson(exchange, 401, status(401, "api_key missing"));
                } else {
                    JsonObject answer = answer(path, form);
                    sendJson(exchange, answer == null ? 404 : 200, answer == null ? status(404, "no such endpoint") : answer);
                }
            } else if (method.equals("GET") && path.equals("search")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        searchPage(parseForm(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET")) {
                sendFile(exchange, path);
            } else {
                send(exchange, 405, "text/plain", new byte[0]);
            }
        } catch (IllegalArgumentException e) {
            sendJson(exchange, 400, status(400, e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String endpoint, Map<String, String> form) {
        switch (endpoint) {
            case "sliderData":
                return sliderData();
            case "tagsTest":
                return tags();
            case "templateDataTest":
                return templateCategories(form.getOrDefault("ratio", "0"));
            case "templateTest":
                return template(form.get("id"));
            case "searchAll":
                return search(form.getOrDefault("keyword", ""));
            case "templatesListMostUsed":
                return mostUsed(form.get("id"));
            case "stickerdataTest":
                return list(catalogue.getAsJsonArray("sticker_categories"));
            case "backgroundData":
                return backgrounds(form.get("cat_id"), form.get("page"));
            default:
                return null;
        }
    }

    /** SliderResponse: the subscription settings with an offer that ends offer_days from now. */
    private JsonObject sliderData() {
        JsonObject data = catalogue.getAsJsonObject("subscription").deepCopy();
        // The offer always ends offer_days after this request, so it never runs out here; the
        // fields are joined unpadded, so a minute of 5 is written 5, not 05.
        LocalDateTime end = LocalDateTime.now().plusDays(data.remove("offer_days").getAsInt());
        data.addProperty("offer_time", end.getYear() + ":" + end.getMonthValue() + ":" + end.getDayOfMonth()
                + ":" + end.getHour() + ":" + end.getMinute());
        data.add("slider", catalogue.get("sliders"));
        JsonObject answer = list(one(data));
        answer.add("enable", catalogue.get("enable"));
        answer.add("limit", catalogue.get("limit"));
        return answer;
    }

    /** SearchResponse: every tag of the templates, once, in catalogue order. */
    private JsonObject tags() {
        List<String> names = new ArrayList<>();
        JsonArray data = new JsonArray();
        for (JsonObject template : templates()) {
            for (JsonElement tag : template.getAsJsonArray("tags")) {
                if (!names.contains(tag.getAsString())) {
                    names.add(tag.getAsString());
                    JsonObject item = new JsonObject();
                    item.add("name", tag);
                    data.add(item);
                }
            }
        }
        return list(data);
    }

    /** DataPosterList: the categories with their posters, only those of the given ratio unless it is "0". */
    private JsonObject templateCategories(String ratio) {
        JsonArray data = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("template_categories")) {
            JsonObject category = element.getAsJsonObject();
            JsonArray posters = new JsonArray();
            for (JsonElement template : category.getAsJsonArray("templates")) {
                JsonObject poster = new JsonObject();
                for (String key : new String[]{"id", "post_thumb", "ratio", "paid"}) {
                    poster.add(key, template.getAsJsonObject().get(key));
                }
                if (ratio.equals("0") || ratio.equals(poster.get("ratio").getAsString())) {
                    posters.add(poster);
                }
            }
            if (posters.size() > 0) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "image", "cat_name"}) {
                    item.add(key, category.get(key));
                }
                item.add("poster", posters);
                data.add(item);
            }
        }
        return list(data);
    }

    /** ResponsePosterData with the one template of that id, or status 404 and no data. */
    private JsonObject template(String id) {
        for (JsonObject template : templates()) {
            if (template.get("id").getAsString().equals(id)) {
                return list(one(template));
            }
        }
        JsonObject answer = status(404, "no such template");
        answer.add("data", new JsonArray());
        return answer;
    }

    /** ResponsePosterData: templates whose tags, category name or texts contain the keyword. */
    private JsonObject search(String keyword) {
        String word = keyword.trim().toLowerCase();
        JsonArray data = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("template_categories")) {
            JsonObject category = element.getAsJsonObject();
            for (JsonElement template : category.getAsJsonArray("templates")) {
                List<String> words = new ArrayList<>();
                words.add(category.get("cat_name").getAsString());
                template.getAsJsonObject().getAsJsonArray("tags").forEach(tag -> words.add(tag.getAsString()));
                template.getAsJsonObject().getAsJsonArray("text_info")
                        .forEach(text -> words.add(text.getAsJsonObject().get("text").getAsString()));
                // A blank keyword matches nothing rather than every template.
                if (!word.isEmpty() && words.stream().anyMatch(w -> w.toLowerCase().contains(word))) {
                    data.add(template);
                }
            }
        }
        return list(data);
    }

    /** ResponsePosterData: the templates (of category id, when given), most viewed first. */
    private JsonObject mostUsed(String categoryId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject template : templates()) {
            if (categoryId == null || template.get("cat_id").getAsString().equals(categoryId)) {
                found.add(template);
            }
        }
        found.sort((a, b) -> b.get("count_view_number").getAsInt() - a.get("count_view_number").getAsInt());
        JsonArray data = new JsonArray();
        found.forEach(data::add);
        return list(data);
    }

    /** ResponseBackgroundData: background categories (only cat_id when given), lists cut to page (from 1) when given. */
    private JsonObject backgrounds(String categoryId, String page) {
        JsonArray data = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("background_categories")) {
            JsonObject category = element.getAsJsonObject();
            if (categoryId != null && !category.get("id").getAsString().equals(categoryId)) {
                continue;
            }
            if (page != null) {
                JsonArray all = category.getAsJsonArray("background_list");
                JsonArray slice = new JsonArray();
                // Pages count from 1: page 2 gives items 10 to 19, and page 0 or less gives an
                // empty list because the loop's upper bound is then 0 or below.
                int from = (Integer.parseInt(page) - 1) * PAGE_SIZE;
                for (int i = Math.max(from, 0); i < from + PAGE_SIZE && i < all.size(); i++) {
                    slice.add(all.get(i));
                }
                // Copied so that the slice does not replace the catalogue's full list for later
                // requests.
                category = category.deepCopy();
                category.add("background_list", slice);
            }
            data.add(category);
        }
        return list(data);
    }

    /** The web image search page: a div.rg_meta per background whose category name contains q, PAGE_SIZE per ijn. */
    private String searchPage(Map<String, String> query) {
        String word = query.getOrDefault("q", "").trim().toLowerCase();
        int page = Integer.parseInt(query.getOrDefault("ijn", "0"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("background_categories")) {
            JsonObject category = element.getAsJsonObject();
            if (!word.isEmpty() && category.get("cat_name").getAsString().toLowerCase().contains(word)) {
                category.getAsJsonArray("background_list").forEach(background -> found.add(background.getAsJsonObject()));
            }
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><title>Image search</title></head><body>\n");
        // ijn counts from 0, unlike the page of backgrounds: ijn 1 gives matches 10 to 19.
        for (int i = Math.max(page * PAGE_SIZE, 0); i < (page + 1) * PAGE_SIZE && i < found.size(); i++) {
            String image = found.get(i).get("image").getAsString();
            String[] ratio = found.get(i).get("ratio").getAsString().split(":");
            JsonObject meta = new JsonObject();
            meta.addProperty("ou", ApiConstants.imageBaseUrl + image);
            meta.addProperty("tu", ApiConstants.imageBaseUrl + image);
            // Height for a fixed 400 px width, by integer division: ratio "16:9" gives 400 * 9 /
            // 16 = 225.
            meta.addProperty("oh", String.valueOf(400 * Integer.parseInt(ratio[1]) / Integer.parseInt(ratio[0])));
            meta.addProperty("ow", "400");
            meta.addProperty("ity", image.substring(image.lastIndexOf('.') + 1));
            html.append("<div class=\"rg_meta\">").append(meta).append("</div>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private List<JsonObject> templates() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement category : catalogue.getAsJsonArray("template_categories")) {
            category.getAsJsonObject().getAsJsonArray("templates").forEach(t -> all.add(t.getAsJsonObject()));
        }
        return all;
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        int slash = path.lastIndexOf('/');
        String name = path.substring(slash + 1);
        File file = new File(DIR, "files/" + path);
        // The folder must equal one of FILE_DIRS exactly and the name cannot start with a dot, so
        // "font/a.ttf" is served but "font/x/a.ttf" and "font/.a" give 404.
        if (slash < 0 || !FILE_DIRS.contains(path.substring(0, slash)) || !FILE_NAME.matcher(name).matches()
                || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".ttf") ? "font/ttf" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static JsonArray one(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonObject list(JsonArray data) {
        JsonObject answer = status(200, null);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject status(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (message != null) {
            answer.addProperty("message", message);
        }
        return answer;
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer that no body follows, so an empty body is sent as none
        // at all.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
