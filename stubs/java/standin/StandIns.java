/*
 * Starts the stand-ins for the servers the app can't reach from here, on one HTTP server at
 * 127.0.0.1 on a free port:
 * - the app's backend (Backend) under /api/;
 * - Firebase Remote Config's fetch at /remoteconfig: android_base is the backend's base URL;
 * - ip-api.com and country.io, reached through the JVM's http.proxyHost/http.proxyPort, answered
 *   by the Host header: POST /json gives the caller's location from stubs/data/ip-ranges.json,
 *   GET /phone.json the country-code to dialling-prefix map of stubs/data/phone.json.
 * applySettings() points the app at them: the remote-config URL setting and the proxy.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StandIns {

    private final HttpServer server;
    private final Backend backend;
    private final Gson gson = new Gson();

    public StandIns() throws IOException {
        backend = new Backend();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public Backend backend() {
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Sets the remote-config URL and routes the two public hosts to these stand-ins. */
    public void applySettings() {
        System.setProperty("remoteconfig.url", baseUrl() + "remoteconfig");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try {
            if (host.equals("ip-api.com") && method.equals("POST") && path.equals("/json")) {
                send(exchange, 200, location(exchange.getRemoteAddress().getAddress().getHostAddress()));
            } else if (host.equals("country.io") && method.equals("GET") && path.equals("/phone.json")) {
                send(exchange, 200, Files.readString(Paths.get("stubs/data/phone.json")));
            } else if (path.equals("/remoteconfig")) {
                JsonObject values = new JsonObject();
                values.addProperty("android_base", baseUrl() + "api/");
                values.addProperty("android_dev", baseUrl() + "api/");
                send(exchange, 200, gson.toJson(values));
            } else if (path.startsWith("/api/") && method.equals("POST")) {
                String answer = backend.call(path.substring(5), body);
                send(exchange, answer == null ? 404 : 200, answer == null ? "{}" : answer);
            } else {
                send(exchange, 404, "{}");
            }
        } catch (Backend.BadRequest | com.google.gson.JsonParseException e) {
            send(exchange, 400, "{}");
        }
    }

    private String location(String address) throws IOException {
        long ip = toNumber(address);
        for (JsonElement element : gson.fromJson(Files.readString(Paths.get("stubs/data/ip-ranges.json")), JsonElement[].class)) {
            JsonObject range = element.getAsJsonObject();
            if (toNumber(range.get("from").getAsString()) <= ip && ip <= toNumber(range.get("to").getAsString())) {
                JsonObject answer = range.deepCopy();
                answer.remove("from");
                answer.remove("to");
                answer.addProperty("status", "success");
                answer.addProperty("query", address);
                return gson.toJson(answer);
            }
        }
        return "{\"status\":\"fail\",\"query\":\"" + address + "\"}";
    }

    private static long toNumber(String address) throws IOException {
        long number = 0;
        for (byte part : InetAddress.getByName(address).getAddress()) {
            number = number * 256 + (part & 0xFF);
        }
        return number;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
