// Stand-in for the app's backend (not available): serves the data folder under /api on 127.0.0.1
// with ETag / Last-Modified / Date / max-age and 304 answers, and the in-app login provider's
// login, token and logout. JDK only: java stubs/server/StubServer.java [port] [dataDir]
package fr.zenberel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
    private static final Pattern JSON_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Path dataDir;
    /** Issued and not revoked tokens, to their user names. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private StubServer(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = start(port, data);
        System.out.println("Stub server: http://127.0.0.1:" + server.getAddress().getPort() + "/api from " + data.toAbsolutePath());
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) answering from dataDir. */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        StubServer stub = new StubServer(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", stub::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length()).replaceAll("/+", "/");
            String method = ex.getRequestMethod();
            if ("GET".equals(method)) {
                get(ex, path);
            } else if ("POST".equals(method) && path.startsWith("login/")) {
                String body;
                try (InputStream in = ex.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Map<String, String> fields = new HashMap<>();
                for (Matcher m = JSON_FIELD.matcher(body); m.find(); ) fields.put(m.group(1), m.group(2));
                if (path.endsWith("/token")) token(ex, fields.get("token"));
                else if (path.endsWith("/logout")) logout(ex, fields.get("token"));
                else login(ex, fields.get("username"), fields.get("password"));
            } else {
                send(ex, 405, "{\"message\":\"Method not allowed\"}");
            }
        } catch (Exception e) {
            send(ex, 500, "{\"message\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}");
        } finally {
            ex.close();
        }
    }

    private void get(HttpExchange ex, String path) throws IOException {
        Path file = dataDir.resolve(path).normalize();
        if (!Files.isRegularFile(file)) file = dataDir.resolve(path + ".json").normalize();
        // Users and passwords are never served.
        if (!file.startsWith(dataDir) || !Files.isRegularFile(file) || path.startsWith("users")) {
            send(ex, 404, "{\"message\":\"Not found\"}");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        Instant modified = Files.getLastModifiedTime(file).toInstant().truncatedTo(java.time.temporal.ChronoUnit.SECONDS);
        String etag = "\"" + Long.toHexString(bytes.length) + "-" + Integer.toHexString(Arrays.hashCode(bytes)) + "\"";
        var headers = ex.getResponseHeaders();
        headers.set("ETag", etag);
        headers.set("Last-Modified", HTTP_DATE.format(modified));
        headers.set("Date", HTTP_DATE.format(Instant.now()));
        headers.set("Cache-Control", "max-age=60");

        String ifNoneMatch = ex.getRequestHeaders().getFirst("If-None-Match");
        String ifModifiedSince = ex.getRequestHeaders().getFirst("If-Modified-Since");
        boolean notModified;
        if (ifNoneMatch != null) {
            notModified = ifNoneMatch.contains(etag) || ifNoneMatch.trim().equals("*");
        } else {
            notModified = ifModifiedSince != null && !parseDate(ifModifiedSince).isBefore(modified);
        }
        if (notModified) {
            ex.sendResponseHeaders(304, -1);
            return;
        }
        headers.set("Content-Type", file.toString().endsWith(".html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An unreadable date counts as the epoch, so it never matches. */
    private static Instant parseDate(String value) {
        try {
            return ZonedDateTime.parse(value.trim(), HTTP_DATE).toInstant();
        } catch (Exception e) {
            return Instant.EPOCH;
        }
    }

    private void login(HttpExchange ex, String username, String password) throws IOException {
        Properties users = new Properties();
        Path file = dataDir.resolve("users.properties");
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                users.load(in);
            }
        }
        if (username == null || password == null || !password.equals(users.getProperty(username))) {
            send(ex, 401, "{\"message\":\"Invalid username or password\"}");
            return;
        }
        sendProfile(ex, username);
    }

    /** The old token is revoked; an unknown or revoked one gets 403. */
    private void token(HttpExchange ex, String token) throws IOException {
        String username = token == null ? null : tokens.remove(token);
        if (username == null) send(ex, 403, "{\"message\":\"Invalid or expired token\"}");
        else sendProfile(ex, username);
    }

    /** Always succeeds, so a session the server no longer knows can still end. */
    private void logout(HttpExchange ex, String token) throws IOException {
        if (token != null) tokens.remove(token);
        send(ex, 200, "{}");
    }

    /** The user's profile file with a newly issued token as "specific". */
    private void sendProfile(HttpExchange ex, String username) throws IOException {
        byte[] raw = new byte[16];
        RANDOM.nextBytes(raw);
        String token = HexFormat.of().formatHex(raw);
        tokens.put(token, username);
        Path file = dataDir.resolve("users").resolve(username + ".json");
        String profile = Files.isRegularFile(file)
                ? Files.readString(file).trim()
                : "{\"username\":\"" + username + "\"}";
        profile = profile.substring(0, profile.lastIndexOf('}')).trim();
        send(ex, 200, profile + (profile.endsWith("{") ? "" : ",") + "\"specific\":{\"token\":\"" + token + "\"}}");
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
