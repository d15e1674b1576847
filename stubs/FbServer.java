/*
 * Stand-in for the social network's stories server and its sign-in, which can't be had here.
 * Run: java stubs/FbServer.java <folder> <port>
 * Each subfolder of <folder> is a friend (id = name = folder name), each file in it a story
 * (id = file name less extension, a video when it ends in .mp4), served under /media/.
 * POST /login (email, password) gives a new key as a JSON string; GET /friends?key= and
 * GET /stories?key=&id= answer 401 without an issued key.
 */
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FbServer {
    public static void main(String[] args) throws IOException {
        File root = new File(args[0]);
        Set<String> keys = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[1])), 0);
        server.createContext("/login", x -> {
            Map<String, String> form = params(new String(x.getRequestBody().readAllBytes(), UTF_8));
            String key = UUID.randomUUID().toString();
            boolean ok = !form.getOrDefault("email", "").isEmpty() && !form.getOrDefault("password", "").isEmpty();
            send(x, ok && keys.add(key) ? 200 : 401, quote(key).getBytes(UTF_8));
        });
        server.createContext("/friends", x -> {
            StringJoiner json = new StringJoiner(",", "[", "]");
            for (File f : sorted(root)) {
                if (f.isDirectory()) {
                    json.add("{\"id\":" + quote(f.getName()) + ",\"name\":" + quote(f.getName()) + "}");
                }
            }
            send(x, keys.contains(params(x.getRequestURI().getRawQuery()).get("key")) ? 200 : 401, json.toString().getBytes(UTF_8));
        });
        server.createContext("/stories", x -> {
            Map<String, String> query = params(x.getRequestURI().getRawQuery());
            File friend = new File(root, query.getOrDefault("id", ""));
            StringJoiner json = new StringJoiner(",", "[", "]");
            for (File f : sorted(friend)) {
                String source = "http://" + x.getRequestHeaders().getFirst("Host") + "/media/" + friend.getName() + "/" + f.getName();
                json.add("{\"id\":" + quote(f.getName().replaceFirst("\\.[^.]*$", "")) + ",\"source\":" + quote(source)
                        + ",\"isVideo\":" + f.getName().endsWith(".mp4") + "}");
            }
            send(x, !keys.contains(query.get("key")) ? 401 : !query.getOrDefault("id", "").isEmpty() && friend.isDirectory() ? 200 : 404,
                    json.toString().getBytes(UTF_8));
        });
        server.createContext("/media/", x -> {
            File f = new File(root, x.getRequestURI().getPath().substring("/media/".length()));
            send(x, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : null);
        });
        server.start();
    }

    static File[] sorted(File dir) {
        File[] files = dir.isDirectory() ? dir.listFiles() : new File[0];
        Arrays.sort(files);
        return files;
    }

    static Map<String, String> params(String encoded) {
        Map<String, String> map = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return map;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Sends body with a 200, and nothing with any other code. */
    static void send(HttpExchange x, int code, byte[] body) throws IOException {
        x.sendResponseHeaders(code, code == 200 ? body.length : -1);
        try (OutputStream out = x.getResponseBody()) {
            if (code == 200) {
                out.write(body);
            }
        }
    }
}
