/*
 * Stand-in for the FIDO server's trusted-facet list, the document behind a request's appID URL:
 * a JDK HttpServer on 127.0.0.1 (port chosen at start) that serves
 * {"trustedFacets":[{"version":{"major":1,"minor":0},"ids":[...]}]} for the ids it is given at
 * /facets, and redirects there from /redirect (without the FIDO-AppID-Redirect-Authorized header)
 * and /redirect/authorized (with it).
 */
package facetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

public class TrustedFacetServer implements AutoCloseable {
    private final HttpServer server;

    public TrustedFacetServer(List<String> ids) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String quoted = ids.stream().map(id -> "\"" + id + "\"").collect(Collectors.joining(","));
        byte[] body = ("{\"trustedFacets\":[{\"version\":{\"major\":1,\"minor\":0},\"ids\":[" + quoted + "]}]}")
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/facets", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/fido.trusted-apps+json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/redirect", this::redirect);
        server.start();
    }

    private void redirect(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().add("Location", url("/facets"));
        if (exchange.getRequestURI().getPath().equals("/redirect/authorized")) {
            exchange.getResponseHeaders().add("FIDO-AppID-Redirect-Authorized", "true");
        }
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    public String url(String path) {
        // Gives a plain http URL on the loopback port chosen at start, while the FIDO spec has the
        // appID and its trusted-facet list served over https, which this stub never offers.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
