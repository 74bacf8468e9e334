// Stand-in for the app's content server and its CDN hosts, for the tests and the start command.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ContentServer {
    /** One POST as the server received it; params is the JSON text of eventDetail.data ("{}" for a query). */
    public static final class Request {
        public final String route, action, params, query;
        public final long time = System.currentTimeMillis();

        Request(String route, String action, String params, String query) {
            this.route = route; this.action = action; this.params = params; this.query = query;
        }
    }

    private static ContentServer instance;
    private static final List<String> AUDIO = List.of("mp3", "wav", "m4a", "aac", "ogg", "amr");

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, JsonElement> overrides = new ConcurrentHashMap<>();

    public static synchronized ContentServer get() {
        try {
            if (instance == null) instance = new ContentServer();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        // Clients that follow the JVM's proxy properties then send plain HTTP for any host here,
        // so every CDN host is imitated by path alone and the host name is never looked at.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        // https CDN requests come here too (and fail at CONNECT), so nothing leaves this machine.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    private ContentServer() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer s;
        try {
            // Binds loopback only, on 8765 or, when that port is taken, any free one, so callers
            // must reach it through port() or baseUrl() rather than a fixed address.
            s = HttpServer.create(new InetSocketAddress(loopback, 8765), 0);
        } catch (BindException taken) {
            s = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        }
        server = s;
        server.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        // The JDK's dispatcher thread inherits daemon status from the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public List<Request> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    public Request last(String route, String action) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                Request r = requests.get(i);
                if (r.route.equals(route) && r.action.equals(action)) return r;
            }
        }
        return null;
    }

    public void clearRequests() {
        synchronized (requests) { requests.clear(); }
    }

    /** Answers extraDataJson (or a whole answer, as a data file can) for (route, action) until reset(). */
    public void answer(String route, String action, String extraDataJson) {
        overrides.put(route + "\n" + action, JsonParser.parseString(extraDataJson));
    }

    public void reset() {
        overrides.clear();
        clearRequests();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(); // origin-form or absolute-form (proxy): path only
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // Every POST gets status 200 and a JSON envelope whatever its route, built only
                // from an answer() override, a data file or an empty object, so no logic or error
                // status of the real content server is imitated.
                send(ex, 200, "application/json; charset=utf-8", post(path.replaceAll("^/+|/+$", ""), body));
            } else if ("GET".equals(ex.getRequestMethod())) {
                cdn(ex, path == null ? "/" : path);
            } else {
                ex.sendResponseHeaders(405, -1);
            }
        } catch (Exception e) { // bad body or data file: the test sees a 500 with the reason
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private byte[] post(String route, String body) throws IOException {
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        String query = req.has("query") ? req.get("query").getAsString() : "";
        String action = "query";
        String params = "{}";
        if ("EventIssued".equals(query)) {
            String context = req.getAsJsonObject("requestData").get("eventIssuedContext").getAsString();
            JsonObject data = JsonParser.parseString(context).getAsJsonObject()
                    .getAsJsonObject("eventDetail").getAsJsonObject("data");
            action = data.get("action").getAsString();
            params = data.toString();
        }
        synchronized (requests) { requests.add(new Request(route, action, params, query)); }
        JsonElement answer = overrides.get(route + "\n" + action);
        if (answer == null) {
            Path file = dataFile(route + "/" + action + ".json");
            answer = file != null ? JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)) : new JsonObject();
        }
        JsonObject envelope = new JsonObject();
        for (String key : new String[]{"message", "title", "url"}) envelope.addProperty(key, "");
        for (String key : new String[]{"openInBrowser", "logEnabled", "dismissable"}) envelope.addProperty(key, false);
        envelope.add("actions", new JsonArray());
        if (answer.isJsonObject() && answer.getAsJsonObject().has("extraData")) {
            // The whole answer: its envelope fields over the defaults.
            answer.getAsJsonObject().entrySet().forEach(field -> envelope.add(field.getKey(), field.getValue()));
        } else {
            envelope.add("extraData", answer);
        }
        return envelope.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void cdn(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        Path file = dataFile("cdn" + path);
        if (file != null) {
            String type = ext.equals("json") ? "application/json; charset=utf-8" : URLConnection.guessContentTypeFromName(name);
            send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
        } else if (AUDIO.contains(ext)) {
            send(ex, 200, "audio/wav", silentWav());
        } else {
            send(ex, 200, "image/png", solidPng(path.hashCode() * 0x9E3779B9));
        }
    }

    /** A regular file under stubs/server/data, or null. */
    private static Path dataFile(String relative) {
        Path base = Paths.get("stubs/server/data").toAbsolutePath().normalize();
        Path file = base.resolve(relative.replaceAll("^/+", "")).normalize();
        return file.startsWith(base) && Files.isRegularFile(file) ? file : null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** 0.2 s of silence, 8 kHz, 16-bit mono WAV. */
    private static byte[] silentWav() {
        int dataLength = 1600 * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataLength).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
        return b.array();
    }

    /** A 64x64 PNG of one colour taken from the hash (each channel 64..191). */
    private static byte[] solidPng(int hash) throws IOException {
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++, i += 3) {
                raw[i] = (byte) (64 + (hash & 127));
                raw[i + 1] = (byte) (64 + ((hash >> 8) & 127));
                raw[i + 2] = (byte) (64 + ((hash >> 16) & 127));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length];
        byte[] idat = Arrays.copyOf(buf, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
