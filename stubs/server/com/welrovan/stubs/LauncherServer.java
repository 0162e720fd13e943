/*
 * Stand-in for the launcher's web server (links JSON, versions, news, servers, hashes, archives,
 * images and the API). A small static file server on loopback that serves one data folder with
 * GET, HEAD and Range, writes its own base address where .json files hold "@BASE@", and answers
 * POST /api/v1/unique_launch with 200. Everything else is 404.
 */
package com.welrovan.stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LauncherServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File root;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    public LauncherServer(File folder) {
        this.root = folder.getAbsoluteFile();
    }

    /** Binds 127.0.0.1 on a free port and returns the base address, e.g. http://127.0.0.1:40123. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The app makes parallel requests (news images, servers, hashes), so several threads serve.
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread thread = new Thread(r, "launcher-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Every request so far as "METHOD /path" (the API's POST with its body), in arrival order (a copy). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (method.equals("POST") && path.equals("/api/v1/unique_launch")) {
                requests.add(method + " " + path + " "
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            requests.add(method + " " + path);
            File file = resolve(path);
            boolean head = method.equals("HEAD");
            if (file == null || !(head || method.equals("GET"))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }

            byte[] body = Files.readAllBytes(file.toPath());
            Headers headers = exchange.getResponseHeaders();
            if (file.getName().endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("@BASE@", baseUrl).getBytes(StandardCharsets.UTF_8);
                headers.set("Content-Type", "application/json; charset=utf-8");
            }
            if (head) {
                // The JDK server sends no length of its own for HEAD, so it is set here.
                headers.set("Content-Length", String.valueOf(body.length));
                exchange.sendResponseHeaders(200, -1);
                return;
            }

            int from = 0;
            int to = body.length;
            int code = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher matcher = RANGE.matcher(range == null ? "" : range.trim());
            // Only one first-last range is matched: a suffix range such as bytes=-500, or a list
            // of ranges, gets the whole file with 200, where an HTTP server that honours ranges
            // sends the last 500 bytes or the listed parts.
            if (matcher.matches()) {
                // The last index may be absent or past the end (DownloadManager sends the length): clamp.
                long first = Long.parseLong(matcher.group(1));
                long last = matcher.group(2).isEmpty() ? body.length : Long.parseLong(matcher.group(2));
                if (first >= body.length) {
                    headers.set("Content-Range", "bytes */" + body.length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                if (last >= first) {
                    from = (int) first;
                    to = (int) Math.min(body.length, last + 1);
                    code = 206;
                    headers.set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + body.length);
                }
            }
            // A zero length would mean "chunked" to the JDK server, -1 means no body.
            exchange.sendResponseHeaders(code, to > from ? to - from : -1);
            if (to > from) {
                exchange.getResponseBody().write(body, from, to - from);
            }
        } finally {
            exchange.close();
        }
    }

    /** The regular file under the folder that the path names, or null (missing, a folder, or outside it). */
    private File resolve(String path) throws IOException {
        File base = root.getCanonicalFile();
        File file = new File(base, path).getCanonicalFile();
        return file.isFile() && file.getPath().startsWith(base.getPath() + File.separator) ? file : null;
    }
}
