package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import localserver.LocalServer.Reply;
import localserver.LocalServer.Request;

/**
 * Stand-in for the older app's servers (the REST API, the stream and guide server, the account, SMS and passport
 * services and the operator's auth chain), answered from the catalogue in wjtv.json and from the state kept here:
 * accounts, SMS codes, favourites, feedback, avatars and operator tokens. Nothing is sent anywhere.
 */
public class WjtvService {
    /** The operator auth key the app encrypts authinfo with (its own placeholder). */
    private static final byte[] AUTH_KEY = "REPLACE_WITH_24BYTE_KEY!".getBytes(StandardCharsets.US_ASCII);
    private static final String[] SLOTS = {"06:00", "08:00", "12:00", "14:00", "18:00", "19:00", "20:00", "22:00"};

    private final JsonObject data;
    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Accounts by phone: uid, phone, password, truename, gender, birthday (epoch seconds), head_pic. */
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Favourites by user id: id, cid, type, time. */
    private final Map<String, List<JsonObject>> favourites = new LinkedHashMap<>();
    private final List<String[]> feedback = new ArrayList<>();
    private final Map<String, byte[]> avatars = new LinkedHashMap<>();
    private final Set<String> encryTokens = new LinkedHashSet<>();
    private final Set<String> refreshTokens = new LinkedHashSet<>();
    private final Set<String> accessTokens = new LinkedHashSet<>();
    private int nextId = 1;

    WjtvService(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (String kind : new String[] {"titles", "playbacks", "channels", "trailers", "topics"}) {
            for (JsonElement item : data.getAsJsonArray(kind)) {
                item.getAsJsonObject().addProperty("kind", kind);
                items.put(str(item.getAsJsonObject(), "id", "channelid"), item.getAsJsonObject());
            }
        }
    }

    // ---- what a test may read or record on the server ----

    /** The last SMS code made for the phone (any type), or null. */
    public synchronized String smsCode(String phone) {
        String code = null;
        for (Map.Entry<String, String> entry : smsCodes.entrySet()) {
            if (entry.getKey().startsWith(phone + "/")) {
                code = entry.getValue();
            }
        }
        return code;
    }

    /** The stored account of the phone as JSON, or null. */
    public synchronized JsonObject account(String phone) {
        return accounts.get(phone) == null ? null : accounts.get(phone).deepCopy();
    }

