/*
 * Stand-in for the frames server that Loadmore_activity reads, on this machine's loopback.
 * Run: java stubs/framesserver/FramesServer.java <folder> [port, 8089 by default]
 * GET /frames/<category>        a JSON array of {"thumb": url}, one for each image file in
 *                               <folder>/<category>, by name
 * GET /files/<category>/<name>  that file
 */
package framesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class FramesServer {

    public static HttpServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/frames/", exchange -> {
            String category = exchange.getRequestURI().getPath().substring("/frames/".length());
            File[] images = new File(root, category).listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g|webp)"));
            if (images == null) {
                reply(exchange, 404, "application/json", "[]".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Arrays.sort(images);
            StringBuilder json = new StringBuilder("[");
            for (File image : images) {
                try {
                    String url = new URI("http", exchange.getRequestHeaders().getFirst("Host"),
                            "/files/" + category + "/" + image.getName(), null, null).toASCIIString();
                    json.append(json.length() > 1 ? "," : "").append("{\"thumb\":\"").append(url).append("\"}");
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
            }
            reply(exchange, 200, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath().substring("/files/".length()));
            if (file.isFile()) {
                reply(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        start(new File(args[0]), port);
        System.out.println("Frames server on http://localhost:" + port + "/ serving " + args[0]);
    }
}
