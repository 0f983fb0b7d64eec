// Stand-in for the HTTP API that IndexUtils feeds: keeps each record POSTed to it and lists them,
// one per line, on GET. Usage: IndexApi [port] (default 8282).
package eu.bratavex.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IndexApi {

    public static HttpServer start(int port) throws IOException {
        List<String> records = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            if ("POST".equals(exchange.getRequestMethod()))
                records.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace("\n", " "));
            byte[] body = "POST".equals(exchange.getRequestMethod()) ? new byte[0]
                    : String.join("\n", records).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8282);
    }
}
