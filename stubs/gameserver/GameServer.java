// A stand-in for the game server the app talks to (login, catalogue, update, download count, files).
// Local testing only: listens on 127.0.0.1, keeps everything in memory.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameServer {
    public int versionCode = 1;
    public final Set<String> refused = ConcurrentHashMap.newKeySet();

    private final File files;
    private final JSONArray catalogue;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private final HttpServer server;

    public GameServer(File folder) throws IOException {
        files = new File(folder, "files");
        try {
            catalogue = new JSONArray(new String(Files.readAllBytes(new File(folder, "catalogue.json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad catalogue.json", e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int downloads(String packageName) {
        return counts.getOrDefault(packageName, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                String name = path.substring(7);
                File f = new File(files, name);
                if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || !f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                }
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            String cookie = ex.getRequestHeaders().getFirst("cookie");
            boolean known = cookie != null && sessions.contains(cookie);
            JSONObject out;
            switch (path) {
                case "/login.php": out = login(body); break;
                case "/list.php": out = known ? list(body) : error(2, "unknown session"); break;
                case "/update.php": out = update(); break;
                case "/gamedown.php": out = known ? gamedown(body) : error(2, "unknown session"); break;
                default:
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            json(ex, out);
        } catch (JSONException e) {
            send(ex, 400, "text/plain", ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject login(JSONObject body) throws JSONException {
        String device = body.optString("deviceId", "");
        if (device.isEmpty() || refused.contains(device)) {
            return error(1, "login refused").put("sessionId", "");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.add(id);
        return error(0, "").put("sessionId", id);
    }

    private JSONObject list(JSONObject body) throws JSONException {
        int offset = Math.max(0, body.optInt("offset", 0));
        int length = Math.max(0, body.optInt("length", 0));
        int end = (int) Math.min((long) offset + length, catalogue.length());
        JSONArray apps = new JSONArray();
        for (int i = offset; i < end; i++) {
            JSONObject game = catalogue.getJSONObject(i);
            String pkg = game.getString("packageName");
            String stem = pkg.endsWith(".zip") ? pkg.substring(0, pkg.length() - 4) : pkg;
            int count = downloads(pkg);
            JSONObject app = new JSONObject();
            app.put("appUrl", url() + "files/" + pkg);
            app.put("description", game.optString("description", ""));
            app.put("fileSize", new File(files, pkg).length());
            app.put("iconUrl", url() + "files/" + stem + ".png");
            app.put("isFirstDownload", count == 0);
            app.put("isNew", i == catalogue.length() - 1);
            app.put("mediaType", "SIM");
            app.put("name", game.getString("name"));
            app.put("numsOfDownload", count);
            app.put("packageName", pkg);
            app.put("price", 0.0);
            app.put("rating", 4.0);
            app.put("snapshots", new JSONArray());
            app.put("summary", game.optString("summary", ""));
            app.put("versionCode", 1);
            app.put("versionName", "1.0");
            apps.put(app);
        }
        return error(0, "").put("results", new JSONArray().put(new JSONObject().put("appList", apps)));
    }

    private JSONObject update() throws JSONException {
        return error(0, "").put("versionCode", versionCode)
                .put("url", url() + "files/update.apk")
                .put("fileSize", new File(files, "update.apk").length());
    }

    private JSONObject gamedown(JSONObject body) throws JSONException {
        String pkg = body.optString("packageName", "");
        for (int i = 0; i < catalogue.length(); i++) {
            if (pkg.equals(catalogue.getJSONObject(i).getString("packageName"))) {
                counts.merge(pkg, 1, Integer::sum);
                return error(0, "");
            }
        }
        return error(3, "unknown package");
    }

    private static JSONObject error(int errno, String errmsg) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg);
    }

    private static void json(HttpExchange ex, JSONObject out) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
