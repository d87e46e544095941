// Backend stand-in (the app's own server can't be had here), on the JDK's HTTP server on loopback:
// POST /shortenToken answers {"code": ...} derived from form field longtoken (none for an empty
// one); any other POST is a result callback, whose form fields are printed, answered empty.
package backend;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Backend {
    /** Starts the backend on a free loopback port. */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new LinkedHashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : body.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2) {
                    form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
                }
            }
            String reply = "";
            if (exchange.getRequestURI().getPath().equals("/shortenToken")) {
                String token = form.getOrDefault("longtoken", "");
                reply = token.isEmpty() ? "{}" : String.format("{\"code\": \"%06d\"}", Math.floorMod(token.hashCode(), 1000000));
            } else {
                System.out.println("Result posted to " + exchange.getRequestURI() + ": " + form);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
