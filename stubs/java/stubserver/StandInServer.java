package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the outside servers the app talks to (content server, update check, domain lookup,
 * advert server): one JDK HttpServer on loopback that builds each reply at request time from the
 * data files in stubs/data/ ("{base}" there becomes "http://" + the request's Host), and serves
 * placeholder media (a short silent WAV) and images (solid-colour PNGs). The stubs/hosts file points
 * the host names below at 127.0.0.1; the port travels inside the domain ("app.example:PORT").
 *
 * Replies (GET; "sound" = {id, sortTitle, name, desc, music, icon, background, playCount}):
 *   lookup  http://domains.example:PORT/domain  -> text "app.example:PORT" (the domain)
 *   baseUrl http://whitenoise.app.example:PORT/ -> {edition:{code, name, content, qqkey, qq, link, notice,
 *                  isForcedUpdating, isLinearChain}, share:{content}}            (version.json)
 *   /api/allAudio   -> {data:[{title, list:[sound]}]}, one entry per category   (sounds.json)
 *   /api/audioList  -> {data:[{sort_title, create_time, musicList:[{music_name, sort_title, music_url,
 *                  music_icon, background_img, play_count, background_video}]}]}
 *   /api/banner     -> allAudio shape, one entry titled "banner": its sounds are the banner entries,
 *                  each shown with its "background" image
 *   /api/seaSound, /api/cicadaBird, /api/cuimian (the three rows) -> allAudio shape, the one category
 *                  whose "row" is that name
 *   /api/baxianBox  (the feed) -> allAudio shape, every category
 *   /api/allVideo   -> {data:[{name, sortTitle, cover, icon, list:[{title, subtitle, url, cover, name}]}]}
 *                  (videos.json)
 *   /media/NAME.wav|.mp4|.apk -> placeholder bytes; /img/NAME.png -> a PNG coloured by NAME
 *   POST /api/v1/report -> {code: 200}; POST /api/v1/takeAdverts -> advert.json (any body)
 * Every request is kept in received.
 * Host names in stubs/hosts: domains.example, whitenoise.app.example, adverts.app.example (the advert
 * address follows the domain, "http://adverts." + domain).
 */
public class StandInServer {

    /** Builds one text reply at request time: base is "http://" + Host, body the request body. */
    public interface Route {
        String reply(String base, String body) throws Exception;
    }

    public final HttpServer server;
    public final String dataDir;
    public final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** "METHOD /path?query body" of every request, in arrival order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public StandInServer(int port, String dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        route("/domain", (base, body) -> data("domain.txt").trim() + ":" + port());
        route("/", (base, body) -> data("version.json").replace("{base}", base));
        route("/api/allAudio", (base, body) -> allAudio(base, null));
        route("/api/audioList", (base, body) -> audioList(base));
        route("/api/banner", (base, body) -> banner(base));
        route("/api/seaSound", (base, body) -> allAudio(base, "seaSound"));
        route("/api/cicadaBird", (base, body) -> allAudio(base, "cicadaBird"));
        route("/api/cuimian", (base, body) -> allAudio(base, "cuimian"));
        route("/api/baxianBox", (base, body) -> allAudio(base, null));
        route("/api/allVideo", (base, body) -> allVideo(base));
        route("/api/v1/report", (base, body) -> "{\"code\": 200}");
        route("/api/v1/takeAdverts", (base, body) -> data("advert.json").replace("{base}", base));
    }

    /** Starts a server on a free loopback port with the data in stubs/data (tests). */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer(0, "stubs/data");
        s.server.start();
        return s;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The domain that the lookup hands out, for ApiConfig.domain. */
    public String domain() {
        return "app.example:" + port();
    }

    /** The lookup host, for DomainManager.domains. */
    public String lookup() {
        return "domains.example:" + port();
    }

    public String baseUrl() {
        return "http://whitenoise." + domain();
    }

    public void stop() {
        server.stop(0);
    }

