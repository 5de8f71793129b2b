package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the broker's HTTP servers (file downloads, image downloads, uploads), which can't be had:
 * one server on 127.0.0.1. GET /files/NAME serves a file of the root folder (Range requests answer 206);
 * other paths get the handlers that the parts register with {@link #handle}.
 */
public final class StubHttpServer {

    private static HttpServer server;
    private static File root;

    private StubHttpServer() {
    }

    /** Starts the server on the port (0 = any free port); later calls return the running one unless another port is asked. */
    public static synchronized HttpServer start(int port, File filesRoot) throws IOException {
        root = filesRoot;
        if (server != null && port != 0 && server.getAddress().getPort() != port) {
            stop();
        }
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/files/", StubHttpServer::serveFile);
            server.start();
        }
        return server;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void handle(String path, HttpHandler handler) {
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException ignored) {
        }
        server.createContext(path, handler);
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile()) {
            reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        byte[] part = new byte[data.length - from];
        System.arraycopy(data, from, part, 0, part.length);
        reply(exchange, range != null ? 206 : 200, file.getName().endsWith(".pdf") ? "application/pdf" : "application/octet-stream", part);
    }
}
