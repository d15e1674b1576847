/*
 * Stand-in for the social network's stories server and its sign-in, which can't be had here.
 * Run: java stubs/FbServer.java <folder> <port>
 * Each subfolder of <folder> is a friend (id = name = folder name), each file in it a story
 * (id = file name less extension, a video when it ends in .mp4), served under /media/.
 * POST /login (email, password) gives a new key as a JSON string; GET /friends?key= and
 * GET /stories?key=&id= answer 401 without an issued key.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FbServer {
    public static void main(String[] args) throws IOException {
        File root = new File(args[0]);
        Set<String> keys = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[1])), 0);
        server.createContext("/login", x -> {
            Map<String, String> form = params(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (form.getOrDefault("email", "").isEmpty() || form.getOrDefault("password", "").isEmpty()) {
                send(x, 401, "");
                return;
            }
            String key = UUID.randomUUID().toString();
            keys.add(key);
            send(x, 200, quote(key));
        });
        server.createContext("/friends", x -> {
            if (!keys.contains(params(x.getRequestURI().getRawQuery()).get("key"))) {
                send(x, 401, "");
                return;
            }
            StringBuilder json = new StringBuilder();
            for (File f : sorted(root)) {
                if (f.isDirectory()) {
                    json.append(json.length() == 0 ? "" : ",").append("{\"id\":").append(quote(f.getName()))
                            .append(",\"name\":").append(quote(f.getName())).append('}');
                }
            }
            send(x, 200, "[" + json + "]");
        });
        server.createContext("/stories", x -> {
            Map<String, String> query = params(x.getRequestURI().getRawQuery());
            if (!keys.contains(query.get("key"))) {
                send(x, 401, "");
                return;
            }
            File friend = new File(root, query.getOrDefault("id", ""));
            if (query.getOrDefault("id", "").isEmpty() || !friend.isDirectory()) {
                send(x, 404, "");
                return;
            }
            StringBuilder json = new StringBuilder();
            for (File f : sorted(friend)) {
                String name = f.getName();
                json.append(json.length() == 0 ? "" : ",")
                        .append("{\"id\":").append(quote(name.replaceFirst("\\.[^.]*$", "")))
                        .append(",\"source\":").append(quote("http://" + x.getRequestHeaders().getFirst("Host")
                                + "/media/" + friend.getName() + "/" + name))
                        .append(",\"isVideo\":").append(name.endsWith(".mp4")).append('}');
            }
            send(x, 200, "[" + json + "]");
        });
        server.createContext("/media/", x -> {
            File f = new File(root, x.getRequestURI().getPath().substring("/media/".length()));
            if (!f.isFile()) {
                send(x, 404, "");
                return;
            }
            x.sendResponseHeaders(200, f.length());
            try (OutputStream out = x.getResponseBody()) {
                Files.copy(f.toPath(), out);
            }
        });
        server.start();
    }

    static File[] sorted(File dir) {
        File[] files = dir.listFiles();
        java.util.Arrays.sort(files);
        return files;
    }

    static Map<String, String> params(String encoded) {
        Map<String, String> map = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange x, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json");
        x.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }
}