    public String data(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(dataDir, name)), StandardCharsets.UTF_8);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            received.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            Route route = routes.get(path);
            if (route != null) {
                send(ex, 200, "application/json; charset=utf-8", route.reply(base, body).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                // Images are drawn, not stored: the colour comes from the path's hashCode, so the
                // same path always gets the same colour.
                send(ex, 200, "image/png", png(path.hashCode()));
            } else if (path.startsWith("/media/")) {
                // Every /media/ path gets the same one-second silent WAV whatever its name; .mp4
                // and .apk requests get only their content type, so the bytes are WAV, not a video
                // or a package.
                send(ex, 200, path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".apk")
                        ? "application/vnd.android.package-archive" : "audio/wav", wav());
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    JSONObject sound(String base, String category, JSONObject s) throws Exception {
        String file = s.getString("file");
        return new JSONObject().put("id", s.getInt("id")).put("sortTitle", category)
                .put("name", s.getString("name")).put("desc", s.getString("desc"))
                .put("music", base + "/media/" + file + ".wav").put("icon", base + "/img/" + file + "_icon.png")
                .put("background", base + "/img/" + file + "_bg.png").put("playCount", s.getInt("playCount"));
    }

    /** allAudio shape of every category, or of the one whose "row" is row. */
    String allAudio(String base, String row) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray categories = new JSONObject(data("sounds.json")).getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            if (row != null && !row.equals(c.optString("row"))) {
                continue;
            }
            JSONArray list = new JSONArray();
            JSONArray sounds = c.getJSONArray("sounds");
            for (int j = 0; j < sounds.length(); j++) {
                list.put(sound(base, c.getString("title"), sounds.getJSONObject(j)));
            }
            data.put(new JSONObject().put("title", c.getString("title")).put("list", list));
        }
        return new JSONObject().put("data", data).toString();
    }

    String banner(String base) throws Exception {
        JSONObject all = new JSONObject(data("sounds.json"));
        JSONArray ids = all.getJSONArray("banner");
        JSONArray categories = all.getJSONArray("categories");
        JSONArray list = new JSONArray();
        for (int k = 0; k < ids.length(); k++) {
            for (int i = 0; i < categories.length(); i++) {
                JSONArray sounds = categories.getJSONObject(i).getJSONArray("sounds");
                for (int j = 0; j < sounds.length(); j++) {
                    if (sounds.getJSONObject(j).getInt("id") == ids.getInt(k)) {
                        list.put(sound(base, categories.getJSONObject(i).getString("title"), sounds.getJSONObject(j)));
                    }
                }
            }
        }
        JSONArray data = new JSONArray().put(new JSONObject().put("title", "banner").put("list", list));
        return new JSONObject().put("data", data).toString();
    }

    String audioList(String base) throws Exception {
        JSONObject audio = new JSONObject(allAudio(base, null));
        JSONArray categories = new JSONObject(data("sounds.json")).getJSONArray("categories");
        JSONArray data = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONArray list = audio.getJSONArray("data").getJSONObject(i).getJSONArray("list");
            JSONArray musicList = new JSONArray();
            for (int j = 0; j < list.length(); j++) {
                JSONObject s = list.getJSONObject(j);
                musicList.put(new JSONObject().put("music_name", s.getString("name"))
                        .put("sort_title", s.getString("sortTitle")).put("music_url", s.getString("music"))
                        .put("music_icon", s.getString("icon")).put("background_img", s.getString("background"))
                        .put("play_count", s.getInt("playCount")).put("background_video", ""));
            }
            data.put(new JSONObject().put("sort_title", categories.getJSONObject(i).getString("title"))
                    .put("create_time", categories.getJSONObject(i).getString("createTime")).put("musicList", musicList));
        }
        return new JSONObject().put("data", data).toString();
    }

    String allVideo(String base) throws Exception {
        JSONArray albums = new JSONObject(data("videos.json")).getJSONArray("albums");
        JSONArray data = new JSONArray();
        for (int i = 0; i < albums.length(); i++) {
            JSONObject a = albums.getJSONObject(i);
            JSONArray items = a.getJSONArray("items");
            JSONArray list = new JSONArray();
            for (int j = 0; j < items.length(); j++) {
                JSONObject it = items.getJSONObject(j);
                list.put(new JSONObject().put("title", it.getString("title")).put("subtitle", it.getString("subtitle"))
                        .put("url", base + "/media/" + it.getString("file") + ".mp4")
                        .put("cover", base + "/img/" + it.getString("file") + "_cover.png").put("name", it.getString("name")));
            }
            data.put(new JSONObject().put("name", a.getString("name")).put("sortTitle", a.getString("sortTitle"))
                    .put("cover", base + "/img/" + a.getString("file") + "_cover.png")
                    .put("icon", base + "/img/" + a.getString("file") + "_icon.png").put("list", list));
        }
        return new JSONObject().put("data", data).toString();
    }

    /** One second of 8 kHz 8-bit mono silence as a WAV file. */
    static byte[] wav() {
        int n = 8000;
        byte[] b = new byte[44 + n];
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        java.util.Arrays.fill(b, 44, b.length, (byte) 128);
        return b;
    }

    /** A 64x64 PNG of one colour taken from seed. */
    static byte[] png(int seed) throws IOException {
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int p = y * (1 + size * 3) + 1 + x * 3;
                raw[p] = (byte) (0x40 | seed >> 16);
                raw[p + 1] = (byte) (0x40 | seed >> 8);
                raw[p + 2] = (byte) (0x40 | seed);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] z = new byte[raw.length + 64];
        int zlen = deflater.deflate(z);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array(), 13);
        chunk(out, "IDAT", z, zlen);
        chunk(out, "IEND", new byte[0], 0);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data, int len) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(len).array());
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data, 0, len);
        out.write(type.getBytes());
        out.write(data, 0, len);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
