package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import localserver.LocalServer.Reply;
import localserver.LocalServer.Request;

/**
 * Stand-in for the newer app's servers: OIS (users, terminals, sessions, SMS codes; HTTPS), OCS (streams and
 * downloads), EPGS (the catalogue of misavel.json), EPGX and the SMP API (per-user state), MPS, LOGS, UPS and the
 * multiscreen server, plus the set-top box at the other end of a screen command (a plain stand-in that keeps what it
 * was told to play). They listen on the ports the app's addresses name (OIS 5001, OCS 5000, EPGS 28080, EPGX/SMP
 * 8080 and 8443, multiscreen 9999) on the loopback address -Djalnotor.server names (127.0.0.1 by default; each
 * test run has its own), and as a second OIS on -Dlocalserver.second.ip where that is set. The HTTPS servers use the
 * certificate build/resources.sh makes in target/. Every reply is
 * computed from the request, the state kept here and the data file; nothing is sent anywhere.
 */
public class MisavelService {
    static final int OIS = 5001, OCS = 5000, EPGS = 28080, HTTP = 8080, HTTPS = 8443, MULTISCREEN = 9999;
    private static final String PASSWORD = "localserver";

    private final JsonObject data;
    private final List<HttpServer> servers = new ArrayList<>();
    private final ServerSocket stbSocket;
    private final ExecutorService stbThreads = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private byte[] apk;
    private final String ip, second;

    // ---- state ----
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> terminals = new LinkedHashMap<>();
    /** Terminal ids a test made unknown: their logins get 405 until the terminal is enabled. */
    private final List<String> unknownTerminals = new ArrayList<>();
    /** Terminals whose logins overload the first OIS, to whether a login reply has named them the second one yet. */
    private final Map<String, Boolean> overloaded = new LinkedHashMap<>();
    /** Every token (OIS, EPGS, EPGX, SMP, MPS) to the user it was issued to. */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Download requests as OCS got them (path and Range); while the network is down, downloads break off. */
    private final List<String> downloads = new ArrayList<>();
    volatile boolean networkDown;
    private volatile int downloadPace = 1024;
    /** MPS activity-list requests so far; while the list is down, each gets a server error. */
    private int activityRequests;
    private boolean activitiesDown;
    /** Avatar uploads so far; while uploads are refused, each is answered as a stale token is. */
    private int photoUploads;
    private boolean photosRefused;
    private final Map<String, List<JsonObject>> orders = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> tickets = new LinkedHashMap<>();
    private final Map<String, JsonObject> freeVip = new LinkedHashMap<>();
    private final Map<String, JsonObject> voucherOffers = new LinkedHashMap<>();
    /** VAC payments a test recorded ("user product"), each billed once. */
    private final List<String> vacPayments = new ArrayList<>();
    private final Map<String, List<String>> favourites = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> history = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> subscriptions = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> reservations = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, Long> playCounts = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> feedback = new LinkedHashMap<>();
    private final Map<String, String> feedbackUnread = new LinkedHashMap<>();
    /** Uploaded avatars by their path (/photo/{user}/{md5}.png). */
    private final Map<String, byte[]> photos = new LinkedHashMap<>();
    private final Map<String, String> inviteCodes = new LinkedHashMap<>();
    private final Map<String, String> invitedBy = new LinkedHashMap<>();
    private final Map<String, List<String>> pushIds = new LinkedHashMap<>();
    private final Map<String, String> stbOfPhone = new LinkedHashMap<>();
    private final List<String> logs = new ArrayList<>();
    /** Device-info register posts (form text jsonData=...). */
    private final List<String> deviceRegisters = new ArrayList<>();
    /** What the set-top box was last told to play, per phone. */
    private final Map<String, JsonObject> screens = new LinkedHashMap<>();

