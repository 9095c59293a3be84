/*
 * Stand-in for the file hosts that serve the app's feeds, audio and images, which can't be
 * reached here. It serves the files stored under stubs/host/files on 127.0.0.1 and a free port:
 * each file answers exactly the path and query of the URL that names it, with its length and type.
 * A request for which it holds no file gets the default file, the themes feed. In the JSON feeds,
 * "{host}" is written as this host's own address, so their links point back here.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileHost {

    public static final Path FILES = Paths.get("stubs/host/files").toAbsolutePath();
    static final String DEFAULT_FILE = "temas.json";

    private final HttpServer server;
    public final String address;

    public FileHost() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String name = uri.getRawPath().substring(1) + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        Path file = FILES.resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(FILES) || !Files.isRegularFile(file)) {
            file = FILES.resolve(DEFAULT_FILE);
        }
        byte[] body = Files.readAllBytes(file);
        String type = file.toString().endsWith(".mp3") ? "audio/mpeg" : file.toString().endsWith(".png") ? "image/png" : "application/json; charset=utf-8";
        if (type.startsWith("application/json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{host}", address).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
