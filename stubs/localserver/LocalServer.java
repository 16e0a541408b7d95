package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the apps' servers: one local replacement server on 127.0.0.1 that answers every host the apps name.
 * The apps reach it as their HTTP proxy (the JVM proxy properties that surefire sets), so each request arrives with
 * its original host; {@link WjtvService} answers the older app from the data file {@code stubs/localserver/wjtv.json}
 * and the state it keeps from the requests; {@link MisavelService} answers the newer app (its servers on the fixed
 * ports of its addresses, on the loopback address -Djalnotor.server names) from {@code misavel.json}. Pictures and
 * streams are made here on request.
 *
 * <p>Run on its own: {@code java -cp target/classes:<gson jar> localserver.LocalServer [port]} (README).
 */
public class LocalServer {
    /** 18080, or -Dlocalserver.port (surefire sets it with the proxy port). */
    public static final int PORT = Integer.getInteger("localserver.port", 18080);

    private final HttpServer http;
    public final WjtvService wjtv;
    public final MisavelService misavel;

    private LocalServer(int port, String dataDir) throws IOException {
        wjtv = new WjtvService(dataDir + "/wjtv.json");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        misavel = new MisavelService(dataDir + "/misavel.json", this::serve);
    }

    /** Starts the server on the port with the data files in stubs/localserver (or -Dlocalserver.data). */
    public static LocalServer start(int port) throws IOException {
        return new LocalServer(port, System.getProperty("localserver.data", "stubs/localserver"));
    }

    public void stop() {
        http.stop(0);
        misavel.stop();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Local server on http://127.0.0.1:" + port + "/");
    }

    /** One request as the server sees it: the original host (from a proxy request line or Host), path and fields. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        public final String contentType;
        public final String base;
        public final com.sun.net.httpserver.Headers headers;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            String authority = uri.getRawAuthority() != null ? uri.getRawAuthority() : hostHeader;
            if (authority == null) {
                authority = "127.0.0.1:" + exchange.getLocalAddress().getPort();
            }
            host = authority.contains(":") ? authority.substring(0, authority.indexOf(':')) : authority;
            base = "http://" + authority + "/";
            path = uri.getPath();
            query = parseForm(uri.getRawQuery());
            body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentType = type == null ? "" : type;
            headers = exchange.getRequestHeaders();
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The form fields of a urlencoded body, or the query. */
        public Map<String, String> form() {
            return contentType.startsWith("application/x-www-form-urlencoded") ? parseForm(text()) : query;
        }
    }

    /** A reply: status, content type and bytes. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] bytes;
        /** Bytes sent per 100 ms, or 0 for all at once. */
        public int pace;
        /** Further response headers. */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        public static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String type, String text) {
            return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            reply = media(request);
            if (reply == null) {
                reply = misavel.handle(request);
            }
            if (reply == null) {
                reply = wjtv.handle(request);
            }
            if (reply == null) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "no such resource: " + request.path);
                reply = new Reply(404, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            // A paced reply goes out in pieces of pace bytes every 100 ms, and setting
            // misavel.networkDown between pieces ends it with an IOException, so a slow or dropped
            // connection is played out here rather than met on a real network.
            int step = reply.pace > 0 ? reply.pace : Math.max(1, reply.bytes.length);
            for (int at = 0; at < reply.bytes.length; at += step) {
                if (reply.pace > 0) {
                    out.flush();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    if (misavel.networkDown) {
                        throw new IOException("network down");
                    }
                }
                out.write(reply.bytes, at, Math.min(step, reply.bytes.length - at));
            }
        }
    }

    /** Pictures (/img/...) and streams (/hls/..., /vod/...) of every app, made from their path. */
    static Reply media(Request request) {
        String path = request.path;
        if (path.startsWith("/img/")) {
            // Any /img/ path gets a 16x16 PNG of one flat colour taken from the path's hash, so
            // the same path always gives the same colour and no stored picture is read.
            return new Reply(200, "image/png", png(path.hashCode()));
        }
        if (path.startsWith("/hls/") && path.endsWith(".m3u8")) {
            String dir = path.substring(0, path.lastIndexOf('/') + 1);
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
            boolean live = path.endsWith("online.m3u8");
            // The live playlist always names the same three segments, seg0 to seg2; only its media
            // sequence moves on, by one every 10 s, so at 25,000 ms it is 2 and at 31,000 ms it is
            // 3.
            playlist.append("#EXT-X-MEDIA-SEQUENCE:").append(live ? System.currentTimeMillis() / 10000 : 0).append('\n');
            for (int i = 0; i < 3; i++) {
                playlist.append("#EXTINF:10.0,\n").append(dir).append("seg").append(i).append(".ts\n");
            }
            if (!live) {
                playlist.append("#EXT-X-ENDLIST\n");
            }
            return Reply.text("application/vnd.apple.mpegurl", playlist.toString());
        }
        if (path.startsWith("/hls/") || path.startsWith("/vod/")) {
            // MPEG transport-stream null packets: a stream a player accepts, of a size fixed by the path.
            byte[] stream = new byte[188 * (16 + Math.abs(path.hashCode() % 16))];
            for (int i = 0; i < stream.length; i += 188) {
                stream[i] = 0x47;
                stream[i + 1] = 0x1F;
                stream[i + 2] = (byte) 0xFF;
                stream[i + 3] = 0x10;
            }
            return new Reply(200, "video/mp2t", stream);
        }
        return null;
    }

    /** A 16x16 PNG of one colour picked from the seed. */
    static byte[] png(int seed) {
        int rgb = 0x404040 | (seed & 0xBFBFBF);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            byte[] buffer = new byte[4096];
            int length = deflater.deflate(buffer);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", new byte[] {0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, length));
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int32(data.length));
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return fields;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The parts of a multipart/form-data body: name to {filename, bytes}. */
    static Map<String, Object[]> multipart(Request request) {
        Map<String, Object[]> parts = new LinkedHashMap<>();
        int at = request.contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + request.contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name.group(1), new Object[] {file.find() ? file.group(1) : null,
                    content.getBytes(StandardCharsets.ISO_8859_1)});
        }
        return parts;
    }

    static List<String> segments(String path) {
        return java.util.Arrays.asList(path.replaceAll("^/+", "").split("/"));
    }
}
