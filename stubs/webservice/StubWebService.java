// Stand-in for the app's PHP web service (not to be had here): a JDK HttpServer keeping users, the
// waiting list, call history and uploaded photos in memory. Tests start it on an ephemeral port;
// by hand: java stubs/webservice/StubWebService.java [port]
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubWebService {
    private static final String PATH = "/UniversalChat/WebServices/";
    private final HttpServer server;
    private final List<Map<String, String>> users = new ArrayList<>();
    private final Set<String> waiting = new LinkedHashSet<>();
    private final List<String[]> history = new ArrayList<>();
    private final List<byte[]> uploads = new ArrayList<>();

    public StubWebService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new StubWebService(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        byte[] body;
        if (name.startsWith("uploads/")) {
            body = uploads.get(Integer.parseInt(name.substring(8)) - 1);
        } else if (name.equals("upload.php")) {
            uploads.add(imagePart(exchange));
            body = json(Map.of("path", url() + "uploads/" + uploads.size()));
        } else if (name.equals("getHistory.php")) {
            StringBuilder rows = new StringBuilder();
            for (String[] row : history) {
                if (row[1].equals(query.get("user_id"))) {
                    Map<String, String> partner = users.get(Integer.parseInt(row[2]) - 1);
                    rows.append(rows.length() == 0 ? "" : ",").append(new String(json(Map.of(
                            "callhistory_id", row[0], "dialog_id", row[0], "yourid", row[2],
                            "session_id", partner.get("session_id"), "username", partner.get("username"),
                            "profile", partner.get("profile"), "gender", partner.get("gender"),
                            "age", partner.get("age"), "status", "1", "datetime", row[3])), StandardCharsets.UTF_8));
                }
            }
            body = ("{\"Data\":[" + rows + "]}").getBytes(StandardCharsets.UTF_8);
        } else {
            body = json(answer(name, query));
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, String> answer(String name, Map<String, String> query) {
        Map<String, String> reply = new LinkedHashMap<>();
        String id = query.getOrDefault("user_id", "");
        Map<String, String> user = id.matches("[1-9][0-9]{0,8}") && Integer.parseInt(id) <= users.size()
                ? users.get(Integer.parseInt(id) - 1) : null;
        if (name.equals("new_user.php")) {
            if (query.getOrDefault("username", "").isEmpty() || query.getOrDefault("gender", "").isEmpty()
                    || query.getOrDefault("age", "").isEmpty()) {
                return reply(reply, "0", "", "Please give your name, gender and age", "username", "gender", "age", "profile");
            }
            user = new HashMap<>(query);
            user.put("user_id", String.valueOf(users.size() + 1));
            user.put("profile", "");
            user.put("session_id", "");
            users.add(user);
            return reply(reply, user, "Registered", "username", "gender", "age", "profile");
        }
        if (user == null) {
            return reply(reply, "0", id, "No such user", "username", "gender", "age", "profile", "SessionID");
        }
        switch (name) {
            case "update_user.php":
                user.put("session_id", query.getOrDefault("session_id", ""));
                reply.put("SessionID", user.get("session_id"));
                return reply(reply, user, "Session saved", "username", "profile");
            case "update_userNew.php":
                user.put("username", query.getOrDefault("username", user.get("username")));
                user.put("profile", query.getOrDefault("profile", user.get("profile")));
                return reply(reply, user, "Profile saved", "username", "profile");
            case "close_session.php":
                waiting.remove(id);
                return reply(reply, user, "Session closed");
            case "find_user.php":
                waiting.remove(id);
                if (waiting.isEmpty()) {
                    waiting.add(id);
                    return reply(reply, "0", id, "Nobody is free yet, please wait");
                }
                Map<String, String> other = users.get(Integer.parseInt(waiting.iterator().next()) - 1);
                waiting.remove(other.get("user_id"));
                String when = LocalDateTime.now().withNano(0).toString().replace('T', ' ');
                history.add(new String[] {String.valueOf(history.size() + 1), id, other.get("user_id"), when});
                history.add(new String[] {String.valueOf(history.size() + 1), other.get("user_id"), id, when});
                for (String key : new String[] {"user_id", "session_id", "profile", "username", "age", "gender"}) {
                    reply.put("other_" + key, other.get(key));
                }
                return reply(reply, user, "Found");
            default:
                return reply(reply, "0", id, "Unknown request");
        }
    }

    private static Map<String, String> reply(Map<String, String> reply, Map<String, String> user, String msg, String... keys) {
        for (String key : keys) {
            reply.put(key, user.get(key));
        }
        return reply(reply, "1", user.get("user_id"), msg);
    }

    private static Map<String, String> reply(Map<String, String> reply, String status, String id, String msg, String... emptyKeys) {
        for (String key : emptyKeys) {
            reply.put(key, "");
        }
        reply.put("status", status);
        reply.put("user_id", id);
        reply.put("msg", msg);
        return reply;
    }

    private static byte[] json(Map<String, String> values) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            out.append(out.length() == 1 ? "" : ",").append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
        }
        return out.append('}').toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** The bytes of the multipart part named "image". */
    private static byte[] imagePart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(boundary)) {
            int start = part.indexOf("\r\n\r\n");
            if (start > 0 && part.substring(0, start).contains("name=\"image\"")) {
                return part.substring(start + 4, part.lastIndexOf("\r\n")).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        throw new IOException("no image part");
    }
}
