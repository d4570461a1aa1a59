/*
 * Stand-in for the catalog server behind HomeScreen.productsUrl, which can't be had here: a small
 * HTTP server on 127.0.0.1. GET /store/get_all_products.php answers {"success":1,"products":[...]}
 * with the array in DATA/products.json, and GET /store/image/NAME answers the file DATA/NAME;
 * anything else is 404.
 * Run it alone: java stubs/server/catalog/CatalogServer.java stubs/server/catalog/data 8080
 */
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CatalogServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("catalog at http://127.0.0.1:" + server.getAddress().getPort() + "/store/");
    }

    /** Starts the server on the given port of 127.0.0.1, or on a free one for port 0. */
    public static HttpServer start(Path folder, int port) throws IOException {
        final Path data = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/store/", (HttpExchange exchange) -> {
            String path = exchange.getRequestURI().getPath();
            boolean get = exchange.getRequestMethod().equals("GET");
            Path image = data.resolve(path.replaceFirst("^/store/image/", "")).normalize();
            byte[] body = null;
            if (get && path.equals("/store/get_all_products.php")) {
                String products = new String(Files.readAllBytes(data.resolve("products.json")), StandardCharsets.UTF_8);
                body = ("{\"success\":1,\"products\":" + products + "}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            } else if (get && path.startsWith("/store/image/") && image.startsWith(data) && Files.isRegularFile(image)) {
                body = Files.readAllBytes(image);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
