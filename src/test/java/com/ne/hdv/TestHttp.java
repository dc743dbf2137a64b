/*
 * Runs a loopback HTTP server on a free port for download tests. serve stores a body and content
 * type under a path and returns its URL. A single handler answers every request from that map:
 * unknown paths get 404, HEAD gets headers only, and a Range header starts the body at the
 * requested offset with status 206. The body goes out in 8 KiB chunks with an optional delay
 * between them. Handlers run on a cached thread pool, which is why the map is concurrent and
 * chunkDelay is volatile.
 */
package com.ne.hdv;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/** Test helper: an HTTP server on 127.0.0.1 serving fixed bodies (HEAD and byte ranges too). */
public final class TestHttp implements AutoCloseable {
    private final HttpServer server;
    private final ConcurrentHashMap<String, Object[]> bodies = new ConcurrentHashMap<>();
    /** Delay in ms between 8 KiB chunks, so that a test can pause a running download. */
    public volatile int chunkDelay;

    public TestHttp() throws IOException {
        // Port 0 lets the system choose a free port, which serve reads back. Backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            Object[] entry = bodies.get(exchange.getRequestURI().getPath());
            if (entry == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = (byte[]) entry[0];
            int from = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                // Only the start of "bytes=N-" is read. For example, "bytes=16384-" gives from =
                // 16384; any end value is ignored and the reply always runs to the last byte.
                from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                exchange.getResponseHeaders().add("Content-Range",
                        "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            exchange.getResponseHeaders().add("Content-Type", (String) entry[1]);
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // The length is what remains after from: a 20000-byte body asked from 16384 sends 3616
            // bytes. A length of -1 tells the server that no body follows, which is used for HEAD.
            exchange.sendResponseHeaders(range != null ? 206 : 200, head ? -1 : body.length - from);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    // Each write is at most 8192 bytes, and the last chunk is cut to what is left.
                    // The optional sleep lets a test pause or cancel mid-transfer.
                    for (int i = from; i < body.length; i += 8192) {
                        out.write(body, i, Math.min(8192, body.length - i));
                        if (chunkDelay > 0) Thread.sleep(chunkDelay);
                    }
                } catch (IOException | InterruptedException ignored) {
                    // the client went away (pause or cancel)
                }
            }
            // Closing the exchange ends it for the 404-free paths as well; the try block has
            // already closed the body stream for GET.
            exchange.close();
        });
        server.start();
    }

    /** Serves body at path; returns its full URL. */
    public String serve(String path, String contentType, byte[] body) {
        // A second call with the same path replaces the earlier body and type.
        bodies.put(path, new Object[]{body, contentType});
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
