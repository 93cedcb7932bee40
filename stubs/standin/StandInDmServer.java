/*
 * Stand-in DM server on 127.0.0.1 (a server that commands phones is not rebuilt). It answers the
 * full-config query with the config JSON it was given, every other POST with {"resultcode":1}, and
 * prints and keeps each request it gets (path, query, body).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInDmServer {

    public record Request(String path, String query, String body) {
    }

    /**
     * The answer to the full-config query; a run may change it.
     */
    public volatile String config;

    public final List<Request> requests = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    public StandInDmServer(File configFile) throws IOException {
        config = new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery(),
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println("[dm-server] " + exchange.getRequestMethod() + " " + request.path() + "?"
                + request.query() + "\n[dm-server]   " + request.body());
        requests.add(request);
        byte[] answer = (request.path().endsWith("/fullConfig") ? config : "{\"resultcode\":1}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(answer);
        }
    }
}
