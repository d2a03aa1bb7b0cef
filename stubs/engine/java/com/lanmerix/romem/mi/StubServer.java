/*
 * STAND-IN for the store's login-validation server and the game's statistics server (servers out of
 * reach here): one HTTPS server on 127.0.0.1:443 that answers each path with what a test set (404
 * where nothing is set) and keeps every request it received as "METHOD host/path?query body". The
 * test JVM reaches it through settings only: a hosts file and a trust store made by the build.
 */
package com.lanmerix.romem.mi;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static HttpsServer server;
    private static final Map<String, String> replies = new ConcurrentHashMap<>();
    private static final List<String> received = new CopyOnWriteArrayList<>();

    public static synchronized void start() throws Exception {
        // Replies and records are cleared on every start, even when the server is already running,
        // so each launch begins with no replies and no requests while the server stays bound once
        // per JVM.
        replies.clear();
        received.clear();
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("stub.serverPassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.serverKeystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                    + exchange.getRequestURI() + " " + body);
            // Replies are looked up by path only, so the query string does not affect which reply
            // is sent.
            String reply = replies.get(path);
            byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpExchange that no body follows; this is what an unset path
            // (404) gets.
            exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public static void reply(String path, String body) {
        replies.put(path, body);
    }

    /** Waits up to five seconds for a request that starts with the given text; the requests so far. */
    public static List<String> await(String start) throws InterruptedException {
        for (int i = 0; i < 100 && received.stream().noneMatch(r -> r.startsWith(start)); i++) {
            Thread.sleep(50);
        }
        return new ArrayList<>(received);
    }
}
