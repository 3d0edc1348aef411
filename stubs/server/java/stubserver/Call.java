// Stand-in server: one request and its answer.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class Call {

    public final HttpExchange exchange;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final String body;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        parseQuery(exchange.getRequestURI().getRawQuery());
        body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(body);
        }
    }

    private void parseQuery(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // a query or form parameter, by name without case
    public String param(String name) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public JsonObject json() {
        JsonElement e = JsonParser.parseString(body.isEmpty() ? "{}" : body);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    public void reply(Object value) throws IOException {
        String text = value instanceof JsonElement || !(value instanceof String) ? new Gson().toJson(value) : (String) value;
        send(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    // errors answer {"Status": N}
    public void error(int status) throws IOException {
        int code = status >= 400 && status < 600 ? status : 400;
        send(code, "application/json; charset=utf-8", ("{\"Status\":" + status + "}").getBytes(StandardCharsets.UTF_8));
    }

    public void file(File file) throws IOException {
        if (!file.isFile()) {
            error(404);
            return;
        }
        send(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    public void send(int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connections: a client's pooled connection would outlive a restarted server
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