    MisavelService(String dataFile, HttpHandler handler) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(str(user.getAsJsonObject(), "user"), user.getAsJsonObject().deepCopy());
        }
        JsonObject release = data.getAsJsonObject("release");
        apk = ("release " + str(release, "versionName") + " " + str(release, "versionCode"))
                .getBytes(StandardCharsets.UTF_8);
        ip = System.getProperty("jalnotor.server", "127.0.0.1");
        second = System.getProperty("localserver.second.ip");
        SSLContext tls = tls();
        for (String address : second == null ? new String[] {ip} : new String[] {ip, second}) {
            for (int port : new int[] {OIS, HTTPS}) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(address, port), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                servers.add(https);
            }
            for (int port : new int[] {OCS, EPGS, HTTP, MULTISCREEN}) {
                servers.add(HttpServer.create(new InetSocketAddress(address, port), 50));
            }
        }
        for (HttpServer server : servers) {
            server.createContext("/", handler);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        }
        stbSocket = new ServerSocket();
        stbSocket.bind(new InetSocketAddress(ip, MULTISCREEN + 1));
        stbThreads.execute(this::acceptPhones);
    }

    /** The key pair made at build time (target/localserver.p12, or -Dlocalserver.keystore). */
    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("localserver.keystore", "target/localserver.p12"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            // The JDK's TLS tables are made now, while its own EC parameters are in place (a test host may put
            // another security provider first later on).
            context.createSSLEngine();
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        try {
            stbSocket.close();
        } catch (IOException ignored) {
        }
        stbThreads.shutdownNow();
    }

    // ---- a test's own calls ----

    /** The SMS code last made for the mobile (nothing is sent). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Makes the terminal unknown to OIS (as one never enabled); returns what OIS held of it. */
    public synchronized JsonObject forgetTerminal(String terminalId) {
        unknownTerminals.add(terminalId);
        return terminals.remove(terminalId);
    }

    /**
     * Overloads the first OIS for the terminal: its login replies name both OIS servers ("first|second"), and once they
     * have, its logins at the first are refused with 410.
     */
    public synchronized void overload(String terminalId) {
        overloaded.put(terminalId, false);
    }

    /**
     * The home pop-up ad becomes a new ad (a new id, which the app shows once) leading to this content: its type, column,
     * meta id and extend (an extend starting with "/" is a page of this server).
     */
    public synchronized void homeAd(String contentType, String column, String meta, String extend) {
        for (JsonElement a : data.getAsJsonArray("ads")) {
            JsonObject ad = a.getAsJsonObject();
            if (num(ad, "type") == 5) {
                ad.addProperty("id", num(ad, "id") + 10);
                ad.addProperty("contentType", contentType);
                ad.addProperty("contentColumn", column);
                ad.addProperty("contentMeta", meta);
                ad.addProperty("contentExtend", extend);
            }
        }
    }

    public synchronized JsonObject terminal(String terminalId) {
        return terminals.get(terminalId);
    }

    public synchronized JsonObject user(String user) {
        return users.get(user);
    }

    /** Records an order of the user for a media, category or VIP product id (as a purchase would). */
    public synchronized void recordOrder(String user, String productId, int days) {
        JsonObject order = new JsonObject();
        order.addProperty("id", orders.values().stream().mapToInt(List::size).sum() + 1);
        order.addProperty("userId", user);
        order.addProperty("mediaId", productId);
        order.addProperty("productCode", productId);
        order.addProperty("price", 0);
        order.addProperty("startUTC", System.currentTimeMillis());
        order.addProperty("endUTC", System.currentTimeMillis() + days * 86400000L);
        order.addProperty("title", title(productId));
        order.addProperty("productType", product(productId) != null ? 1 : 0);
        orders.computeIfAbsent(user, k -> new ArrayList<>()).add(order);
    }

    /** Gives the user a voucher for a media or product id. */
    public synchronized void recordTicket(String user, String productId) {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("id", tickets.values().stream().mapToInt(List::size).sum() + 1);
        ticket.addProperty("code", productId);
        ticket.addProperty("userId", user);
        ticket.addProperty("batchId", "local");
        ticket.addProperty("title", title(productId));
        ticket.addProperty("effectiveTime", System.currentTimeMillis());
        ticket.addProperty("failureTime", System.currentTimeMillis() + 30 * 86400000L);
        ticket.addProperty("totalAmount", 1);
        tickets.computeIfAbsent(user, k -> new ArrayList<>()).add(ticket);
    }

    /** Makes a free VIP voucher (its auth code, as the app sends it, and its days) claimable by the user. */
    public synchronized void offerVoucher(String user, String authCode, int days) {
        voucherOffers.computeIfAbsent(user, k -> new JsonObject()).addProperty(authCode, days);
    }

    /** For tests only: records that the operator (VAC) has billed the user for the monthly product. */
    public synchronized void recordVacPayment(String user, String productId) {
        vacPayments.add(user + " " + productId);
    }

    /** The Alipay order string pay/alipay hands the user for the product next (what a payment is made for). */
    public synchronized String alipayOrder(String user, String productId) {
        return "out_trade_no=" + user + "-" + productId + "&subject=" + title(productId);
    }

    public synchronized List<JsonObject> feedback(String user) {
        return new ArrayList<>(feedback.getOrDefault(user, new ArrayList<>()));
    }

    /** "2" while the user's thread holds a reply the app has not marked read, else "1". */
    public synchronized String feedbackState(String user) {
        return feedbackUnread.getOrDefault(user, "1");
    }

    /** The service desk answers the user's feedback thread later on (the reply is unread until the app marks it). */
    public synchronized void answerFeedback(String user, String text) {
        addFeedback(user, "2", text);
        feedbackUnread.put(user, "2");
    }

    /** The media ids the user keeps as favourites, newest first. */
    public synchronized List<String> favourites(String user) {
        return new ArrayList<>(favourites.getOrDefault(user, new ArrayList<>()));
    }

    /** The user's watch history by media id, oldest first. */
    public synchronized Map<String, JsonObject> history(String user) {
        return new LinkedHashMap<>(history.getOrDefault(user, new LinkedHashMap<>()));
    }

    public synchronized JsonObject screen(String phone) {
        return screens.get(phone);
    }

    public synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    /** The release record upgrade.xml offers from now on (not interactive: a forced upgrade), and its APK. */
    public synchronized void release(int versionCode, String versionName, boolean interactive) {
        JsonObject release = data.getAsJsonObject("release");
        release.addProperty("versionCode", versionCode);
        release.addProperty("versionName", versionName);
        release.addProperty("interactive", interactive);
        apk = ("release " + versionName + " " + versionCode).getBytes(StandardCharsets.UTF_8);
    }

    public synchronized List<String> deviceRegisters() {
        return new ArrayList<>(deviceRegisters);
    }

    public synchronized List<String> downloads() {
        return new ArrayList<>(downloads);
    }

    /** The network between the app and OCS goes down (a download in flight breaks off) or comes back. */
    public void network(boolean up) {
        networkDown = !up;
    }

    /** The MPS activity list fails (no list for the app) or works again. */
    public synchronized void activities(boolean up) {
        activitiesDown = !up;
    }

    public synchronized int activityRequests() {
        return activityRequests;
    }

    public synchronized void refusePhotos(boolean refused) {
        photosRefused = refused;
    }

    public synchronized int photoUploads() {
        return photoUploads;
    }

    /** Bytes a download arrives with every 100 ms (a slower or faster network). */
    public void pace(int bytes) {
        downloadPace = bytes;
    }

    // ---- dispatch ----

    synchronized Reply handle(Request request) throws Exception {
        List<String> parts = LocalServer.segments(request.path);
        switch (parts.get(0)) {
            case "ois":
                return ois(parts.get(1) + "/" + parts.get(2), request);
            case "epgs":
                return epgs(request, parts);
            case "public":
                return publicFiles(request);
            case "epgx":
                return epgx(request.path.substring("/epgx/".length()), request);
            case "smpapi":
                return smp(request.path.substring("/smpapi/".length()), request);
            case "mps":
                return mps(parts.get(1), request);
            case "swlogs":
                logs.add(request.text());
                return Reply.json(envelope(100, null));
            case "GetServer":
            case "phone":
                return multiscreen(request, parts);
            case "photo":
                return photos.containsKey(request.path) ? new Reply(200, "image/jpeg", photos.get(request.path)) : null;
            case "html":
                return Reply.text("text/html; charset=utf-8", "<html><body><h1>" + request.path + "</h1></body></html>");
            case "apk":
                // The bytes served here are only the short text built from "release", the version
                // name and the version code. They are not a ZIP archive as a real APK is, even
                // though they go out under the APK content type. The md5 that upgrade.xml names is
                // the hash of this text.
                return range(request, apk, "application/vnd.android.package-archive");
            case "registerService":
                deviceRegisters.add(request.text());
                return Reply.text("text/plain", "ok");
            default:
                return request.base.endsWith(":" + OCS + "/") ? ocs(request) : null;
        }
    }

    // ---- OIS ----

    private Reply ois(String call, Request request) {
        Map<String, String> f = LocalServer.parseForm(request.text());
        String user = f.getOrDefault("user", "");
        JsonObject account = users.get(user);
        switch (call) {
            case "user/login": {
                String terminalId = f.getOrDefault("terminal_id", "");
                if (account == null) {
                    return status(404);
                }
                if (!str(account, "password").equals(f.get("password"))) {
                    return status(403);
                }
                if (unknownTerminals.contains(terminalId)) {
                    return status(405);
                }
                if (overloaded.getOrDefault(terminalId, false) && request.host.equals(this.ip)) {
                    return status(410);
                }
                JsonObject terminal = terminals.computeIfAbsent(terminalId, k -> new JsonObject());
                for (String key : new String[] {"mac", "soft_ver", "hard_ver", "terminal_type"}) {
                    terminal.addProperty(key, f.getOrDefault(key, ""));
                }
                terminal.addProperty("user", user);
                Reply reply = status(200);
                String ip = request.host;
                reply.headers.put("Token", token(user));
                reply.headers.put("EPGS-Token", token(user));
                reply.headers.put("EPGS", ip + ":" + EPGS);
                reply.headers.put("LOGS", ip + ":" + HTTP);
                reply.headers.put("UTC", String.valueOf(System.currentTimeMillis() / 1000));
                reply.headers.put("Epg_Id", str(data, "epg"));
                reply.headers.put("Is_Local", "0");
                reply.headers.put("create_utc", String.valueOf(account.has("createUtc") ? account.get("createUtc").getAsInt() : 0));
                reply.headers.put("group_utc", "0");
                reply.headers.put("group_id", "0");
                for (String http : new String[] {"EPGX", "SMPAPI", "MPS", "UPS"}) {
                    reply.headers.put(http, ip + ":" + HTTP);
                    reply.headers.put(http + "_HTTPS", ip + ":" + HTTPS);
                }
                if (!account.has("guest")) {
                    reply.headers.put("USERID", user);
                }
                if (overloaded.containsKey(terminalId)) {
                    reply.headers.put("OIS", this.ip + ":" + OIS + "|" + second + ":" + OIS);
                    overloaded.put(terminalId, true);
                }
                return reply;
            }
            case "user/logout":
                return status(tokens.remove(f.getOrDefault("token", "")) != null ? 200 : 403);
            case "terminal/enable": {
                JsonObject terminal = terminals.computeIfAbsent(f.getOrDefault("terminal_id", ""), k -> new JsonObject());
                f.forEach(terminal::addProperty);
                unknownTerminals.remove(f.getOrDefault("terminal_id", ""));
                return status(f.getOrDefault("terminal_id", "").isEmpty() ? 400 : 200);
            }
            case "sms/getCode": {
                String mobile = f.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) {
                    return status(400);
                }
                smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return status(200);
            }
            case "user/checkPhone":
                return status(users.containsKey(f.getOrDefault("mobile", "")) ? 401 : 200);
            case "sms/checkCode":
                return status(codeMatches(f.get("mobile"), f.get("code")) ? 200 : 400);
            case "user/register": {
                if (user.isEmpty() || f.getOrDefault("password", "").isEmpty()) {
                    return status(user.isEmpty() ? 401 : 402);
                }
                if (account != null) {
                    return status(403);
                }
                if (!codeMatches(f.get("mobile"), f.get("code"))) {
                    return status(400);
                }
                JsonObject created = new JsonObject();
                created.addProperty("user", user);
                created.addProperty("password", f.get("password"));
                created.addProperty("nickName", f.getOrDefault("nick_name", user));
                created.addProperty("mobile", f.getOrDefault("mobile", user));
                created.addProperty("createUtc", System.currentTimeMillis() / 1000);
                users.put(user, created);
                return status(200);
            }
            case "user/forgetPwd": {
                JsonObject owner = users.get(f.getOrDefault("mobile", ""));
                if (owner == null) {
                    return status(401);
                }
                if (f.getOrDefault("password", "").isEmpty()) {
                    return status(402);
                }
                if (!codeMatches(f.get("mobile"), f.get("code"))) {
                    return status(400);
                }
                owner.addProperty("password", f.get("password"));
                return status(200);
            }
            case "user/changePassword":
                if (account == null) {
                    return status(401);
                }
                if (!str(account, "password").equals(f.get("old_password"))) {
                    return status(403);
                }
                if (f.getOrDefault("password", "").isEmpty()) {
                    return status(402);
                }
                account.addProperty("password", f.get("password"));
                return status(200);
            case "user/feedback":
                if (f.getOrDefault("content", "").trim().isEmpty()) {
                    return status(400);
                }
                addFeedback(user, "1", f.get("content"));
                return status(200);
            case "user/authen":
                return status(entitled(user, f.getOrDefault("sid", "")) ? 200 : 403);
            case "order/wxPayBuy":
                // Billing stand-in: an order already held answers 409; no WeChat order is ever paid here.
                return status(entitled(user, f.getOrDefault("product_id", "")) ? 409 : 403);
            default:
                return null;
        }
    }

    private boolean codeMatches(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    private String token(String user) {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), user);
        return token.toString();
    }

    /**
     * The user holds an order (not expired) that bought the id: for the media, for one of its categories, or for a VIP
     * product (serviceCategory 1) when the id is a VIP title (consume type 0 or 2; a category id when each of its titles is).
     */
    private boolean entitled(String user, String sid) {
        JsonObject media = media(sid);
        List<JsonObject> titles = new ArrayList<>();
        for (JsonElement m : data.getAsJsonArray("media")) {
            if (m.equals(media) || media == null && m.getAsJsonObject().has("categoryIds") && m.getAsJsonObject()
                    .getAsJsonArray("categoryIds").toString().matches(".*\\b" + sid + "\\b.*")) {
                titles.add(m.getAsJsonObject());
            }
        }
        boolean vipTitle = !titles.isEmpty() && titles.stream().noneMatch(t -> num(t, "consumeType") == 1);
        long now = System.currentTimeMillis();
        for (JsonObject order : orders.getOrDefault(user, new ArrayList<>())) {
            if (order.get("endUTC").getAsLong() < now) {
                continue;
            }
            String id = str(order, "mediaId");
            boolean category = media != null && media.has("categoryIds") && media.get("categoryIds").toString()
                    .matches(".*\\b" + id + "\\b.*");
            if (id.equals(sid) || category || vipTitle && product(id) != null && num(product(id), "serviceCategory") == 1) {
                return true;
            }
        }
        return false;
    }

    // ---- OCS ----

    /** Play and download URLs: /{path}.m3u8|.mp4|.ts?...&token=..; playseek selects the segments, Range a part. */
    private Reply ocs(Request request) {
        String user = tokens.get(request.query.getOrDefault("token", ""));
        if (user == null) {
            return status(403);
        }
        String path = request.path.replaceAll("^/+", "");
        if (path.endsWith(".m3u8") && !path.contains("/seg")) {
            String name = path.substring(0, path.length() - 5);
            String playseek = request.query.get("playseek");
            int first = 0;
            int count = 6;
            if (playseek != null && !playseek.isEmpty()) {
                String[] range = playseek.split("-");
                long start = Long.parseLong(range[0]);
                first = (int) ((start / 10) % 100000);
                if (range.length > 1) {
                    count = (int) Math.max(1, Math.min(60, (Long.parseLong(range[1]) - start) / 10));
                }
            }
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
                    + "#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
            for (int i = first; i < first + count; i++) {
                playlist.append("#EXTINF:10.0,\n").append(name).append("/seg").append(i).append(".ts?token=")
                        .append(request.query.get("token")).append('\n');
            }
            return Reply.text("application/vnd.apple.mpegurl", playlist.append("#EXT-X-ENDLIST\n").toString());
        }
        // MPEG transport-stream null packets, of a size fixed by the path
        byte[] stream = new byte[188 * (64 + Math.abs(path.hashCode() % 64))];
        for (int i = 0; i < stream.length; i += 188) {
            stream[i] = 0x47;
            stream[i + 1] = 0x1F;
            stream[i + 2] = (byte) 0xFF;
            stream[i + 3] = 0x10;
        }
        // A path ending in .mp4 gets these same transport-stream packets, labelled video/mp4. They
        // are not an MP4 container, so a player or parser looking for MP4 boxes will not find any.
        Reply reply = range(request, stream, path.endsWith(".mp4") ? "video/mp4" : "video/mp2t");
        if ("-1".equals(request.query.get("serial"))) {
            // a download: it arrives over the network at a pace, not at once
            downloads.add(path + " " + request.headers.getFirst("Range"));
            reply.pace = downloadPace;
        }
        return reply;
    }

    /** The bytes, or the part a Range header (bytes=N-) asks for, with 206. */
    private static Reply range(Request request, byte[] bytes, String type) {
        String range = request.headers.getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            return new Reply(200, type, bytes);
        }
        // Only the first number of the Range header is read. A closed range such as bytes=0-99
        // still gets a 206 with every byte from 0 to the end, whereas a standard HTTP server would
        // send bytes 0 through 99 only.
        int from = Integer.parseInt(range.substring(6).split("-")[0].trim());
        if (from >= bytes.length) {
            Reply reply = new Reply(416, type, new byte[0]);
            reply.headers.put("Content-Range", "bytes */" + bytes.length);
            return reply;
        }
        Reply reply = new Reply(206, type, java.util.Arrays.copyOfRange(bytes, from, bytes.length));
        reply.headers.put("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        return reply;
    }

    // ---- EPGS ----

    private Reply epgs(Request request, List<String> parts) throws Exception {
        String path = request.path.substring("/epgs/".length());
        Map<String, String> q = request.query;
        String base = "http://" + request.host + ":" + EPGS + "/";
        // without a token: heartbeat, live shield windows, live images by id
        if (path.equals("public/epgs.json")) {
            JsonObject beat = new JsonObject();
            beat.addProperty("ocsheartbeat", data.get("heartbeat").getAsInt());
            return Reply.json(beat);
        }
        if (path.equals("liveShild/getByMediaId")) {
            return Reply.json(liveShield(q.getOrDefault("mediaId", "")));
        }
        if (path.equals("image/get")) {
            JsonObject urls = new JsonObject();
            for (JsonElement id : JsonParser.parseString(q.getOrDefault("cids", "[]")).getAsJsonArray()) {
                urls.addProperty(id.getAsString(), base + "img/live/" + id.getAsString() + "/" + System.currentTimeMillis() / 30000 + ".png");
            }
            JsonObject reply = new JsonObject();
            reply.add("urls", urls);
            return Reply.json(reply);
        }
        if (!tokens.containsKey(q.getOrDefault("token", ""))) {
            return Reply.text("text/plain", "invalid token");
        }
        String epg = str(data, "epg");
        if (path.startsWith(epg + "/")) {
            path = path.substring(epg.length() + 1);
        }
        switch (path) {
            case "ad/get":
                return Reply.json(ads(base));
            case "yoong/skin/manger/get":
                return Reply.json(skins(base, q.getOrDefault("type", "")));
            case "rcmb/get": {
                JsonObject tabs = new JsonObject();
                boolean vip = "1".equals(q.get("type"));
                tabs.addProperty("id", vip ? 101 : 100);
                tabs.addProperty("name", vip ? "VIP" : "首页");
                JsonArray items = new JsonArray();
                for (JsonElement column : data.getAsJsonArray(vip ? "vipColumns" : "homeColumns")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("title", column.getAsJsonArray().get(0).getAsString());
                    item.addProperty("value", column.getAsJsonArray().get(1).getAsString());
                    item.addProperty("type", 1);
                    item.addProperty("isRcmb", 1);
                    items.add(item);
                }
                tabs.add("rcmbItems", items);
                JsonArray reply = new JsonArray();
                reply.add(tabs);
                return Reply.json(reply);
            }
            case "rcmb/model/get":
                return Reply.json(rcmbPage(base, Integer.parseInt(q.getOrDefault("columnid", "0")), q.getOrDefault("code", "0")));
            case "rcmb/v3/get":
            case "rcmb/v2/get":
                return Reply.json(rcmbItems(base, q));
            case "column/get": {
                JsonArray columns = new JsonArray();
                for (JsonElement column : data.getAsJsonArray("columns")) {
                    if (q.getOrDefault("pid", "0").equals(column.getAsJsonObject().get("pid").getAsString())) {
                        columns.add(column);
                    }
                }
                return Reply.json(columns);
            }
            case "column/sync": {
                JsonArray syncs = new JsonArray();
                for (JsonElement column : data.getAsJsonArray("columns")) {
                    int id = column.getAsJsonObject().get("id").getAsInt();
                    syncs.add(object("columnId", id, "sync", (data.toString().hashCode() & 0xffff) + id));
                }
                return Reply.json(syncs);
            }
            case "media/get":
                return Reply.json(mediaList(base, q, false));
            case "media/search":
                return Reply.json(mediaList(base, q, true));
            case "media/detail": {
                JsonObject media = media(q.getOrDefault("mediaid", ""));
                return media == null ? Reply.text("text/plain", "invalid media") : Reply.json(mediaJson(base, media, true));
            }
            case "media/relates": {
                JsonObject media = media(q.getOrDefault("mediaid", ""));
                JsonArray relates = new JsonArray();
                int number = Integer.parseInt(q.getOrDefault("number", "6"));
                for (JsonElement other : data.getAsJsonArray("media")) {
                    JsonObject o = other.getAsJsonObject();
                    if (media != null && o != media && o.get("meta").equals(media.get("meta")) && relates.size() < number) {
                        relates.add(mediaJson(base, o, false));
                    }
                }
                return Reply.json(relates);
            }
            case "category/get": {
                JsonArray categories = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("categories")) {
                    JsonObject category = c.getAsJsonObject();
                    if (q.getOrDefault("columnid", "").equals(category.get("columnId").getAsString())) {
                        categories.add(category(base, category));
                    }
                }
                return Reply.json(categories);
            }
            case "epg/get":
                return Reply.json(guide(q.getOrDefault("mediaid", ""), Long.parseLong(q.get("startutc")),
                        Long.parseLong(q.get("endutc"))));
            case "live/playback/list":
                return Reply.json(playbackList(base, q));
            case "year/list": {
                JsonArray years = new JsonArray();
                int oldest = Integer.MAX_VALUE;
                for (JsonElement year : data.getAsJsonArray("years")) {
                    years.add(object("id", year.getAsInt(), "name", year.getAsString(), "year", year.getAsInt()));
                    oldest = Math.min(oldest, year.getAsInt());
                }
                // Then "更早", the years before those (a year "-N" asks media/get for N and before).
                years.add(object("id", 0, "name", "更早", "year", 1 - oldest));
                return Reply.json(years);
            }
            case "area/list": {
                JsonArray areas = new JsonArray();
                int id = 1;
                for (JsonElement area : data.getAsJsonArray("areas")) {
                    areas.add(object("id", id++, "title", area.getAsString()));
                }
                return Reply.json(areas);
            }
            case "hotword/list": {
                JsonArray words = new JsonArray();
                int id = 1;
                for (JsonElement word : data.getAsJsonArray("hotwords")) {
                    words.add(object("id", id++, "name", word.getAsString()));
                }
                return Reply.json(words);
            }
            case "image/live": {
                JsonObject map = new JsonObject();
                for (JsonElement m : data.getAsJsonArray("media")) {
                    if (m.getAsJsonObject().has("live")) {
                        String id = str(m.getAsJsonObject(), "id");
                        map.addProperty(id, base + "img/logo/" + id + ".png");
                    }
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 200);
                reply.add("liveImageMap", map);
                return Reply.json(reply);
            }
            case "media/people/list": {
                JsonArray stars = new JsonArray();
                String names = q.getOrDefault("names", "");
                for (JsonElement s : data.getAsJsonArray("stars")) {
                    JsonObject star = s.getAsJsonObject().deepCopy();
                    if (names.contains("\"" + str(star, "name") + "\"")) {
                        star.addProperty("imageUrl", base + "img/star/" + str(star, "id") + ".png");
                        star.addProperty("type", q.getOrDefault("type", "1"));
                        stars.add(star);
                    }
                }
                return Reply.json(stars);
            }
            case "quality/get": {
                JsonArray qualities = new JsonArray();
                for (JsonElement quality : data.getAsJsonArray("qualities")) {
                    qualities.add(object("id", quality.getAsJsonArray().get(0).getAsInt(), "title",
                            quality.getAsJsonArray().get(1).getAsString()));
                }
                return Reply.json(qualities);
            }
            case "screen/bookmarks": {
                JsonArray marks = new JsonArray();
                Map<String, String> form = LocalServer.parseForm(request.text());
                for (JsonElement id : JsonParser.parseString(form.getOrDefault("list", "[]")).getAsJsonArray()) {
                    JsonObject media = media(id.isJsonObject() ? str(id.getAsJsonObject(), "mediaId") : id.getAsString());
                    if (media != null) {
                        marks.add(object("code", str(media, "id"), "mediaId", str(media, "id"), "columnId",
                                media.get("columnId").getAsInt(), "serial", 1, "meta", media.get("meta").getAsInt(),
                                "title", str(media, "title"), "image", base + "img/media/" + str(media, "id") + ".png"));
                    }
                }
                return Reply.json(marks);
            }
            default:
                return null;
        }
    }

    private JsonArray liveShield(String mediaId) {
        JsonArray windows = new JsonArray();
        JsonArray hours = data.getAsJsonObject("liveShield").getAsJsonArray(mediaId);
        long day = dayStart(System.currentTimeMillis());
        for (int i = 0; hours != null && i < hours.size(); i++) {
            JsonArray window = hours.get(i).getAsJsonArray();
            windows.add(object("mediaId", mediaId, "startUtc", day + window.get(0).getAsLong() * 3600000L,
                    "endUtc", day + window.get(1).getAsLong() * 3600000L, "id", i + 1));
        }
        return windows;
    }

    /** The ads by column: {columnId: [ad...]}, pictures of this server. */
    private JsonObject ads(String base) {
        JsonObject map = new JsonObject();
        for (JsonElement a : data.getAsJsonArray("ads")) {
            JsonObject ad = a.getAsJsonObject().deepCopy();
            String column = str(ad, "columnId");
            ad.addProperty("content", base + "img/ad/" + str(ad, "id") + ".png");
            if (!str(ad, "linkUrl").isEmpty()) {
                ad.addProperty("linkUrl", base + str(ad, "linkUrl").substring(1));
            }
            if (ad.has("contentType")) {
                ad.add("contentBean", object("typeId", str(ad, "contentType"), "columnId", str(ad, "contentColumn"),
                        "metaId", str(ad, "contentMeta"), "title", str(ad, "title"), "content", str(ad, "content"),
                        "extend", str(ad, "contentExtend").replaceFirst("^/", base)));
            }
            if (!map.has(column)) {
                map.add(column, new JsonArray());
            }
            map.getAsJsonArray(column).add(ad);
        }
        return map;
    }

    private JsonArray skins(String base, String type) {
        JsonArray skins = new JsonArray();
        for (JsonElement s : data.getAsJsonArray("skins")) {
            JsonObject skin = s.getAsJsonObject().deepCopy();
            String id = str(skin, "themeId");
            skin.addProperty("previewImage", base + "img/skin/" + id + "/preview.png");
            JsonArray images = new JsonArray();
            // The four tabs (types 1-4), each unchecked (state 0) and checked (state 1); the checked label in the skin's colour.
            for (int i = 1; i <= 4; i++) {
                for (int state = 0; state <= 1; state++) {
                    JsonObject image = new JsonObject();
                    image.addProperty("imageUrl", base + "img/skin/" + id + "/" + i + "/" + state + ".png");
                    image.addProperty("isBigImage", i == 1 ? 1 : 0);
                    image.addProperty("state", state);
                    image.addProperty("title", "tab" + i);
                    image.addProperty("type", i);
                    image.addProperty("wordsColor", state == 0 ? "#333333" : str(skin, "backColor"));
                    images.add(image);
                }
            }
            skin.add("imageBeanList", images);
            skins.add(skin);
        }
        return skins;
    }

    /**
     * rcmb/model/get: [{epgId, columnId, columnName, rcmb:[{rcmbId, mode, title, ..., items, rows}]}]; a topic page
     * (code other than 0) is the data file's page "column-code". A slot's entry is a media id or an item of its own;
     * a grid slot (layout = tiles a line) also has its rows: the first page of tiles, then the "换一换" row if any.
     */
    private JsonArray rcmbPage(String base, int columnId, String code) {
        JsonArray slots = new JsonArray();
        JsonArray page = data.getAsJsonObject("pages").getAsJsonArray(columnId + ("0".equals(code) ? "" : "-" + code));
        for (int i = 0; page != null && i < page.size(); i++) {
            JsonObject slot = page.get(i).getAsJsonObject().deepCopy();
            JsonArray ids = slot.remove("media").getAsJsonArray();
            slot.addProperty("columnId", columnId);
            slot.addProperty("columnName", columnTitle(columnId));
            slot.addProperty("showTitle", 1);
            JsonArray items = new JsonArray();
            for (JsonElement id : ids) {
                // An entry is a media id, an item of its own, or a media id ("media") with another item type.
                JsonObject own = id.isJsonObject() ? id.getAsJsonObject() : null;
                JsonObject item = own == null || own.has("media") ? item(base, media(own == null ? id.getAsString() : str(own, "media")), 0) : own;
                if (own != null && own.has("media")) {
                    item.add("type", own.get("type"));
                } else if (own != null) {
                    // an item of its own (a link, a star) gets its own pictures, as a media tile has
                    pictures(item, base + "img/item/" + str(slot, "rcmbId") + "/" + items.size());
                }
                if (num(slot, "playBack") == 1 && own == null) {
                    // A catch-up slot's channel is a media tile leading to the channel's recording (its code).
                    item.addProperty("type", 3);
                    item.getAsJsonObject("values").addProperty("hfCode", str(media(id.getAsString()), "code"));
                    // the start of the recording (live/playback/list's startUtc)
                    item.getAsJsonObject("values").addProperty("startUTC", dayStart(System.currentTimeMillis()));
                }
                if (item.has("values") && str(item.getAsJsonObject("values"), "url").startsWith("/")) {
                    item.getAsJsonObject("values").addProperty("url", base + str(item.getAsJsonObject("values"), "url").substring(1));
                }
                item.addProperty("rcmbId", Integer.parseInt(str(slot, "rcmbId")));
                items.add(item);
            }
            slot.add("items", items);
            if (num(slot, "mode") == 3) {
                // A grid slot's items in rows (GeneralMediaView shows rows, not items): the first page of its tiles,
                // its layout's count a line (else up to three), then its "换一换" row if it has one.
                int line = slot.has("layout") ? Integer.parseInt(str(slot, "layout")) : Math.min(3, Math.max(1, items.size()));
                int rowCount = slot.has("row") ? num(slot, "row") : (items.size() + line - 1) / line;
                JsonObject row = new JsonObject();
                row.addProperty("line", line);
                row.addProperty("row", rowCount);
                JsonArray tiles = new JsonArray();
                for (int t = 0; t < Math.min(items.size(), line * rowCount); t++) {
                    tiles.add(items.get(t));
                }
                row.add("items", tiles);
                JsonArray rows = new JsonArray();
                rows.add(row);
                if (slot.has("replace")) {
                    JsonObject swap = new JsonObject();
                    swap.addProperty("type", 6);
                    swap.addProperty("title", str(slot, "replace"));
                    JsonObject tools = new JsonObject();
                    tools.addProperty("line", 1);
                    tools.addProperty("row", 1);
                    tools.add("items", new JsonArray());
                    tools.getAsJsonArray("items").add(swap);
                    rows.add(tools);
                }
                slot.add("rows", rows);
            }
            slots.add(slot);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("epgId", str(data, "epg"));
        reply.addProperty("columnId", columnId);
        reply.addProperty("columnName", columnTitle(columnId));
        reply.add("rcmb", slots);
        JsonArray list = new JsonArray();
        list.add(reply);
        return list;
    }

    /** rcmb/v3/get: the items of one slot, a page at a time; each call of "换一换" asks for the next page. */
    private JsonArray rcmbItems(String base, Map<String, String> q) {
        JsonArray all = new JsonArray();
        for (String key : data.getAsJsonObject("pages").keySet()) {
            String[] page = (key + "-0").split("-");
            for (JsonElement slot : rcmbPage(base, Integer.parseInt(page[0]), page[1]).get(0).getAsJsonObject().getAsJsonArray("rcmb")) {
                if (str(slot.getAsJsonObject(), "rcmbId").equals(q.getOrDefault("rcmbId", ""))) {
                    all = slot.getAsJsonObject().getAsJsonArray("items");
                }
            }
        }
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("pagesize", "10")));
        int index = Integer.parseInt(q.getOrDefault("pageindex", "0"));
        JsonObject page = new JsonObject();
        page.addProperty("totalcount", all.size());
        page.addProperty("pagecount", (all.size() + size - 1) / size);
        JsonArray list = new JsonArray();
        for (int i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) {
            list.add(all.get(i));
        }
        page.add("list", list);
        JsonArray reply = new JsonArray();
        reply.add(page);
        return reply;
    }

    /** A tile's three pictures under one path: landscape, poster and thumbnail. */
    private static void pictures(JsonObject item, String path) {
        item.addProperty("imageUrl", path + "/h.png");
        item.addProperty("posterUrl", path + "/v.png");
        item.addProperty("thumbnailUrl", path + "/t.png");
    }

    private JsonObject item(String base, JsonObject media, int rcmbId) {
        String id = str(media, "id");
        JsonObject item = new JsonObject();
        item.addProperty("title", str(media, "title"));
        item.addProperty("subtitle", str(media, "description"));
        item.addProperty("type", media.has("live") ? 1 : 3);
        if (media.has("live")) {
            item.addProperty("tVTitle", str(media, "title"));
        }
        item.addProperty("rcmbId", rcmbId);
        item.addProperty("columnId", media.get("columnId").getAsInt());
        pictures(item, base + "img/media/" + id);
        JsonObject values = new JsonObject();
        values.addProperty("mediaId", id);
        values.addProperty("columnId", media.get("columnId").getAsInt());
        values.addProperty("meta", media.get("meta").getAsInt());
        values.addProperty("isPay", num(media, "isPay"));
        values.addProperty("price", num(media, "price"));
        values.addProperty("consumeType", num(media, "consumeType"));
        values.addProperty("serial", str(media, "serials"));
        values.addProperty("score", 80);
        values.addProperty("categoryId", media.has("categoryIds") ? media.getAsJsonArray("categoryIds").get(0).getAsString() : "");
        item.add("values", values);
        return item;
    }

    /** media/get (columnid, categoryids, area number, year or "-year" and before, sort, paging; column 99 = the VIP products) and media/search. */
    private JsonObject mediaList(String base, Map<String, String> q, boolean search) {
        List<JsonObject> found = new ArrayList<>();
        String column = q.getOrDefault("columnid", "");
        if ("99".equals(column)) {
            for (JsonElement p : data.getAsJsonArray("products")) {
                JsonObject product = p.getAsJsonObject().deepCopy();
                product.addProperty("columnId", 99);
                product.addProperty("image", base + "img/product/" + str(product, "id") + ".png");
                product.addProperty("thumbnail", base + "img/product/" + str(product, "id") + "/t.png");
                product.addProperty("protocolName", "会员服务协议");
                product.addProperty("protocolUrl", base + "html/protocol.html");
                product.addProperty("codexName", "购买规则");
                product.addProperty("codexUrl", base + "html/codex.html");
                found.add(product);
            }
        }
        for (JsonElement m : data.getAsJsonArray("media")) {
            JsonObject media = m.getAsJsonObject();
            boolean match = search ? matches(media, "title", q.get("title")) || matches(media, "actor", q.get("actor"))
                    || matches(media, "director", q.get("director"))
                    : (column.isEmpty() || column.equals(str(media, "columnId")) || isChild(media, column))
                    && (q.get("categoryids") == null || media.has("categoryIds") && media.get("categoryIds").toString()
                    .contains(q.get("categoryids")))
                    && (q.get("area") == null || q.get("area").equals(areaId(media)))
                    && (q.get("year") == null || q.get("year").equals(str(media, "year")) || q.get("year").startsWith("-")
                    && !str(media, "year").isEmpty() && num(media, "year") <= -Integer.parseInt(q.get("year")))
                    && (q.get("title") == null || matches(media, "title", q.get("title")));
            if (match) {
                found.add(mediaJson(base, media, false));
            }
        }
        if ("time".equals(q.get("sort"))) {
            found.sort((a, b) -> Integer.compare(num(b, "year"), num(a, "year")));
        }
        int size = Integer.parseInt(q.getOrDefault("pagesize", "20"));
        size = size > 0 ? size : Math.max(1, found.size()); // 0 or less: all
        int index = Integer.parseInt(q.getOrDefault("pageindex", "0"));
        JsonArray list = new JsonArray();
        for (int i = index * size; i < Math.min(found.size(), (index + 1) * size); i++) {
            list.add(found.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("totalcount", found.size());
        reply.addProperty("pagecount", (found.size() + size - 1) / size);
        reply.add("list", list);
        return reply;
    }

    /** The media's area as area/list numbers it (from 1). */
    private String areaId(JsonObject media) {
        JsonArray areas = data.getAsJsonArray("areas");
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getAsString().equals(str(media, "area"))) {
                return String.valueOf(i + 1);
            }
        }
        return "";
    }

    private boolean isChild(JsonObject media, String column) {
        return str(column(num(media, "columnId")), "pid").equals(column);
    }

    private static boolean matches(JsonObject media, String key, String value) {
        return value != null && !value.isEmpty() && str(media, key).contains(value);
    }

    private JsonObject mediaJson(String base, JsonObject media, boolean detail) {
        JsonObject json = media.deepCopy();
        String id = str(media, "id");
        json.addProperty("image", base + "img/media/" + id + "/h.png");
        json.addProperty("poster", base + "img/media/" + id + "/v.png");
        json.addProperty("thumbnail", base + "img/media/" + id + "/t.png");
        // a title's kind, an index of the app's title_type (1 电影, 7 纪录片), as its column gives it; 3 where none does
        int kind = num(column(num(media, "columnId")), "type");
        json.addProperty("type", media.has("live") ? 1 : kind == 0 ? 3 : kind);
        if (media.has("live")) {
            json.addProperty("supportPlayback", 1); // every channel's past programmes play back (guide, playseek)
        }
        int serials = num(media, "serials");
        json.addProperty("totalSerial", serials);
        json.addProperty("curSerial", serials);
        json.addProperty("playCount", playCounts.getOrDefault(id, 0L));
        JsonArray quality = new JsonArray();
        quality.add("2");
        quality.add("3");
        json.add("quality", quality);
        JsonArray categories = new JsonArray();
        StringBuilder names = new StringBuilder();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (media.has("categoryIds") && media.getAsJsonArray("categoryIds").contains(c.getAsJsonObject().get("id"))) {
                categories.add(category(base, c.getAsJsonObject()));
                names.append(names.length() > 0 ? "/" : "").append(str(c.getAsJsonObject(), "title"));
            }
        }
        json.add("categoryList", categories);
        json.addProperty("category", names.toString());
        // A live channel's player takes its URLs from the channel list's bean (VideoPlayerMedia.setMediaBean).
        if (detail || media.has("live")) {
            JsonArray urls = new JsonArray();
            // each episode in quality 3 and, on a path of its own, 4
            for (int i = 0; i < serials * 2; i++) {
                int serial = i % serials + 1;
                JsonObject url = new JsonObject();
                url.addProperty("url", "mop://" + id + "_" + serial + (i < serials ? "" : "_hd"));
                url.addProperty("serial", serial);
                url.addProperty("quality", i < serials ? 3 : 4);
                url.addProperty("videoFormat", num(media, "videoFormat"));
                url.addProperty("title", str(media, "title") + (serials > 1 ? " 第" + serial + "集" : ""));
                url.addProperty("duration", 60);
                url.addProperty("thumbnail", base + "img/media/" + id + "/" + serial + ".png");
                url.addProperty("isfinal", serial == serials);
                url.addProperty("hdId", id + "_" + serial + "_hd");
                url.addProperty("sdId", id + "_" + serial + "_sd");
                urls.add(url);
            }
            for (int i = 0, n = media.has("live") ? urls.size() : 0; i < n; i++) {
                // A channel (the source of its recordings) has its streams in quality 3 too.
                JsonObject hd = urls.get(i).getAsJsonObject().deepCopy();
                hd.addProperty("quality", 3);
                urls.add(hd);
            }
            json.add("urls", urls);
            json.addProperty("pagecount", 1);
        }
        return json;
    }

    private JsonObject category(String base, JsonObject category) {
        JsonObject json = category.deepCopy();
        json.addProperty("image", base + "img/category/" + str(category, "id") + ".png");
        json.addProperty("thumbnail", base + "img/category/" + str(category, "id") + "/t.png");
        JsonObject extend = new JsonObject();
        extend.addProperty("isPay", num(category, "isPay"));
        extend.addProperty("price", num(category, "price"));
        extend.addProperty("playModel", num(category, "playModel"));
        extend.addProperty("consumeType", num(category, "isPay") > 0 ? 2 : 0);
        json.add("extend", extend);
        return json;
    }

    /** The guide of a channel: the data file's programmes in turn, 2 hours each from midnight, for the window. */
    private JsonArray guide(String mediaId, long start, long end) {
        JsonArray guide = new JsonArray();
        JsonObject channel = media(mediaId);
        if (channel == null || !channel.has("live")) {
            return guide;
        }
        JsonArray titles = data.getAsJsonArray("programmes");
        long slot = 2 * 3600000L;
        for (long at = dayStart(start); at <= end; at += slot) {
            if (at + slot > start) {
                int n = (int) ((at / slot) % titles.size());
                guide.add(object("title", titles.get((n + mediaId.hashCode() % titles.size() + titles.size()) % titles.size())
                        .getAsString(), "startUtc", at, "endUtc", at + slot));
            }
        }
        return guide;
    }

    /** Catch-up records: the guide's past programmes of each channel over the last day. */
    private JsonArray playbackList(String base, Map<String, String> q) {
        List<JsonObject> records = new ArrayList<>();
        long now = System.currentTimeMillis();
        int id = 1;
        for (JsonElement m : data.getAsJsonArray("media")) {
            JsonObject channel = m.getAsJsonObject();
            if (!channel.has("live")) {
                continue;
            }
            String code = str(channel, "code");
            JsonObject record = object("code", code, "mediaId", str(channel, "id"), "id", id++, "title",
                    str(channel, "title"), "columnId", 18, "meta", 3, "description", str(channel, "description"),
                    "imageUrl", base + "img/playback/" + code + ".png", "startUtc", dayStart(now));
            // the channel's categories of the catch-up column
            JsonArray categories = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("categories")) {
                if (num(c.getAsJsonObject(), "columnId") == 18 && channel.has("categoryIds")
                        && channel.getAsJsonArray("categoryIds").contains(c.getAsJsonObject().get("id"))) {
                    categories.add(c.getAsJsonObject().get("id"));
                }
            }
            record.add("categoryIds", categories);
            JsonArray detail = new JsonArray();
            int series = 1;
            for (JsonElement p : guide(str(channel, "id"), now - 86400000L, now)) {
                JsonObject programme = p.getAsJsonObject();
                if (programme.get("endUtc").getAsLong() > now) {
                    continue;
                }
                detail.add(object("title", str(programme, "title"), "startUtc", programme.get("startUtc").getAsLong(),
                        "endUtc", programme.get("endUtc").getAsLong(), "mediaId", str(channel, "id"), "columnId", 18,
                        "description", "", "imageUrl", base + "img/playback/" + code + "/" + series + ".png",
                        "series", String.valueOf(series++), "urls", "mop://" + str(channel, "id") + "_1"));
            }
            record.add("detail", detail);
            String wanted = q.get("code");
            String category = q.getOrDefault("categoryIds", "");
            boolean inCategory = category.isEmpty() || category.equals("-1");
            for (JsonElement c : categories) {
                inCategory |= c.getAsString().equals(category);
            }
            if (inCategory && (wanted == null || wanted.isEmpty() || wanted.equals(code) || wanted.equals("-1"))) {
                records.add(record);
            }
        }
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("pagesize", "20")));
        int index = Integer.parseInt(q.getOrDefault("pageindex", "0"));
        JsonArray list = new JsonArray();
        for (int i = index * size; i < Math.min(records.size(), (index + 1) * size); i++) {
            list.add(records.get(i));
        }
        JsonObject page = object("pageSize", size, "startIndex", index * size, "totalCount", records.size());
        page.add("records", list);
        JsonArray reply = new JsonArray();
        reply.add(page);
        return reply;
    }

    // ---- static files: config_me.xml, the upgrade record ----

    private Reply publicFiles(Request request) throws Exception {
        String base = "http://" + request.host + ":" + EPGS + "/";
        switch (request.path) {
            case "/public/apk/config_me.xml": {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<config>\n");
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("config").entrySet()) {
                    xml.append("  <").append(e.getKey()).append('>').append(e.getValue().getAsString())
                            .append("</").append(e.getKey()).append(">\n");
                }
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("configLinks").entrySet()) {
                    xml.append("  <").append(e.getKey()).append('>').append(base).append(e.getValue().getAsString())
                            .append("</").append(e.getKey()).append(">\n");
                }
                return Reply.text("text/xml; charset=utf-8", xml.append("</config>\n").toString());
            }
            case "/public/upgrade/jstv/upgrade.xml": {
                JsonObject release = data.getAsJsonObject("release");
                String apkUrl = "http://" + request.host + ":" + HTTP + "/apk/misavel-" + str(release, "versionName") + ".apk";
                String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<android>\n  <app isupgrade=\"true\""
                        + " package_name=\"com.android.wjtv\" version_name=\"" + str(release, "versionName")
                        + "\" version_code=\"" + str(release, "versionCode") + "\" url=\"" + apkUrl + "\" md5=\""
                        + md5(apk) + "\" interactive=\"" + (!release.has("interactive") || release.get("interactive").getAsBoolean()) + "\" message=\"" + str(release, "message") + "\" message_zh=\""
                        + str(release, "message") + "\"/>\n</android>\n";
                return Reply.text("text/xml; charset=utf-8", xml);
            }
            case "/public/images/default_land.png":
                return new Reply(200, "image/png", LocalServer.png(request.path.hashCode()));
            default:
                return null;
        }
    }

    // ---- EPGX ----

    private Reply epgx(String call, Request request) {
        Map<String, String> q = request.query;
        if (call.equals("token/get")) {
            String user = tokens.get(q.getOrDefault("token", ""));
            return Reply.json(user == null ? envelope(-4, null) : envelope(100, token(user)));
        }
        boolean open = call.startsWith("media/favorite/");
        String user = tokens.get(q.getOrDefault("ACCESS_TOKEN", ""));
        if (!open && user == null) {
            return Reply.json(envelope(-4, null));
        }
        JsonElement body = request.body.length == 0 ? new JsonObject() : JsonParser.parseString(request.text());
        JsonObject o = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        switch (call) {
            case "media/favorite/new":
                favourites.computeIfAbsent(str(o, "userId"), k -> new ArrayList<>()).remove(str(o, "mediaId"));
                favourites.get(str(o, "userId")).add(0, str(o, "mediaId"));
                return Reply.json(envelope(100, null));
            case "media/favorite/cancel":
                favourites.computeIfAbsent(str(o, "userId"), k -> new ArrayList<>()).remove(str(o, "mediaId"));
                return Reply.json(envelope(100, null));
            case "media/reservation/get": {
                JsonArray list = new JsonArray();
                for (JsonObject r : reservations.getOrDefault(q.getOrDefault("userId", user), new ArrayList<>())) {
                    if (!q.containsKey("mediaId") || q.get("mediaId").equals(str(r, "mediaId"))) {
                        list.add(r);
                    }
                }
                return Reply.json(list);
            }
            case "media/reservation/set": {
                o.addProperty("id", reservations.values().stream().mapToInt(List::size).sum() + 1);
                o.addProperty("createUtc", System.currentTimeMillis());
                reservations.computeIfAbsent(str(o, "userId"), k -> new ArrayList<>()).add(o);
                return Reply.json(envelope(100, null));
            }
            case "media/play/v2/playCount": {
                JsonObject counts = new JsonObject();
                long media = playCounts.getOrDefault(q.getOrDefault("mediaId", ""), 0L);
                long column = 0;
                long category = 0;
                for (JsonElement m : data.getAsJsonArray("media")) {
                    long n = playCounts.getOrDefault(str(m.getAsJsonObject(), "id"), 0L);
                    column += str(m.getAsJsonObject(), "columnId").equals(q.get("columnId")) ? n : 0;
                    category += q.containsKey("categoryId") && m.getAsJsonObject().has("categoryIds") && m.getAsJsonObject()
                            .get("categoryIds").toString().contains(q.get("categoryId")) ? n : 0;
                }
                counts.addProperty("mediaId", q.getOrDefault("mediaId", ""));
                counts.addProperty("mediaTotal", media);
                counts.addProperty("columnTotal", column);
                counts.addProperty("categoryTotal", category);
                counts.addProperty("total", media + column + category);
                return Reply.json(envelope(100, counts));
            }
            case "media/comments/v2/add": {
                if (URLDecoder.decode(str(o, "content"), StandardCharsets.UTF_8).contains("禁")) { // the app sends it URL-encoded
                    return Reply.json(envelope(-9, null));
                }
                JsonObject comment = object("id", comments.size() + 1, "pid", num(o, "pid"), "user", str(o, "user"),
                        "at", str(o, "at"), "mediaId", str(o, "mediaId"), "content", str(o, "content"), "likes", 0,
                        "state", 1, "createUtc", System.currentTimeMillis(), "level", str(o, "level"));
                comment.add("likedBy", new JsonArray());
                comments.add(comment);
                JsonObject reply = comment.deepCopy();
                reply.remove("likedBy");
                return Reply.json(envelope(100, reply));
            }
            case "media/comments/v2/list": {
                JsonArray list = new JsonArray();
                for (int i = comments.size() - 1; i >= 0; i--) {
                    JsonObject c = comments.get(i);
                    if (num(c, "pid") == 0 && str(c, "mediaId").equals(q.getOrDefault("mediaId", ""))) {
                        JsonObject shown = comment(c, q.get("user"));
                        JsonArray childs = new JsonArray();
                        for (JsonObject child : comments) {
                            if (num(child, "pid") == num(c, "id")) {
                                childs.add(comment(child, q.get("user")));
                            }
                        }
                        shown.add("childs", childs);
                        list.add(shown);
                    }
                }
                JsonObject reply = envelope(100, null);
                reply.addProperty("totalRecord", list.size());
                reply.addProperty("totalPageCount", 1);
                reply.add("list", list);
                return Reply.json(reply);
            }
            case "media/comments/like": {
                for (JsonObject c : comments) {
                    if (str(c, "id").equals(str(o, "commentId")) && !c.getAsJsonArray("likedBy").toString()
                            .contains("\"" + str(o, "user") + "\"")) {
                        c.getAsJsonArray("likedBy").add(str(o, "user"));
                        c.addProperty("likes", num(c, "likes") + 1);
                        return Reply.json(envelope(100, null));
                    }
                }
                return Reply.json(envelope(-1, null));
            }
            case "media/subscribe/set":
                subscriptions.computeIfAbsent(str(o, "userId"), k -> new LinkedHashMap<>()).put(str(o, "mediaId"), o);
                return Reply.json(envelope(100, null));
            case "media/subscribe/get": {
                JsonArray list = new JsonArray();
                for (JsonObject s : subscriptions.getOrDefault(q.getOrDefault("userId", user), new LinkedHashMap<>()).values()) {
                    if (q.getOrDefault("mediaId", "").isEmpty() || q.get("mediaId").equals(str(s, "mediaId"))) {
                        JsonObject shown = s.deepCopy();
                        JsonArray fresh = new JsonArray();
                        JsonObject media = media(str(s, "mediaId"));
                        for (int serial = num(s, "serial") + 1; media != null && serial <= num(media, "serials"); serial++) {
                            fresh.add(object("mediaId", str(s, "mediaId"), "serial", serial));
                        }
                        shown.add("mediaSubscribeNewList", fresh);
                        list.add(shown);
                    }
                }
                return Reply.json(envelope(100, list));
            }
            case "media/subscribe/report":
                for (JsonElement r : body.getAsJsonArray()) {
                    JsonObject s = subscriptions.getOrDefault(str(r.getAsJsonObject(), "userId"), new LinkedHashMap<>())
                            .get(str(r.getAsJsonObject(), "mediaId"));
                    if (s != null) {
                        s.addProperty("serial", num(r.getAsJsonObject(), "serial"));
                    }
                }
                return Reply.json(envelope(100, null));
            case "media/subscribe/cancel":
                return Reply.json(envelope(subscriptions.getOrDefault(str(o, "userId"), new LinkedHashMap<>())
                        .remove(str(o, "mediaId")) != null ? 100 : -1, null));
            case "media/play/history/set":
                for (JsonElement h : body.getAsJsonArray()) {
                    JsonObject entry = h.getAsJsonObject();
                    Map<String, JsonObject> mine = history.computeIfAbsent(str(entry, "userId"), k -> new LinkedHashMap<>());
                    mine.remove(str(entry, "mediaId"));
                    mine.put(str(entry, "mediaId"), entry);
                    playCounts.merge(str(entry, "mediaId"), 1L, Long::sum);
                }
                return Reply.json(envelope(100, null));
            case "media/play/history/get": {
                List<JsonObject> mine = new ArrayList<>(history.getOrDefault(q.getOrDefault("userId", user),
                        new LinkedHashMap<>()).values());
                java.util.Collections.reverse(mine);
                int size = Math.max(1, Integer.parseInt(q.getOrDefault("pagesize", "30")));
                int index = Math.max(1, Integer.parseInt(q.getOrDefault("pageindex", "1")));
                JsonArray list = new JsonArray();
                for (int i = (index - 1) * size; i < Math.min(mine.size(), index * size); i++) {
                    list.add(mine.get(i));
                }
                JsonObject reply = envelope(100, null);
                reply.remove("data");
                reply.addProperty("totalRecord", mine.size());
                reply.addProperty("totalPageCount", (mine.size() + size - 1) / size);
                reply.add("list", list);
                return Reply.json(reply);
            }
            case "media/play/history/remove":
                for (JsonElement h : body.getAsJsonArray()) {
                    history.getOrDefault(str(h.getAsJsonObject(), "userId"), new LinkedHashMap<>())
                            .remove(str(h.getAsJsonObject(), "mediaId"));
                }
                return Reply.json(noData(100));
            case "ticket/list": {
                JsonArray list = new JsonArray();
                for (JsonObject t : tickets.getOrDefault(q.getOrDefault("userId", user), new ArrayList<>())) {
                    list.add(object("title", str(t, "title"), "totalAmount", num(t, "totalAmount"), "failureTime",
                            t.get("failureTime").getAsLong()));
                }
                return Reply.json(envelope(100, list));
            }
            default:
                return null;
        }
    }

    private JsonObject comment(JsonObject c, String viewer) {
        JsonObject shown = c.deepCopy();
        boolean liked = shown.remove("likedBy").toString().contains("\"" + viewer + "\"");
        shown.addProperty("isLike", liked ? 1 : 0);
        JsonObject author = users.get(str(c, "user"));
        shown.addProperty("nickName", author == null ? str(c, "user") : str(author, "nickName"));
        shown.addProperty("photo", author == null ? "" : str(author, "photo"));
        return shown;
    }

    // ---- SMP API ----

    private Reply smp(String call, Request request) {
        Map<String, String> q = request.query;
        if (call.equals("token/get")) {
            String user = tokens.get(q.getOrDefault("token", ""));
            return Reply.json(user == null ? envelope(-4, null) : envelope(100, token(user)));
        }
        String token = q.containsKey("ACCESS_TOKEN") ? q.get("ACCESS_TOKEN") : request.headers.getFirst("ACCESS_TOKEN");
        String caller = tokens.get(token == null ? "" : token);
        if (caller == null) {
            return Reply.json(call.startsWith("inviteCode/") || call.startsWith("users/modifyMobile")
                    || call.startsWith("users/push/") ? noData(-4) : envelope(-4, null));
        }
        JsonObject o = request.body.length == 0 || !request.text().trim().startsWith("{") ? new JsonObject()
                : JsonParser.parseString(request.text()).getAsJsonObject();
        String userId = q.containsKey("userId") ? q.get("userId") : o.has("userId") ? str(o, "userId") : caller;
        JsonObject account = users.get(userId);
        switch (call) {
            case "users/getUserInfo": {
                if (account == null) {
                    return Reply.json(envelope(-1002, null));
                }
                JsonObject info = object("id", userId, "userId", userId, "nickName", str(account, "nickName"),
                        "photo", str(account, "photo"), "birthday", str(account, "birthday"), "sex", num(account, "sex"),
                        "mobile", account.has("mobile") ? str(account, "mobile") : userId, "level",
                        orders.getOrDefault(userId, new ArrayList<>()).isEmpty() ? "0" : "1", "isLocal", "0",
                        "thirdpartChannel", str(account, "platform"), "thirdpartId", str(account, "thirdPartyId"));
                return Reply.json(envelope(100, info));
            }
            case "users/setUserInfo":
                if (account == null) {
                    return Reply.json(envelope(-1002, null));
                }
                if (str(o, "nickName").contains("禁")) {
                    return Reply.json(envelope(-9, null));
                }
                for (String key : new String[] {"nickName", "birthday", "sex"}) {
                    if (o.has(key)) {
                        account.add(key, o.get(key));
                    }
                }
                return Reply.json(message(100, "修改成功"));
            case "users/setUserPhoto": {
                photoUploads++;
                if (photosRefused) {
                    return Reply.json(envelope(-4, null));
                }
                Map<String, Object[]> parts = LocalServer.multipart(request);
                if (account == null || parts.isEmpty()) {
                    return Reply.json(message(-1, "no picture"));
                }
                byte[] photo = (byte[]) parts.values().iterator().next()[1];
                String path = "/photo/" + userId + "/" + md5(photo) + ".png";
                photos.put(path, photo);
                account.addProperty("photo", "http://" + request.host + ":" + HTTP + path);
                return Reply.json(message(100, str(account, "photo")));
            }
            case "users/thirdParty/check":
            case "users/thirdParty/register": {
                String third = o.has("thirdPartyId") ? str(o, "thirdPartyId") : q.getOrDefault("thirdPartyId", "");
                JsonObject linked = null;
                for (JsonObject u : users.values()) {
                    if (third.equals(str(u, "thirdPartyId"))) {
                        linked = u;
                    }
                }
                if (linked == null && call.endsWith("register")) {
                    linked = users.get(str(o, "mobile"));
                    if (linked == null) {
                        linked = object("user", str(o, "mobile"), "password", md5(third.getBytes(StandardCharsets.UTF_8)),
                                "nickName", str(o, "nickName"), "mobile", str(o, "mobile"));
                        users.put(str(o, "mobile"), linked);
                    }
                    linked.addProperty("thirdPartyId", third);
                    linked.addProperty("platform", str(o, "platform"));
                }
                if (linked == null) {
                    return Reply.json(envelope(-1002, null));
                }
                return Reply.json(envelope(100, object("userId", str(linked, "user"), "password",
                        str(linked, "password"), "thirdpartyId", third, "mobile", str(linked, "mobile"))));
            }
            case "users/modifyMobile": {
                if (account == null || !str(o, "mobile").matches("1\\d{10}")) {
                    return Reply.json(noData(-1));
                }
                account.addProperty("mobile", str(o, "mobile"));
                JsonObject reply = noData(100);
                reply.add("data", object("mobile", str(o, "mobile"), "password", str(account, "password"),
                        "thirdpartyId", str(account, "thirdPartyId"), "userId", userId));
                return Reply.json(reply);
            }
            case "users/push/v2/report":
                pushIds.computeIfAbsent(str(o, "user"), k -> new ArrayList<>()).add(str(o, "registrationId"));
                return Reply.json(noData(100));
            case "users/push/v2/relieve":
                pushIds.getOrDefault(str(o, "user"), new ArrayList<>()).remove(str(o, "registrationId"));
                return Reply.json(noData(100));
            case "order/list": {
                JsonArray list = new JsonArray();
                orders.getOrDefault(userId, new ArrayList<>()).forEach(list::add);
                return Reply.json(envelope(100, list));
            }
            case "ticket/list": {
                JsonArray list = new JsonArray();
                tickets.getOrDefault(userId, new ArrayList<>()).forEach(list::add);
                return Reply.json(envelope(100, list));
            }
            case "vip/userInfo":
                return Reply.json(envelope(100, freeVip(userId)));
            case "vip/voucher": {
                JsonObject vip = freeVip(userId);
                JsonElement days = voucherDays(userId, str(o, "authCode"));
                if (days != null && num(vip, "status") == 0) {
                    vip.addProperty("status", 1);
                    vip.addProperty("ticket", str(o, "authCode"));
                }
                JsonArray list = new JsonArray();
                list.add(vip);
                return Reply.json(envelope(days == null ? -1 : 100, list));
            }
            case "vip/activate": {
                JsonObject vip = freeVip(userId);
                if (num(vip, "status") != 1) {
                    return Reply.json(envelope(-1, vip));
                }
                long now = System.currentTimeMillis();
                vip.addProperty("status", 2);
                vip.addProperty("startUtc", now);
                vip.addProperty("endUtc", now + voucherDays(userId, str(vip, "ticket")).getAsLong() * 86400000L);
                // the claimed voucher's product: the app claims a voucher by the product's id
                recordOrder(userId, str(vip, "ticket"), voucherDays(userId, str(vip, "ticket")).getAsInt());
                return Reply.json(envelope(100, vip));
            }
            case "pay/ticket": {
                List<JsonObject> mine = tickets.getOrDefault(userId, new ArrayList<>());
                for (JsonObject t : mine) {
                    if (str(t, "code").equals(str(o, "productId"))) {
                        mine.remove(t);
                        recordOrder(userId, str(o, "productId"), 30);
                        return Reply.json(message(100, "兑换成功"));
                    }
                }
                return Reply.json(message(-1, "没有可用的观影券"));
            }
            case "pay/alipay": {
                // Billing stand-in: hands out an order string; whether it is paid is Alipay's answer (PayTask).
                return Reply.json(message(100, alipayOrder(userId, str(o, "productId"))));
            }
            case "pay/vac": {
                // Billing stand-in: unpaid unless a test recorded the operator's payment; then a monthly order (productType 2).
                if (!vacPayments.remove(userId + " " + str(o, "productId"))) {
                    return Reply.json(message(-1, "运营商计费未开通"));
                }
                recordOrder(userId, str(o, "productId"), 30);
                List<JsonObject> mine = orders.get(userId);
                mine.get(mine.size() - 1).addProperty("productType", 2);
                return Reply.json(message(100, "订购成功"));
            }
            case "feedback/queryFeedbackList": {
                JsonObject reply = envelope(100, null);
                JsonArray list = new JsonArray();
                feedback.getOrDefault(userId, new ArrayList<>()).forEach(list::add);
                reply.add("data", list);
                return Reply.json(reply);
            }
            case "feedback/queryFeedbackState":
                return Reply.json(envelope(100, object("state", feedbackUnread.getOrDefault(userId, "1"))));
            case "feedback/modifyState":
                feedbackUnread.put(userId, "1");
                return Reply.json(envelope(100, object("state", "1")));
            case "feedback/messageAdd":
                addFeedback(userId, str(o, "messageType"), str(o, "content"));
                return Reply.json(message(100, "ok"));
            case "inviteCode/getUserCode": {
                String code = inviteCodes.computeIfAbsent(userId, k -> Integer.toString(Math.abs(k.hashCode()) % 900000 + 100000));
                JsonObject reply = noData(100);
                reply.add("data", object("userCode", code));
                return Reply.json(reply);
            }
            case "inviteCode/reportInfo": {
                String code = str(o, "registercode");
                if (!inviteCodes.containsValue(code)) {
                    return Reply.json(noData(-2051));
                }
                if (invitedBy.containsKey(userId)) {
                    return Reply.json(noData(-1019));
                }
                if (code.equals(inviteCodes.get(userId))) {
                    return Reply.json(noData(-2050));
                }
                invitedBy.put(userId, code);
                return Reply.json(noData(100));
            }
            default:
                return null;
        }
    }

    private JsonElement voucherDays(String userId, String authCode) {
        JsonElement days = data.getAsJsonObject("vouchers").get(authCode);
        return days != null ? days : voucherOffers.getOrDefault(userId, new JsonObject()).get(authCode);
    }

    private JsonObject freeVip(String userId) {
        return freeVip.computeIfAbsent(userId, k -> object("mobile", k, "status", 0, "startUtc", 0, "endUtc", 0, "ticket", ""));
    }

    private void addFeedback(String user, String type, String content) {
        List<JsonObject> thread = feedback.computeIfAbsent(user, k -> new ArrayList<>());
        thread.add(object("messageType", type.isEmpty() ? "1" : type, "content", content, "createUtc", System.currentTimeMillis()));
    }

    // ---- MPS ----

    private Reply mps(String call, Request request) {
        if (call.equals("token")) {
            String user = tokens.get(request.query.getOrDefault("token", ""));
            return Reply.json(user == null ? envelope(-4, null) : envelope(100, token(user)));
        }
        activityRequests++;
        if (activitiesDown) {
            return new Reply(503, "text/plain", new byte[0]);
        }
        if (!tokens.containsKey(request.query.getOrDefault("ACCESS_TOKEN", ""))) {
            return Reply.json(envelope(-4, null));
        }
        JsonArray list = new JsonArray();
        int i = 1;
        for (JsonElement a : data.getAsJsonArray("activities")) {
            JsonObject activity = a.getAsJsonObject().deepCopy();
            String base = "http://" + request.host + ":" + EPGS;
            activity.addProperty("imageUrl", base + "/img/activity/" + i++ + ".png");
            activity.addProperty("url", base + str(activity, "url"));
            list.add(activity);
        }
        JsonObject reply = envelope(100, null);
        reply.add("list", list);
        return Reply.json(reply);
    }

    // ---- multiscreen ----

    /** GetServer/phone and phone/GetStbid over HTTP; the screen session is a socket to the set-top box stand-in. */
    private Reply multiscreen(Request request, List<String> parts) {
        String phone = request.query.getOrDefault("phoneid", "");
        String stb = stbOfPhone.computeIfAbsent(phone, k -> "STB" + Integer.toHexString(k.hashCode() & 0xffffff));
        if (request.path.equals("/phone/GetStbid")) {
            return Reply.json(object("stbid", stb));
        }
        if (request.path.equals("/GetServer/phone")) {
            // MultiscreenUtil.GetServer reads ip and port from the top level of the reply.
            return Reply.json(object("result", 0, "stbid", stb, "ip", request.host, "port", MULTISCREEN + 1));
        }
        return null;
    }

    private void acceptPhones() {
        while (!stbSocket.isClosed()) {
            try {
                Socket phone = stbSocket.accept();
                stbThreads.execute(() -> screenSession(phone));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One phone's keep-alive socket: HTTP/1.1 requests with SessionId; each reply echoes it with Content-Length. */
    private void screenSession(Socket phone) {
        try (Socket socket = phone; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            while (true) {
                String line = readLine(in);
                if (line == null) {
                    return;
                }
                if (line.isEmpty()) {
                    continue;
                }
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h; !(h = readLine(in)).isEmpty(); ) {
                    headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                String target = line.split(" ")[1];
                int status = 200;
                JsonObject answer = object("result", 0);
                if (target.startsWith("/phone/screen") && !target.startsWith("/phone/screenProgress")) {
                    JsonObject command = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    command.addProperty("at", System.currentTimeMillis());
                    synchronized (this) {
                        screens.put(str(command, "phoneid"), command);
                    }
                } else if (target.startsWith("/phone/screenProgress")) {
                    String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
                    JsonObject playing;
                    synchronized (this) {
                        playing = screens.get(LocalServer.parseForm(query).get("phoneid"));
                    }
                    if (playing == null) {
                        status = 404;
                    } else {
                        answer = object("contentid", str(playing, "SDcontentid"), "totalTime", 3600, "time",
                                num(playing, "time") + (System.currentTimeMillis() - playing.get("at").getAsLong()) / 1000,
                                "status", str(playing, "status"));
                    }
                } else if (!target.startsWith("/phone/heart")) {
                    status = 404;
                }
                byte[] reply = answer.toString().getBytes(StandardCharsets.UTF_8);
                out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json"
                        + "\r\nSessionId: " + headers.getOrDefault("sessionid", "0") + "\r\nContent-Length: " + reply.length
                        + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(reply);
                out.flush();
            }
        } catch (IOException | RuntimeException ignored) {
            // the phone went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                return line.length() == 0 ? null : line.toString();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    // ---- helpers ----

    private JsonObject media(String id) {
        for (JsonElement m : data.getAsJsonArray("media")) {
            if (str(m.getAsJsonObject(), "id").equals(id)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject product(String id) {
        for (JsonElement p : data.getAsJsonArray("products")) {
            if (str(p.getAsJsonObject(), "id").equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private String title(String id) {
        JsonObject item = media(id) != null ? media(id) : product(id);
        if (item == null) {
            for (JsonElement c : data.getAsJsonArray("categories")) {
                if (str(c.getAsJsonObject(), "id").equals(id)) {
                    item = c.getAsJsonObject();
                }
            }
        }
        return item == null ? id : str(item, "title");
    }

    private String columnTitle(int id) {
        return str(column(id), "title");
    }

    private JsonObject column(int id) {
        for (JsonElement c : data.getAsJsonArray("columns")) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) {
                return c.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static Reply status(int status) {
        return new Reply(status, "text/plain", new byte[0]);
    }

    private static JsonObject envelope(int code, Object data) {
        JsonObject reply = noData(code);
        if (data instanceof JsonElement) {
            reply.add("data", (JsonElement) data);
        } else if (data != null) {
            reply.addProperty("data", data.toString());
        }
        return reply;
    }

    /** The envelope without data (what the strict Jackson beans take). */
    private static JsonObject noData(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("success", code == 100);
        reply.addProperty("message", code == 100 ? "ok" : code == -3 || code == -4 ? "invalid token" : "failed");
        return reply;
    }

    private static JsonObject message(int code, String message) {
        JsonObject reply = noData(code);
        reply.addProperty("message", message);
        reply.addProperty("data", message);
        return reply;
    }

    static JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Number) {
                object.addProperty((String) pairs[i], (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty((String) pairs[i], (Boolean) value);
            } else {
                object.addProperty((String) pairs[i], value == null ? "" : value.toString());
            }
        }
        return object;
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static int num(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonPrimitive() ? 0 : (int) value.getAsDouble();
    }

    private static long dayStart(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