    /** The feedback kept, each {user id, content}. */
    public synchronized List<String[]> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The content ids the user has collected, oldest first. */
    public synchronized List<String> favouriteIds(String userId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject fav : favourites.getOrDefault(userId, new ArrayList<>())) {
            ids.add(fav.get("cid").getAsString());
        }
        return ids;
    }

    /** The access tokens issued by the operator chain. */
    public synchronized Set<String> accessTokens() {
        return new LinkedHashSet<>(accessTokens);
    }

    /** Publishes a version record (what the version query then answers); the one it replaces. */
    public synchronized JsonElement publishVersion(JsonElement version) {
        JsonElement published = data.get("version");
        data.add("version", version);
        return published;
    }

    // ---- dispatch ----

    synchronized Reply handle(Request request) throws Exception {
        String path = request.path;
        if (path.startsWith("/rest/api/")) {
            JsonObject body = request.body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(request.text()).getAsJsonObject();
            JsonObject reply = rest(path.substring("/rest/api/".length()), str(body, "flag"), body, request.base);
            return reply == null ? null : Reply.json(reply);
        }
        List<String> parts = LocalServer.segments(path);
        switch (parts.get(0)) {
            case "play":
                return Reply.json(play(parts.get(1), request.base));
            case "epg":
                return Reply.json(epg(parts.get(1)));
            case "topic":
                return topicPage(parts.get(1).replace(".html", ""));
            case "avatar":
                byte[] avatar = avatars.get(path);
                return avatar == null ? null : new Reply(200, "image/jpeg", avatar);
            case "Transfer":
                return Reply.json(transfer(parts.get(1), request.form()));
            case "SMSSend":
                return Reply.json(sms(request.query));
            case "Passport":
                return Reply.json(passportEdit(JsonParser.parseString(request.text()).getAsJsonObject()));
            case "PassportLogin":
                return Reply.json(avatarUpload(parts.get(2), request));
            case "EDS":
                JsonObject eds = new JsonObject();
                eds.addProperty("epgurl", request.base + "EPG/jsp/index.jsp?UserID=" + request.query.get("UserID"));
                return Reply.json(eds);
            case "EPG":
                return operator(path, request.query);
            default:
                return null;
        }
    }

    private JsonObject rest(String api, String flag, JsonObject body, String base) throws Exception {
        switch (api + "/" + flag) {
            case "system/startupScreenConfigure": {
                JsonObject startup = data.getAsJsonObject("startup").deepCopy();
                // a picture of the screen's size
                startup.addProperty("picture", base + str(startup, "picture") + "/" + str(body, "width") + "x"
                        + str(body, "height") + ".png");
                startup.addProperty("url", base + str(startup, "url"));
                startup.addProperty("logo", base + str(startup, "logo"));
                return withData(startup);
            }
            case "system/queryHotKeyWords": {
                JsonArray words = new JsonArray();
                for (JsonElement word : data.getAsJsonArray("hotwords")) {
                    words.add(object("name", word.getAsString()));
                }
                return withData(words);
            }
            case "version/querylastversion": {
                if (!data.get("version").isJsonObject()) {
                    return withData(data.get("version"));
                }
                JsonObject version = data.getAsJsonObject("version").deepCopy();
                version.addProperty("addres", base + str(version, "addres"));
                JsonObject reply = withData(version);
                reply.addProperty("code", 200);
                reply.addProperty("errmsg", "");
                return reply;
            }
            case "home/getModules": {
                JsonArray modules = new JsonArray();
                for (JsonElement module : data.getAsJsonArray("modules")) {
                    JsonObject copy = module.getAsJsonObject().deepCopy();
                    copy.addProperty("icon", base + str(copy, "icon"));
                    modules.add(copy);
                }
                return withData(modules);
            }
            case "home/querypicture":
                return withData(carousel(str(body, "name"), body.has("number") ? body.get("number").getAsInt() : 10, base));
            case "home/queryset":
                return withData(sections(str(body, "name"), base));
            case "home/queryhotkeyword": {
                JsonArray labels = new JsonArray();
                for (JsonObject title : titlesOf(str(body, "name"))) {
                    JsonObject label = object("cid", str(title, "id"));
                    label.addProperty("title", str(title, "name"));
                    label.addProperty("type", str(title, "cate"));
                    label.addProperty("picture", base + picture(title));
                    label.addProperty("createtime", str(title, "year") + "-01-01 00:00:00");
                    labels.add(label);
                }
                return withData(labels);
            }
            case "home/querysearch":
                return withData(search(str(body, "keyword"), base));
            case "newvideo/getDetails":
                return withData(details(str(body, "id"), str(body, "userid"), base));
            case "newvideo/queryDetails":
                return withData(playbackDetails(str(body, "id"), str(body, "userid"), base));
            case "newvideo/queryselections":
                return withData(selections(str(body, "id"), intOf(body, "pageindex", 1), intOf(body, "pagesize", 10), base));
            case "newvideo/querySearchTag": {
                JsonObject tags = new JsonObject();
                for (String tag : new String[] {"region", "type", "year"}) {
                    Set<String> values = new LinkedHashSet<>();
                    for (JsonObject title : titlesOf(str(body, "name"))) {
                        values.add(str(title, tag));
                    }
                    JsonArray array = new JsonArray();
                    values.forEach(array::add);
                    tags.add(tag, array);
                }
                return withData(tags);
            }
            case "newvideo/queryDataList":
                return withData(dataList(body, base));
            case "newvideo/queryannounce":
                return withData(announce(str(body, "id"), base));
            case "user/collect":
                return collect(str(body, "userid"), str(body, "cid"), str(body, "type"), "1".equals(str(body, "action")));
            case "user/deletecollect":
                return deleteCollect(str(body, "userid"), str(body, "id"));
            case "user/getcollect":
                return withData(collection(str(body, "userid"), base));
            case "user/addFeedback": {
                String content = str(body, "content");
                boolean kept = content != null && !content.trim().isEmpty() && accountById(str(body, "userid")) != null;
                if (kept) {
                    feedback.add(new String[] {str(body, "userid"), content});
                }
                return object("errmsg", kept ? "感谢您的反馈，我们会尽快处理" : "");
            }
            case "channel/querychanneltag": {
                Set<String> regions = new LinkedHashSet<>();
                for (JsonElement channel : data.getAsJsonArray("channels")) {
                    regions.add(str(channel.getAsJsonObject(), "region"));
                }
                JsonArray array = new JsonArray();
                regions.forEach(array::add);
                return withData(array);
            }
            case "channel/querychannel": {
                JsonArray channels = new JsonArray();
                for (JsonElement channel : data.getAsJsonArray("channels")) {
                    if (str(channel.getAsJsonObject(), "region").equals(str(body, "keyword"))) {
                        channels.add(channel(channel.getAsJsonObject(), base));
                    }
                }
                return withData(channels);
            }
            case "channel/getchanneldetails": {
                JsonObject channel = items.get(str(body, "channelid"));
                if (channel == null || !"channels".equals(str(channel, "kind"))) {
                    JsonObject reply = object("code", "404");
                    reply.addProperty("errmsg", "频道不存在");
                    return reply;
                }
                JsonObject bean = channel(channel, base);
                // the favourites screen reads the same channel under other names
                bean.addProperty("cid", str(channel, "channelid"));
                bean.addProperty("title", str(channel, "channelname"));
                bean.addProperty("is_collect", favouriteIds(str(body, "userid")).contains(str(channel, "channelid")) ? "1" : "0");
                JsonObject reply = withData(bean);
                reply.addProperty("code", 200);
                reply.addProperty("errmsg", "");
                return reply;
            }
            case "channel/queryepg": {
                JsonArray list = new JsonArray();
                String channelId = str(body, "channelid");
                for (JsonElement programme : dayGuide(channelId, day(str(body, "epgdata")))) {
                    JsonObject p = programme.getAsJsonObject();
                    JsonObject row = object("eid", str(p, "ID"));
                    row.addProperty("epgid", str(p, "ID"));
                    row.addProperty("epgname", str(p, "ProgramName"));
                    row.addProperty("epgallname", str(p, "ProgramName"));
                    row.addProperty("channelname", str(items.get(channelId), "channelname"));
                    row.addProperty("epgtime", str(p, "StartTime"));
                    list.add(row);
                }
                return withData(list);
            }
            default:
                return null;
        }
    }

    // ---- catalogue ----

    private static String picture(JsonObject item) {
        return item.has("picture") ? str(item, "picture") : "img/" + str(item, "kind") + "/" + str(item, "id", "channelid") + ".png";
    }

    private List<JsonObject> titlesOf(String module) {
        List<JsonObject> titles = new ArrayList<>();
        for (JsonElement title : data.getAsJsonArray("titles")) {
            if (module == null || module.isEmpty() || str(title.getAsJsonObject(), "module").equals(module)) {
                titles.add(title.getAsJsonObject());
            }
        }
        return titles;
    }

    private JsonArray carousel(String name, int number, String base) {
        JsonArray ids = data.getAsJsonObject("carousel").getAsJsonArray(name == null ? "" : name);
        List<String> refs = new ArrayList<>();
        if (ids != null) {
            ids.forEach(id -> refs.add(id.getAsString()));
        } else {
            titlesOf(name).forEach(title -> refs.add(str(title, "id")));
        }
        JsonArray pictures = new JsonArray();
        for (String ref : refs.subList(0, Math.min(number, refs.size()))) {
            JsonObject item = items.get(ref);
            JsonObject bean = object("id", "pic-" + ref);
            bean.addProperty("cid", ref);
            switch (str(item, "kind")) {
                case "channels":
                    bean.addProperty("type", "1");
                    bean.addProperty("title", str(item, "channelname"));
                    break;
                case "playbacks":
                    bean.addProperty("type", "4");
                    bean.addProperty("title", str(item, "name"));
                    break;
                case "topics":
                    bean.addProperty("type", "9");
                    bean.addProperty("title", str(item, "title"));
                    bean.addProperty("url", base + str(item, "url"));
                    break;
                default:
                    bean.addProperty("type", str(item, "cate"));
                    bean.addProperty("title", str(item, "name"));
            }
            bean.addProperty("picture", base + picture(item));
            bean.addProperty("summary", str(item, "summary"));
            pictures.add(bean);
        }
        return pictures;
    }

    private JsonArray sections(String name, String base) {
        JsonArray sections = new JsonArray();
        JsonArray given = data.getAsJsonObject("home").getAsJsonArray(name == null ? "" : name);
        if (given == null) {
            // a category's page: one section of its titles
            JsonArray refs = new JsonArray();
            titlesOf(name).forEach(title -> refs.add(str(title, "id")));
            JsonObject section = object("id", "sec-" + name);
            section.addProperty("name", name);
            section.add("items", refs);
            given = new JsonArray();
            if (refs.size() > 0) {
                given.add(section);
            }
        }
        for (JsonElement element : given) {
            JsonObject section = element.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement ref : section.getAsJsonArray("items")) {
                list.add(content(items.get(ref.getAsString()), base));
            }
            JsonObject out = object("id", str(section, "id"));
            out.addProperty("name", str(section, "name"));
            out.add("list", list);
            sections.add(out);
        }
        return sections;
    }

    /** One home-section entry (ContentBean) for an item of any kind. */
    private JsonObject content(JsonObject item, String base) {
        JsonObject bean = object("id", str(item, "id", "channelid"));
        bean.addProperty("cid", str(item, "id", "channelid"));
        bean.addProperty("picture", base + picture(item));
        bean.addProperty("createtime", "");
        switch (str(item, "kind")) {
            case "channels": {
                JsonObject channel = channel(item, base);
                bean.addProperty("type", "1");
                bean.addProperty("title", str(item, "channelname"));
                bean.addProperty("video_title", str(channel, "nowepgname"));
                for (String key : new String[] {"logo", "yf_id", "hw_id", "easyadr", "standadr", "highadr", "suitadr"}) {
                    bean.addProperty(key, str(channel, key));
                }
                // the app appends the snapshot's time path
                bean.addProperty("picture", base + "img/live/" + str(item, "channelid") + "/");
                break;
            }
            case "trailers": {
                JsonObject channel = items.get(str(item, "channel"));
                bean.addProperty("type", "99");
                bean.addProperty("title", str(channel, "channelname"));
                bean.addProperty("video_title", str(item, "title"));
                bean.addProperty("logo", base + "img/logo/" + str(channel, "channelid") + ".png");
                bean.addProperty("announce_time", String.valueOf(announceTime(item)));
                break;
            }
            case "playbacks":
                bean.addProperty("type", "98");
                bean.addProperty("title", str(item, "name"));
                break;
            case "topics":
                bean.addProperty("type", "-1");
                bean.addProperty("title", str(item, "title"));
                bean.addProperty("url", base + str(item, "url"));
                break;
            default:
                bean.addProperty("type", str(item, "cate"));
                bean.addProperty("title", str(item, "name"));
                bean.addProperty("url", base + "vod/" + str(item, "id") + "/1.mp4");
        }
        return bean;
    }

    private JsonObject details(String id, String userId, String base) {
        JsonObject title = items.get(id);
        if (title == null || !"titles".equals(str(title, "kind"))) {
            return null;
        }
        JsonObject bean = new JsonObject();
        for (String key : new String[] {"chargeFlag", "cate", "name", "region", "year", "actor", "score", "summary"}) {
            bean.addProperty(key, str(title, key));
        }
        bean.addProperty("type", str(title, "type"));
        bean.addProperty("picture", base + picture(title));
        JsonArray episodes = title.getAsJsonArray("episodes");
        bean.addProperty("number", String.valueOf(episodes.size()));
        bean.addProperty("is_collect", favouriteIds(userId).contains(id) ? "1" : "0");
        JsonArray urls = new JsonArray();
        JsonArray plays = new JsonArray();
        for (int i = 1; i <= episodes.size(); i++) {
            urls.add(base + "vod/" + id + "/" + id + "-" + i + ".mp4");
            plays.add(base + "hls/" + id + "/" + i + "/index.m3u8");
        }
        bean.add("url", urls);
        bean.add("yf_id", plays);
        bean.add("relation", relations(title, base));
        return bean;
    }

    private JsonArray relations(JsonObject item, String base) {
        JsonArray relation = new JsonArray();
        for (JsonElement ref : item.getAsJsonArray("relation")) {
            JsonObject other = items.get(ref.getAsString());
            JsonObject bean = object("id", ref.getAsString());
            bean.addProperty("name", str(other, "name"));
            bean.addProperty("picture", base + picture(other));
            bean.addProperty("type_name", other.has("cate") ? str(other, "type") : str(other, "keyword"));
            relation.add(bean);
        }
        return relation;
    }

    private JsonObject playbackDetails(String id, String userId, String base) {
        JsonObject playback = items.get(id);
        if (playback == null || !"playbacks".equals(str(playback, "kind"))) {
            return null;
        }
        JsonObject bean = new JsonObject();
        JsonArray segments = recordings(playback, base);
        bean.addProperty("name", str(playback, "name"));
        bean.addProperty("number", String.valueOf(segments.size()));
        bean.addProperty("summary", str(playback, "summary"));
        bean.addProperty("picture", base + picture(playback));
        bean.addProperty("keyword", str(playback, "keyword"));
        bean.addProperty("is_collect", favouriteIds(userId).contains(id) ? "1" : "0");
        bean.addProperty("has_selection", segments.size() > 1 ? "1" : "0");
        bean.add("url", segments);
        bean.add("relation", relations(playback, base));
        return bean;
    }

    /** The recordings of a catch-up programme: one a day for its last days, newest first. */
    private JsonArray recordings(JsonObject playback, String base) {
        JsonArray segments = new JsonArray();
        JsonObject channel = items.get(str(playback, "channel"));
        int minutes = playback.get("minutes").getAsInt();
        for (int ago = 1; ago <= playback.get("days").getAsInt(); ago++) {
            Calendar start = at(-ago, str(playback, "start"));
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.MINUTE, minutes);
            JsonObject segment = object("date", format("yyyy-MM-dd", start));
            segment.addProperty("time", minutes + "分钟");
            segment.addProperty("picture", base + "img/playback/" + str(playback, "id") + "/" + ago + ".png");
            segment.addProperty("name", str(playback, "name") + " " + format("MM-dd", start));
            String review = base + "hls/" + str(channel, "channelid") + "/reviewlist.m3u8";
            for (String key : new String[] {"highadr", "standadr", "easyadr", "suitadr"}) {
                segment.addProperty(key, review);
            }
            segment.addProperty("stime", format("yyyy-MM-dd HH:mm:ss", start));
            segment.addProperty("etime", format("yyyy-MM-dd HH:mm:ss", end));
            segment.addProperty("hw_id", "");
            segment.addProperty("yf_id", yfId(channel));
            segment.addProperty("channel_id", str(channel, "channelid"));
            segments.add(segment);
        }
        return segments;
    }

    private JsonArray selections(String id, int page, int size, String base) {
        JsonObject item = items.get(id);
        JsonArray all = new JsonArray();
        if (item != null && "titles".equals(str(item, "kind"))) {
            JsonArray episodes = item.getAsJsonArray("episodes");
            for (int i = 1; i <= episodes.size(); i++) {
                JsonObject selection = object("id", id + "-" + i);
                selection.addProperty("type_name", str(item, "module"));
                selection.addProperty("url", base + "vod/" + id + "/" + id + "-" + i + ".mp4");
                selection.addProperty("name", episodes.get(i - 1).getAsString());
                selection.addProperty("image", base + "img/titles/" + id + "/" + i + ".png");
                String name = episodes.get(i - 1).getAsString();
                selection.addProperty("date", name.matches("\\d{8}.*")
                        ? name.substring(0, 4) + "-" + name.substring(4, 6) + "-" + name.substring(6, 8) : "");
                selection.addProperty("time", "45分钟");
                selection.addProperty("yf_id", base + "hls/" + id + "/" + i + "/index.m3u8");
                all.add(selection);
            }
        } else if (item != null && "playbacks".equals(str(item, "kind"))) {
            for (JsonElement segment : recordings(item, base)) {
                JsonObject s = segment.getAsJsonObject();
                JsonObject selection = object("id", id + "-" + str(s, "date"));
                selection.addProperty("type_name", str(item, "keyword"));
                selection.addProperty("url", str(s, "highadr"));
                selection.addProperty("name", str(s, "name"));
                selection.addProperty("image", str(s, "picture"));
                selection.addProperty("date", str(s, "date"));
                selection.addProperty("time", str(s, "time"));
                selection.addProperty("yf_id", str(s, "yf_id"));
                all.add(selection);
            }
        }
        return page(all, page, size);
    }

    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private JsonArray dataList(JsonObject body, String base) {
        JsonArray all = new JsonArray();
        for (JsonObject title : titlesOf(str(body, "name"))) {
            if (matches(title, "region", str(body, "region")) && matches(title, "type", str(body, "type"))
                    && matches(title, "year", str(body, "year"))
                    && (str(body, "keyword") == null || str(title, "name").contains(str(body, "keyword")))) {
                JsonObject bean = object("cid", str(title, "id"));
                bean.addProperty("name", str(title, "name"));
                bean.addProperty("type", str(title, "cate"));
                bean.addProperty("picture", base + picture(title));
                all.add(bean);
            }
        }
        return page(all, intOf(body, "pageindex", 1), intOf(body, "pagesize", 9));
    }

    private static boolean matches(JsonObject title, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(str(title, key));
    }

    private JsonArray search(String keyword, String base) {
        JsonArray results = new JsonArray();
        if (keyword == null || keyword.trim().isEmpty()) {
            return results;
        }
        for (JsonObject title : titlesOf(null)) {
            if (!str(title, "name").contains(keyword.trim())) {
                continue;
            }
            JsonObject bean = object("id", str(title, "id"));
            bean.addProperty("title", str(title, "name"));
            bean.addProperty("picture", base + picture(title));
            bean.addProperty("summary", str(title, "summary"));
            bean.addProperty("cate", str(title, "type"));
            JsonArray episodes = title.getAsJsonArray("episodes");
            bean.addProperty("number", String.valueOf(episodes.size()));
            bean.addProperty("score", str(title, "score"));
            bean.addProperty("type", Integer.parseInt(str(title, "cate")));
            bean.addProperty("type_name", str(title, "region") + "/" + str(title, "year"));
            JsonArray urls = new JsonArray();
            for (JsonElement selection : selections(str(title, "id"), 1, episodes.size(), base)) {
                JsonObject s = selection.getAsJsonObject();
                JsonObject number = object("id", str(s, "id"));
                number.addProperty("url", str(s, "url"));
                number.addProperty("name", str(s, "name"));
                number.addProperty("type", str(title, "cate"));
                number.addProperty("image", str(s, "image"));
                number.addProperty("time", str(s, "time"));
                number.addProperty("date", str(s, "date"));
                urls.add(number);
            }
            bean.add("url", urls);
            results.add(bean);
        }
        return results;
    }

    private JsonObject announce(String id, String base) {
        JsonObject trailer = items.get(id);
        if (trailer == null || !"trailers".equals(str(trailer, "kind"))) {
            return null;
        }
        JsonObject bean = object("title", str(trailer, "title"));
        bean.addProperty("pic", base + picture(trailer));
        bean.addProperty("summary", str(trailer, "summary"));
        bean.addProperty("name", str(trailer, "title"));
        bean.addProperty("channel_name", str(items.get(str(trailer, "channel")), "channelname"));
        bean.addProperty("announce_time", announceTime(trailer));
        return bean;
    }

    /** Start of today plus the trailer's hours, in epoch seconds. */
    private static long announceTime(JsonObject trailer) {
        return at(0, "00:00").getTimeInMillis() / 1000 + trailer.get("hours").getAsLong() * 3600;
    }

    // ---- live ----

    private static String yfId(JsonObject channel) {
        return "live-" + str(channel, "channelid");
    }

    private JsonObject channel(JsonObject channel, String base) {
        String id = str(channel, "channelid");
        JsonObject bean = object("channelid", id);
        bean.addProperty("channelname", str(channel, "channelname"));
        bean.addProperty("nid", "");
        bean.addProperty("logo", base + "img/logo/" + id + ".png");
        bean.addProperty("showImage", base + "img/live/" + id + "/show.png");
        bean.addProperty("screenshot", base + "img/live/" + id + "/shot.png");
        bean.addProperty("number", str(channel, "number"));
        bean.addProperty("hw_id", "");
        bean.addProperty("yf_id", yfId(channel));
        String live = base + "hls/" + id + "/online.m3u8";
        for (String key : new String[] {"highadr", "standadr", "easyadr", "suitadr"}) {
            bean.addProperty(key, live);
        }
        bean.addProperty("timeshifturl", base + "hls/" + id + "/reviewlist.m3u8");
        JsonArray today = dayGuide(id, at(0, "00:00"));
        long now = System.currentTimeMillis();
        for (int i = 0; i < today.size(); i++) {
            JsonObject programme = today.get(i).getAsJsonObject();
            if (time(str(programme, "StartTime")) <= now && now < time(str(programme, "EndTime"))) {
                bean.addProperty("nowepgtime", str(programme, "StartTime").substring(11, 16));
                bean.addProperty("nowepgname", str(programme, "ProgramName"));
                JsonObject next = i + 1 < today.size() ? today.get(i + 1).getAsJsonObject()
                        : dayGuide(id, at(1, "00:00")).get(0).getAsJsonObject();
                bean.addProperty("nextepgtime", str(next, "StartTime").substring(11, 16));
                bean.addProperty("nextepgname", str(next, "ProgramName"));
            }
        }
        if (!bean.has("nowepgname")) {
            // before the first programme of the day: the last one of yesterday runs on
            JsonArray yesterday = dayGuide(id, at(-1, "00:00"));
            JsonObject last = yesterday.get(yesterday.size() - 1).getAsJsonObject();
            bean.addProperty("nowepgtime", str(last, "StartTime").substring(11, 16));
            bean.addProperty("nowepgname", str(last, "ProgramName"));
            bean.addProperty("nextepgtime", str(today.get(0).getAsJsonObject(), "StartTime").substring(11, 16));
            bean.addProperty("nextepgname", str(today.get(0).getAsJsonObject(), "ProgramName"));
        }
        return bean;
    }

    /** A channel's guide for one day: a programme in each slot, the names turning with the channel and the day. */
    private JsonArray dayGuide(String channelId, Calendar day) {
        JsonArray programmes = data.getAsJsonArray("programmes");
        int channelIndex = new ArrayList<>(items.keySet()).indexOf(channelId);
        JsonArray guide = new JsonArray();
        String date = format("yyyy-MM-dd", day);
        for (int i = 0; i < SLOTS.length; i++) {
            int name = (i + channelIndex + day.get(Calendar.DAY_OF_YEAR)) % programmes.size();
            JsonObject programme = object("ID", channelId + format("yyyyMMdd", day) + i);
            programme.addProperty("ProgramName", programmes.get(name).getAsString());
            programme.addProperty("SubTitle", "");
            programme.addProperty("StartTime", date + " " + SLOTS[i] + ":00");
            programme.addProperty("EndTime", i + 1 < SLOTS.length ? date + " " + SLOTS[i + 1] + ":00" : date + " 23:59:59");
            guide.add(programme);
        }
        return guide;
    }

    private JsonObject play(String yfId, String base) {
        JsonObject channel = items.get(yfId.replace("live-", ""));
        if (channel == null || !"channels".equals(str(channel, "kind"))) {
            return object("Data", null);
        }
        String id = str(channel, "channelid");
        JsonObject play = new JsonObject();
        play.addProperty("TimeStamp", System.currentTimeMillis() / 1000);
        play.addProperty("CdnSign", "");
        play.addProperty("ChannelName", str(channel, "channelname"));
        JsonArray streams = new JsonArray();
        String[][] qualities = {{"超清", "1080"}, {"高清", "720"}, {"标清", "480"}};
        for (String[] quality : qualities) {
            JsonObject stream = object("Type", "hls");
            stream.addProperty("Url", base + "hls/" + id + "/" + quality[1] + "/online.m3u8");
            stream.addProperty("Description", quality[0]);
            streams.add(stream);
        }
        JsonObject review = object("Type", "hlsreview");
        review.addProperty("Url", base + "hls/" + id + "/reviewlist.m3u8");
        review.addProperty("Description", "超清");
        streams.add(review);
        play.add("Data", streams);
        return play;
    }

    private JsonObject epg(String yfId) {
        JsonObject channel = items.get(yfId.replace("live-", ""));
        JsonArray data = new JsonArray();
        if (channel != null && "channels".equals(str(channel, "kind"))) {
            JsonObject guide = new JsonObject();
            guide.addProperty("ChannelID", new ArrayList<>(items.keySet()).indexOf(str(channel, "channelid")));
            guide.addProperty("ChannelName", str(channel, "channelname"));
            guide.add("BlockTime", new JsonArray());
            JsonArray days = new JsonArray();
            // seven days, the last one today
            for (int ago = 6; ago >= 0; ago--) {
                Calendar day = at(-ago, "00:00");
                JsonObject epg = object("Date", format("yyyy-MM-dd", day));
                epg.add("Data", dayGuide(str(channel, "channelid"), day));
                days.add(epg);
            }
            guide.add("EPG", days);
            data.add(guide);
        }
        return object("Data", data);
    }

    private Reply topicPage(String id) {
        JsonObject topic = items.get(id);
        if (topic == null && "welcome".equals(id)) {
            return Reply.text("text/html; charset=utf-8", "<html><body><h1>欢迎</h1></body></html>");
        }
        if (topic == null || !"topics".equals(str(topic, "kind"))) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(str(topic, "title")).append("</title></head><body><h1>").append(str(topic, "title")).append("</h1><ul>");
        for (JsonElement ref : topic.getAsJsonArray("items")) {
            html.append("<li>").append(str(items.get(ref.getAsString()), "name")).append("</li>");
        }
        return Reply.text("text/html; charset=utf-8", html.append("</ul></body></html>").toString());
    }

    // ---- favourites ----

    private JsonObject collect(String userId, String cid, String type, boolean add) {
        if (accountById(userId) == null) {
            JsonObject reply = object("code", 401);
            reply.addProperty("errmsg", "请先登录");
            return reply;
        }
        List<JsonObject> favs = favourites.computeIfAbsent(userId, k -> new ArrayList<>());
        favs.removeIf(fav -> str(fav, "cid").equals(cid));
        if (add && items.containsKey(cid)) {
            JsonObject fav = object("id", "fav" + nextId++);
            fav.addProperty("cid", cid);
            fav.addProperty("type", type);
            fav.addProperty("time", format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()));
            favs.add(fav);
        }
        JsonObject reply = object("code", add && !items.containsKey(cid) ? 404 : 200);
        reply.addProperty("errmsg", add ? (items.containsKey(cid) ? "收藏成功" : "内容不存在") : "取消收藏成功");
        return reply;
    }

    private JsonObject deleteCollect(String userId, String ids) {
        List<String> wanted = java.util.Arrays.asList(ids == null ? new String[0] : ids.split(","));
        List<JsonObject> favs = favourites.getOrDefault(userId, new ArrayList<>());
        int before = favs.size();
        favs.removeIf(fav -> wanted.contains(str(fav, "id")));
        JsonObject reply = object("code", before > favs.size() ? 200 : 404);
        reply.addProperty("errmsg", before > favs.size() ? "删除成功" : "没有这些收藏");
        return reply;
    }

    private JsonArray collection(String userId, String base) {
        JsonArray list = new JsonArray();
        List<JsonObject> favs = new ArrayList<>(favourites.getOrDefault(userId, new ArrayList<>()));
        java.util.Collections.reverse(favs);
        for (JsonObject fav : favs) {
            JsonObject item = items.get(str(fav, "cid"));
            JsonObject bean = fav.deepCopy();
            bean.addProperty("title", str(item, "name", "channelname", "title"));
            bean.addProperty("picture", base + picture(item));
            bean.addProperty("duration", item.has("episodes") ? item.getAsJsonArray("episodes").size() + "集" : "");
            list.add(bean);
        }
        return list;
    }

    // ---- accounts ----

    private JsonObject accountById(String uid) {
        for (JsonObject account : accounts.values()) {
            if (str(account, "uid").equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private JsonObject transfer(String page, Map<String, String> form) {
        String phone = form.get("phone");
        JsonObject account = phone == null ? null : accounts.get(phone);
        JsonObject reply = new JsonObject();
        switch (page) {
            case "TransferUserLogin.aspx":
                if (account == null) {
                    reply.addProperty("code", "404");
                    reply.addProperty("msg", "用户不存在");
                } else if (!str(account, "password").equals(form.get("password"))) {
                    reply.addProperty("code", "401");
                    reply.addProperty("msg", "密码错误");
                } else {
                    reply.addProperty("code", "200");
                    reply.addProperty("msg", "登录成功");
                    JsonObject user = account.deepCopy();
                    user.remove("password");
                    reply.add("data", user);
                }
                return reply;
            case "TransferRegister.aspx":
                if (account != null) {
                    reply.addProperty("code", 409);
                    reply.addProperty("msg", "该手机号已注册");
                } else if (phone == null || !smsCodes.containsKey(phone + "/1") || empty(form.get("password"))) {
                    reply.addProperty("code", 403);
                    reply.addProperty("msg", "请先获取验证码");
                } else {
                    smsCodes.remove(phone + "/1");
                    JsonObject user = object("uid", String.valueOf(10000 + accounts.size() + 1));
                    user.addProperty("phone", phone);
                    user.addProperty("password", form.get("password"));
                    user.addProperty("truename", empty(form.get("truename")) ? phone : form.get("truename"));
                    user.addProperty("gender", 1);
                    user.addProperty("birthday", "");
                    user.addProperty("head_pic", "");
                    accounts.put(phone, user);
                    reply.addProperty("code", 200);
                    reply.addProperty("msg", "注册成功");
                }
                return reply;
            case "TransferForgotPass.aspx":
                if (account == null) {
                    reply.addProperty("code", 404);
                    reply.addProperty("msg", "用户不存在");
                } else if (!smsCodes.containsKey(phone + "/2") || empty(form.get("newpassword"))) {
                    reply.addProperty("code", 403);
                    reply.addProperty("msg", "请先获取验证码");
                } else {
                    smsCodes.remove(phone + "/2");
                    account.addProperty("password", form.get("newpassword"));
                    reply.addProperty("code", 200);
                    reply.addProperty("msg", "密码修改成功");
                }
                return reply;
            default:
                return null;
        }
    }

    private JsonObject sms(Map<String, String> query) throws Exception {
        String phone = query.get("phone");
        String type = query.get("type");
        String expected = md5(phone + "<SALT_PART_1>" + query.get("platform") + "<SALT_PART_2>" + type + "<SALT_PART_3>");
        JsonObject reply = new JsonObject();
        boolean known = accounts.containsKey(phone);
        // type 1 registers a new phone, type 2 resets the password of a known one
        if (!expected.equals(query.get("val")) || phone == null || !phone.matches("1\\d{10}")
                || ("1".equals(type) && known) || ("2".equals(type) && !known)) {
            reply.addProperty("success", false);
            reply.addProperty("code", "");
            return reply;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + type, code);
        reply.addProperty("success", true);
        reply.addProperty("code", code);
        return reply;
    }

    private JsonObject passportEdit(JsonObject body) throws Exception {
        TreeMap<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            if (!entry.getKey().equals("time") && !entry.getKey().equals("sign")) {
                fields.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        StringBuilder text = new StringBuilder("/Passport/Edit");
        fields.forEach((key, value) -> text.append(key).append('=').append(value).append('&'));
        text.append("time=").append(str(body, "time"));
        if (!md5(text.toString()).equals(str(body, "sign"))) {
            return object("msg", "签名错误");
        }
        JsonObject account = accountById(fields.get("uid"));
        if (account == null) {
            return object("msg", "用户不存在");
        }
        if (!empty(fields.get("username"))) {
            account.addProperty("truename", fields.get("username"));
        }
        String birthday = fields.get("birthday");
        if (birthday != null && birthday.matches("\\d{4}/\\d{1,2}/\\d{1,2}")) {
            birthday = String.valueOf(new SimpleDateFormat("yyyy/M/d").parse(birthday).getTime() / 1000);
        }
        if (birthday != null && birthday.matches("\\d+")) {
            account.addProperty("birthday", birthday);
        }
        return object("msg", "修改成功");
    }

    private JsonObject avatarUpload(String uid, Request request) {
        JsonObject account = accountById(uid);
        Object[] part = LocalServer.multipart(request).get("Avatar");
        if (account == null || part == null || ((byte[]) part[1]).length == 0) {
            return object("head_pic", null);
        }
        String path = "/avatar/" + uid + "/" + nextId++ + ".jpg";
        avatars.put(path, (byte[]) part[1]);
        account.addProperty("head_pic", request.base + path.substring(1));
        return object("head_pic", request.base + path.substring(1));
    }

    // ---- operator auth chain ----

    private Reply operator(String path, Map<String, String> query) throws Exception {
        JsonObject reply = new JsonObject();
        if (path.equals("/EPG/oauth/v2/authorize") && "EncryToken".equals(query.get("response_type"))) {
            String token = hex(16);
            encryTokens.add(token);
            reply.addProperty("EncryToken", token);
            return Reply.json(reply);
        }
        if (path.equals("/EPG/oauth/v2/token") && query.get("authinfo") != null) {
            // authinfo = 3DES(random&EncryToken$UserID$DeviceID$IP$MAC$OTT); a refresh token stands for the EncryToken
            String[] fields = decrypt(query.get("authinfo")).split("[&$]");
            if (fields.length >= 3 && fields[2].equals(query.get("UserID"))
                    && (encryTokens.remove(fields[1]) || refreshTokens.remove(fields[1]))) {
                String access = hex(16);
                String refresh = hex(16);
                accessTokens.add(access);
                refreshTokens.add(refresh);
                reply.addProperty("access_token", access);
                reply.addProperty("refresh_token", refresh);
                reply.addProperty("expires_in", 7200);
                return Reply.json(reply);
            }
            reply.addProperty("error", "invalid_grant");
            return new Reply(401, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    private static String decrypt(String hex) {
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(AUTH_KEY)));
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    // ---- helpers ----

    private String hex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder text = new StringBuilder();
        for (byte b : value) {
            text.append(String.format("%02x", b & 0xFF));
        }
        return text.toString();
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    /** The first of the keys the object holds, as text; null when none. */
    static String str(JsonObject object, String... keys) {
        if (object == null) {
            return null;
        }
        for (String key : keys) {
            JsonElement value = object.get(key);
            if (value != null && !value.isJsonNull()) {
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
        }
        return null;
    }

    private static int intOf(JsonObject object, String key, int fallback) {
        try {
            return Integer.parseInt(str(object, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        if (value == null) {
            object.add(key, JsonNull.INSTANCE);
        } else if (value instanceof Number) {
            object.addProperty(key, (Number) value);
        } else if (value instanceof JsonElement) {
            object.add(key, (JsonElement) value);
        } else {
            object.addProperty(key, value.toString());
        }
        return object;
    }

    private static JsonObject withData(JsonElement data) {
        return object("data", data);
    }

    /** Today (plus days) at the time of day "HH:mm". */
    private static Calendar at(int days, String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static Calendar day(String date) {
        Calendar calendar = at(0, "00:00");
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException | NullPointerException e) {
            // today
        }
        return calendar;
    }

    private static String format(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
