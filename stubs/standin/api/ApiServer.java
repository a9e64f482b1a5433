// Stands in for the game's HTTP API server: answers the app's /api paths on loopback and keeps
// what the app sends (users, tokens, posts, friends, rooms, orders, ...) in memory.
package standin.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.*;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {
    // Error codes the app knows (config/ServerErrorCodeConfig, HttpResponseEx) and the stand-in's own ones.
    static final int NEED_LOGIN = 4001, ROOM_NOT_EXIST = 2104, ROOM_FULL = 2201, BLACK_FULL = 2114, IN_BLACK = 2115,
            NO_DIAMOND = 4114, ALREADY_IN_ROOM = 4201, FORBIDDEN_JOIN = 4101, IN_GAME = 4107, POST_FORBIDDEN = 2113,
            FRIEND_LIMIT = 2121, CARD_OUTOFDATE = 2123;
    static final int E_PARAM = 1001, E_CAPTCHA = 1002, E_NOT_FOUND = 1003, E_DONE = 1004, E_DENIED = 1005;
    static final Set<String> OPEN = Set.of("/api/boot", "/api/game/resource", "/api/login/telephone/captcha",
            "/api/login/telephone", "/api/login/oauth");
    static final String[] PUB = {"userId", "nickname", "gender", "intro", "avatar", "coordinate", "birthday", "gameTimes", "gameWonTimes"};
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    static final String AGREEMENT = "<html><head><meta charset=\"utf-8\"><title>User agreement</title></head><body><h1>User agreement</h1>"
            + "<p>The agreement page of the local API stand-in: play fair and be kind in the community.</p></body></html>";

    interface H { JSONObject h(Q q) throws Exception; }

    static final class Err extends RuntimeException {
        final int code;
        Err(int code, String msg) { super(msg); this.code = code; }
    }

    static final class Q {
        final String route; final Map<String, String> p; final User u; final String token; String outToken;
        Q(String route, Map<String, String> p, User u, String token) {
            this.route = route; this.p = p; this.u = u; this.token = token; this.outToken = u == null ? null : token;
        }
        String s(String k) { String v = p.get(k); if (v == null || v.isEmpty()) throw new Err(E_PARAM, "missing " + k); return v; }
        String s(String k, String d) { String v = p.get(k); return v == null ? d : v; }
        long l(String k) { try { return Long.parseLong(s(k)); } catch (NumberFormatException e) { throw new Err(E_PARAM, "bad " + k); } }
        int i(String k) { return (int) l(k); }
        long l(String k, long d) { return p.containsKey(k) && !p.get(k).isEmpty() ? l(k) : d; }
    }

    static final class User {
        final int id; JSONObject pub; String phone, imSign = ""; boolean forbidPost;
        int diamond, signCount, unread; long signDay = -1, cardDay = -1, shareDay = -1, cardUntil = -1;
        final Set<Integer> black = new LinkedHashSet<>(), friends = new LinkedHashSet<>(), asks = new LinkedHashSet<>(), paid = new HashSet<>();
        final Set<Long> thumbs = new HashSet<>(); final Map<Integer, Long> items = new HashMap<>();
        JSONArray games = new JSONArray(); JSONObject roles = new JSONObject(); String room, match;
        User(int id) { this.id = id; }
        boolean init() { return !pub.optString("nickname").isEmpty(); }
    }

    static final class Post {
        long id; int owner; String shareId, content; JSONArray photos = new JSONArray(); int recommend, hot; boolean rec; long time;
        final List<Comment> comments = new ArrayList<>(); final JSONArray tips = new JSONArray();
    }

    static final class Comment { long id, time; Post post; int owner, floor, thumb; String content; Comment replyTo; }

    static final class Msg { long id, time; int to; Comment c; }

    static final class Room {
        String id, code, password = "", msgId; int owner, number; boolean started;
        final List<Integer> users = new ArrayList<>(); final Set<Integer> ready = new HashSet<>();
    }

    private final String gameHost; private final int gamePort;
    /** The game server stand-in, told of friend changes and names as the real backend would. */
    public standin.game.GameServer game;
    private final Map<String, H> routes = new HashMap<>();
    private HttpServer server; private String base; private JSONObject seed, cfg; private byte[] zip; private String zipMd5, resMd5;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> phones = new HashMap<>(), oauths = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>(), pending = new HashMap<>();
    private final TreeMap<Long, Post> posts = new TreeMap<>(); private final TreeMap<Long, Comment> comments = new TreeMap<>();
    private final List<Msg> msgs = new ArrayList<>(); private final List<JSONObject> reports = new ArrayList<>();
    private final Map<Integer, JSONObject> trans = new HashMap<>(); private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>(); private final Set<Integer> searching = new LinkedHashSet<>();
    private final Map<String, JSONArray> actions = new HashMap<>();
    private final Random rnd = new Random();
    private int nextUser, nextTran = 1, nextOrder = 1, nextRoom = 1001, nextMsg = 1; private long nextPost = 1, nextComment = 1;

    public ApiServer(String gameHost, int gamePort) {
        this.gameHost = gameHost; this.gamePort = gamePort;
        // login, profile, boot
        on("GET /api/boot", this::boot); on("GET /api/game/resource", q -> seed.getJSONObject("resource"));
        on("POST /api/login/telephone/captcha", this::captcha); on("PUT /api/login/telephone", this::phoneLogin);
        on("POST /api/login/oauth", this::oauthLogin); on("POST /api/logout", this::logout);
        on("GET /api/me", q -> o("user", user(q.u))); on("PUT /api/me", this::updateMe);
        // The IM signature is a random string made here, not one issued by an IM service, so only
        // this server ties it to the user.
        on("POST /api/login/im", q -> o("imSign", q.u.imSign = "im-" + q.u.id + "-" + Long.toHexString(rnd.nextLong())));
        on("POST /api/upload/transaction", this::uploadTransaction);
        on("GET /api/my/card", this::card); on("GET /api/remind/v1_8", this::remind); on("POST /api/share", this::share);
        on("GET /api/center", q -> o("showText", seed.get("showText"), "banners", seed.get("banners")));
        // community
        on("GET /api/community/timeline/v1_7", this::timeline); on("GET /api/community/posts", this::postDetail);
        on("POST /api/community/posts", this::newPost); on("GET /api/community/comments", this::commentList);
        on("POST /api/community/comment", this::newComment); on("PUT /api/community/thumb", this::thumb);
        on("PUT /api/community/recommend", this::recommend); on("POST /api/community/tip", this::tip);
        on("GET /api/community/user/posts", this::myPosts); on("GET /api/community/user/send", this::mySent);
        on("GET /api/message/comment/received", this::received);
        // friends, blacklist, reports
        on("GET /api/circle/my/friends/v1_8", q -> o("friends", friendList(q.u, q.u.friends)));
        on("GET /api/circle/my/friends/ask/v1_8", q -> o("applyList", friendList(q.u, q.u.asks)));
        on("PUT /api/circle/my/friend/allow/v1_8", q -> applyReaction(q, true)); on("PUT /api/circle/my/friend/deny/v1_8", q -> applyReaction(q, false));
        on("GET /api/circle/search/v1_8,GET /api/circle/user/info/v1_8", q -> friend(q.u, other(q, "userId")));
        on("PUT /api/circle/user/v1_8", this::addFriend); on("DELETE /api/circle/user/v1_8", this::removeFriend);
        on("GET /api/my/blacklist", q -> o("users", friendList(q.u, q.u.black)));
        on("POST /api/my/blacklist", this::addBlack); on("DELETE /api/my/blacklist", this::removeBlack);
        on("POST /api/report/v1_8", this::report);
        // game center
        on("GET /api/game/center/user", this::gameCenter); on("GET /api/game/center/user/games/v1_7", this::records);
        on("GET /api/game/center/rank", this::rank); on("GET /api/game/center/user/roles", this::roleCards);
        on("GET /api/game/role", this::roleDetail); on("GET /api/game/center/manual/rule/v1_6", q -> seed.getJSONObject("manualRule"));
        on("GET /api/game/center/manual/term", q -> seed.getJSONObject("terms"));
        on("GET /api/activity/sign/accum/v1_8", this::signInfo); on("PUT /api/activity/sign/accum/v1_8", this::sign);
        on("GET /api/my/month/card/reward/v1_8", this::cardReward);
        // shop and pay
        on("GET /api/pay/products/v1_8", q -> o("products", products("payProducts", q.u)));
        on("GET /api/pay/product/month/card/v1_8", q -> product(find(seed.getJSONArray("payProducts"), "monthCard", null), q.u));
        on("GET /api/store/products", q -> o("diamond", q.u.diamond, "products", products("storeProducts", q.u)));
        on("GET /api/store/products/v1_7", this::shop); on("POST /api/store/buy", q -> buy(q, false)); on("POST /api/store/buy/v1_7", q -> buy(q, true));
        on("POST /api/pay/prepay", this::prepay); on("POST /api/pay/alipay/client", this::payNotify);
        // rooms
        on("POST /api/game/room", this::createRoom); on("PUT /api/game/room", this::joinRoom); on("GET /api/game/room", this::roomInfo);
        on("DELETE /api/game/room", this::leaveRoom); on("POST /api/game/room/ready", q -> ready(q, true)); on("DELETE /api/game/room/ready", q -> ready(q, false));
        on("POST /api/game/room/start", this::startRoom); on("POST /api/game/room/owner", this::transferOwner);
        on("DELETE /api/game/room/user", this::kick); on("GET /api/game/room/sets", this::roomSets); on("PUT /api/game/room/sets", this::saveRoomSets);
        // matching and in-game actions
        on("GET /api/game/start", this::matchInfo);
        on("POST /api/game/join", q -> { searching.add(q.u.id); return o("current", searching.size(), "total", cfg.optInt("matchTotal"), "messageId", "m" + nextMsg++); });
        on("DELETE /api/game/join", q -> { if (!searching.remove(q.u.id)) throw new Err(E_NOT_FOUND, "not searching"); return o(); });
        on("POST /api/game/start", q -> { searching.remove(q.u.id); q.u.match = q.s("roomId"); return o("roomId", q.u.match); });
        on("DELETE /api/game/start", q -> { if (q.u.match == null) throw new Err(E_NOT_FOUND, "not in a game"); q.u.match = null; return o(); });
        on("PUT /api/game/start", q -> { if (q.u.match == null) throw new Err(E_NOT_FOUND, "no game to rejoin"); return o("roomId", q.u.match); });
        on("POST /api/game/skill,DELETE /api/game/skill,POST /api/game/speak,DELETE /api/game/speak,POST /api/game/police,"
                + "DELETE /api/game/police,PUT /api/game/police,POST /api/game/room/message", this::gameAction);
    }

    private void on(String keys, H h) { for (String k : keys.split(",")) routes.put(k.trim(), h); }

    // ---------------------------------------------------------------- server

    public synchronized int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", this::serve);
            int bound = server.getAddress().getPort();
            base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + bound;
            loadSeed();
            server.start();
            return bound;
        } catch (Exception e) {
            throw new IllegalStateException("api stand-in failed to start", e);
        }
    }

    public synchronized void stop() { if (server != null) server.stop(0); server = null; }

    /** The captcha last issued for the phone, or null. */
    public synchronized String captchaFor(String phone) { return captchas.get(phone); }

    /** The type of the report last received, or null. */
    public synchronized String lastReportType() { return reports.isEmpty() ? null : reports.get(reports.size() - 1).optString("type"); }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                byte[] out = api(ex, path).toString().getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", out);
            } else if (path.equals("/app/agreement")) {
                send(ex, 200, "text/html; charset=utf-8", AGREEMENT.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/res/game.zip")) {
                send(ex, 200, "application/zip", zip);
            } else if (path.startsWith("/img/")) {
                // Every path under /img/ gets the same fixed one-pixel PNG, whichever picture was
                // asked for, where a real image host returns the named file.
                send(ex, 200, "image/png", PNG);
            } else if (path.startsWith("/files/") && !path.contains("..") && Files.isRegularFile(uploadDir().resolve(path.substring(7)))) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(uploadDir().resolve(path.substring(7))));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** Files the cloud-upload stand-in stored, by key. */
    private static Path uploadDir() {
        return Path.of(System.getProperty("werewolf.uploadDir", System.getProperty("java.io.tmpdir") + "/werewolf-upload"));
    }

    private synchronized JSONObject api(HttpExchange ex, String path) throws Exception {
        String method = Optional.ofNullable(ex.getRequestHeaders().getFirst("X-HTTP-Method-Override")).orElse(ex.getRequestMethod()).toUpperCase(Locale.ROOT);
        Map<String, String> p = query(ex.getRequestURI().getRawQuery());
        p.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        p.remove("_time"); p.remove("_sign"); // HttpRequestEx signs the params; the stand-in does not check it
        String token = null;
        String header = ex.getRequestHeaders().getFirst("authorize-token");
        if (header != null) {
            try { token = new String(Base64.getMimeDecoder().decode(header.trim()), StandardCharsets.UTF_8); } catch (IllegalArgumentException ignored) { }
        }
        User u = token == null ? null : users.get(tokens.get(token));
        Q q = new Q(method + " " + path, p, u, token);
        JSONObject env = o("serverTime", System.currentTimeMillis() / 1000);
        H h = routes.get(q.route);
        try {
            if (h == null) throw new Err(E_NOT_FOUND, "no such api: " + method + " " + path);
            if (u == null && !OPEN.contains(path)) throw new Err(NEED_LOGIN, "please log in");
            JSONObject data = h.h(q);
            env.put("errno", 0).put("data", data == null ? o() : data);
            if (q.outToken != null) env.put("authorizeToken", q.outToken);
        } catch (Err e) {
            env.put("errno", e.code).put("error", e.getMessage());
        } catch (Exception e) { // unreadable parameters
            env.put("errno", E_PARAM).put("error", e.toString());
        }
        return env;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---------------------------------------------------------------- seed and resources

    private void loadSeed() throws Exception {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("@/", base + "/"));
        }
        cfg = seed.getJSONObject("config");
        JSONArray su = seed.getJSONArray("users");
        for (int i = 0; i < su.length(); i++) {
            JSONObject s = su.getJSONObject(i);
            User u = new User(s.getInt("userId"));
            u.pub = new JSONObject(s, PUB); u.phone = s.optString("phone"); u.diamond = s.optInt("diamond");
            u.forbidPost = s.optInt("postForbidden") == 1;
            if (s.has("roles")) u.roles = s.getJSONObject("roles");
            if (s.has("lastGames")) u.games = s.getJSONArray("lastGames");
            users.put(u.id, u); phones.put(u.phone, u.id);
            nextUser = Math.max(nextUser, u.id + 1);
        }
        JSONArray sp = seed.getJSONArray("posts");
        for (int i = 0; i < sp.length(); i++) addPost(sp.getJSONObject(i).getInt("userId"), sp.getJSONObject(i).getString("content"), new JSONArray());
        resMd5 = md5(seed.getJSONObject("resource").toString().getBytes(StandardCharsets.UTF_8));
        // The resource pack: the sound files GameAudioManager loads (game/sound/<id>.m4a) and their durations.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            StringBuilder during = new StringBuilder();
            for (int id : new int[]{0x1f, 0x21, 0x26}) {
                z.putNextEntry(new ZipEntry("sound/" + id + ".m4a"));
                // Each .m4a entry holds a short line of text rather than encoded audio, so the
                // pack has the right names and durations but no real sound.
                z.write(("placeholder sound " + id).getBytes(StandardCharsets.UTF_8));
                during.append(id).append(",1500\n");
            }
            z.putNextEntry(new ZipEntry("sound/audioDuring"));
            z.write(during.toString().getBytes(StandardCharsets.UTF_8));
        }
        zip = bytes.toByteArray(); zipMd5 = md5(zip);
    }

    private static String md5(byte[] b) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return j;
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static long today() { return LocalDate.now().toEpochDay(); }

    private static JSONObject find(JSONArray a, String key, Object value) {
        for (int i = 0; i < a.length(); i++) {
            JSONObject x = a.optJSONObject(i);
            if (x != null && x.has(key) && (value == null || String.valueOf(value).equals(x.optString(key)))) return x;
        }
        return null;
    }

    private static <T> T must(T t, String what) { if (t == null) throw new Err(E_NOT_FOUND, what + " not found"); return t; }

    private User other(Q q, String key) { return must(users.get(q.i(key)), "user"); }

    private JSONObject dan(User u) {
        JSONObject d = null; JSONArray dans = seed.optJSONArray("dans");
        for (int i = 0; i < dans.length(); i++) if (u.pub.optInt("gameWonTimes") >= dans.optJSONObject(i).optInt("min")) d = dans.optJSONObject(i);
        return d == null ? null : o("name", d.optString("name"), "image", d.optString("image"));
    }

    private JSONObject user(User u) throws Exception {
        return new JSONObject(u.pub.toString()).put("inMatch", u.match == null ? 0 : 1).put("dan", dan(u));
    }

    private JSONObject user(int id) throws Exception { return user(users.get(id)); }

    private String issueToken(User u) {
        String t = u.id + "x" + UUID.randomUUID().toString().replace("-", ""); // the game server reads the user id from it
        tokens.put(t, u.id);
        return t;
    }

    private User newUser() {
        User u = new User(nextUser++);
        u.pub = o("userId", u.id, "nickname", "", "gender", 2, "intro", "", "birthday", "", "gameTimes", 0, "gameWonTimes", 0,
                "avatar", o("original", "", "small", ""), "coordinate", o("province", "", "city", ""));
        u.diamond = cfg.optInt("newUserDiamond");
        users.put(u.id, u);
        return u;
    }

    private int page() { return cfg.optInt("pageSize", 10); }

    private void spend(User u, int price) { if (u.diamond < price) throw new Err(NO_DIAMOND, "not enough diamonds"); u.diamond -= price; }

    // ---------------------------------------------------------------- login and profile

    private JSONObject boot(Q q) throws Exception {
        return o("loginServer", o("ip", gameHost, "port", gamePort), "resource", o("url", base + "/res/game.zip", "md5", zipMd5),
                "gameResourceMd5", resMd5);
    }

    private JSONObject captcha(Q q) {
        String phone = q.s("telephone");
        if (!phone.matches("1\\d{10}")) throw new Err(E_PARAM, "bad phone number");
        String code = String.format("%04d", rnd.nextInt(10000));
        captchas.put(phone, code); pending.put(phone, code);
        // The code is printed to standard output and kept for captchaFor instead of being sent by
        // text message, so tests read it from there.
        System.out.println("[api] captcha for " + phone + ": " + code);
        return o();
    }

    private JSONObject login(Q q, User u) throws Exception {
        String token = issueToken(u);
        q.outToken = token;
        u.imSign = "im-" + u.id + "-" + Long.toHexString(rnd.nextLong());
        if (game != null) game.putUser(u.id, u.pub.optString("nickname"), u.pub.getJSONObject("avatar").optString("small")); // names the player in rooms
        return o("isInitialized", u.init() ? 1 : 0, "authorizeToken", token, "imSign", u.imSign, "user", user(u));
    }

    private JSONObject phoneLogin(Q q) throws Exception {
        String phone = q.s("telephone"), code = q.s("captcha");
        if (!code.equals(pending.get(phone))) throw new Err(E_CAPTCHA, "wrong captcha");
        pending.remove(phone);
        Integer id = phones.get(phone);
        User u = id != null ? users.get(id) : newUser();
        u.phone = phone; phones.put(phone, u.id);
        return login(q, u);
    }

    private JSONObject oauthLogin(Q q) throws Exception {
        String key = q.s("provider") + ":" + q.s("oauthUid");
        User u = oauths.containsKey(key) ? users.get(oauths.get(key)) : newUser();
        oauths.put(key, u.id);
        return login(q, u);
    }

    private JSONObject logout(Q q) {
        tokens.remove(q.token); q.outToken = null;
        searching.remove(q.u.id);
        return o();
    }

    private JSONObject updateMe(Q q) throws Exception {
        JSONObject pub = q.u.pub;
        String nick = q.s("nickname").trim();
        if (nick.length() < 2 || nick.length() > 14) throw new Err(E_PARAM, "nickname must be 2 to 14 characters");
        pub.put("nickname", nick).put("gender", q.i("gender") == 1 ? 1 : 2).put("intro", q.s("intro", ""));
        if (q.p.containsKey("birthday")) pub.put("birthday", q.s("birthday"));
        if (q.p.containsKey("city")) {
            pub.put("coordinate", o("city", q.s("city", ""), "province", q.s("province", ""),
                    "latitude", Double.parseDouble(q.s("latitude", "0")), "longitude", Double.parseDouble(q.s("longitude", "0"))));
        }
        if (q.p.containsKey("avatarTranId")) {
            JSONObject t = must(trans.get(q.i("avatarTranId")), "upload");
            if (t.getInt("userId") != q.u.id || t.getJSONArray("keys").length() == 0) throw new Err(E_DENIED, "not your upload");
            String url = fileUrl(t.getJSONArray("keys").getString(0));
            pub.put("avatar", o("original", url, "small", url));
        }
        if (game != null) game.putUser(q.u.id, nick, pub.getJSONObject("avatar").optString("small"));
        return o("user", user(q.u));
    }

    private String fileUrl(String key) { return base + "/files/" + key; }

    /** Tokens for the cloud upload: one key and token per file name the app sends. */
    private JSONObject uploadTransaction(Q q) throws Exception {
        String type = q.s("type");
        if (!type.equals("avatar") && !type.equals("posts")) throw new Err(E_PARAM, "bad type");
        JSONArray names = new JSONArray(q.s("files")), files = new JSONArray(), keys = new JSONArray();
        int tranId = nextTran++;
        for (int i = 0; i < names.length(); i++) {
            String key = type + "/" + q.u.id + "/" + tranId + "-" + names.getString(i);
            keys.put(key);
            // The token is only a label built from the transaction id and file index; no cloud
            // storage service issues or checks it.
            files.put(o("fileName", names.getString(i), "key", key, "token", "upload-" + tranId + "-" + i));
        }
        trans.put(tranId, o("tranId", tranId, "userId", q.u.id, "type", type, "keys", keys));
        return o("tranId", tranId, "files", files);
    }

    private JSONObject card(Q q) throws Exception {
        User t = other(q, "userId");
        return user(t).put("isFriend", q.u.friends.contains(t.id) ? 1 : 0).put("inBlacklist", q.u.black.contains(t.id) ? 1 : 0);
    }

    private JSONObject remind(Q q) {
        User u = q.u; long d = today();
        boolean card = u.cardUntil > d;
        return o("free", 0, "received", u.unread, "allowSendPostTime", 0, "allowSendPost", u.forbidPost ? 0 : 1,
                "allowSendComment", 1, "isShare", u.shareDay == d ? 1 : 0, "todayWinFirst", "",
                "getMonthCard", o("status", card && u.cardDay != d ? 1 : 0, "getNumber", cfg.optInt("monthCardDaily"),
                        "expireTime", card ? u.cardUntil * 86400 : 0),
                "signStatus", u.signDay == d ? 1 : 0);
    }

    private JSONObject share(Q q) {
        if (!"gameDiamond".equals(q.s("type"))) throw new Err(E_PARAM, "bad type");
        int got = 0;
        if (q.u.shareDay != today()) { got = cfg.optInt("shareDiamond"); q.u.diamond += got; q.u.shareDay = today(); }
        return o("obtainDiamond", got, "totalDiamond", q.u.diamond);
    }

    // ---------------------------------------------------------------- community

    private Post addPost(int owner, String content, JSONArray photos) {
        Post p = new Post();
        p.id = nextPost++; p.owner = owner; p.content = content; p.photos = photos; p.time = now(); p.shareId = "p" + p.id;
        posts.put(p.id, p);
        return p;
    }

    private JSONObject post(Post p) throws Exception {
        return o("postId", p.id, "shareId", p.shareId, "content", p.content, "photos", p.photos, "recommend", p.recommend, "hot", p.hot,
                "comment", p.comments.size(), "isRecommend", p.rec ? 1 : 0, "createTime", p.time, "ownerUser", user(p.owner));
    }

    private JSONObject comment(Comment c, User viewer, boolean withReply) throws Exception {
        return o("commentId", c.id, "content", c.content, "floor", c.floor, "thumb", c.thumb, "isThumb", viewer.thumbs.contains(c.id) ? 1 : 0,
                "createTime", c.time, "inBlacklist", viewer.black.contains(c.owner) ? 1 : 0, "ownerUser", user(c.owner),
                "replyTo", withReply && c.replyTo != null ? comment(c.replyTo, viewer, false) : null);
    }

    private JSONObject message(String idKey, long id, String timeKey, long time, Comment c, User viewer) throws Exception {
        return o(idKey, id, timeKey, time, "landlord", o("post", post(c.post), "user", user(c.post.owner)), "comment", comment(c, viewer, true));
    }

    private JSONArray postList(Q q, String cursor, java.util.function.Predicate<Post> keep) throws Exception {
        long last = q.l(cursor, Long.MAX_VALUE);
        JSONArray a = new JSONArray();
        for (Post p : posts.headMap(last, false).descendingMap().values()) {
            if (a.length() == page()) break;
            if (keep.test(p)) a.put(post(p));
        }
        return a;
    }

    private JSONObject timeline(Q q) throws Exception {
        boolean first = !q.p.containsKey("lastPostId");
        JSONObject banner = first && seed.getJSONArray("banners").length() > 0 ? seed.getJSONArray("banners").getJSONObject(0) : null;
        return o("banner", banner, "posts", postList(q, "lastPostId", p -> !q.u.black.contains(p.owner)));
    }

    private JSONObject myPosts(Q q) throws Exception { return o("posts", postList(q, "lastPostId", p -> p.owner == q.u.id)); }

    private Post findPost(Q q) {
        if (q.p.containsKey("postId")) return must(posts.get(q.l("postId")), "post");
        String share = q.s("sharePostId");
        return must(posts.values().stream().filter(p -> p.shareId.equals(share)).findFirst().orElse(null), "post");
    }

    private JSONArray comments(Post p, User viewer, boolean landlord, long afterFloor) throws Exception {
        JSONArray a = new JSONArray();
        for (Comment c : p.comments) {
            if (a.length() == page()) break;
            if (c.floor > afterFloor && (!landlord || c.owner == p.owner)) a.put(comment(c, viewer, true));
        }
        return a;
    }

    private JSONObject postDetail(Q q) throws Exception {
        Post p = findPost(q);
        List<Comment> hot = p.comments.stream().filter(c -> c.thumb > 0).sorted((a, b) -> b.thumb - a.thumb).limit(3).collect(Collectors.toList());
        JSONArray hotJson = new JSONArray();
        for (Comment c : hot) hotJson.put(comment(c, q.u, true));
        return o("post", post(p), "hotComments", hotJson, "comments", comments(p, q.u, "1".equals(q.s("isLandlord", "0")), 0),
                "visitorDiamond", q.u.diamond, "tipPrice", cfg.optInt("tipPrice"), "tipLimit", cfg.optInt("tipLimit"), "tips", p.tips);
    }

    private JSONObject commentList(Q q) throws Exception {
        Post p = must(posts.get(q.l("postId")), "post");
        return o("comments", comments(p, q.u, "1".equals(q.s("isLandlord", "0")), q.l("lastFloor", 0)));
    }

    private JSONObject newPost(Q q) throws Exception {
        if (q.u.forbidPost) throw new Err(POST_FORBIDDEN, "posting is forbidden for this account");
        JSONArray photos = new JSONArray();
        if (q.p.containsKey("postsTranId")) {
            JSONObject t = must(trans.get(q.i("postsTranId")), "upload");
            if (t.getInt("userId") != q.u.id) throw new Err(E_DENIED, "not your upload");
            JSONArray keys = t.getJSONArray("keys");
            for (int i = 0; i < keys.length(); i++) photos.put(o("raw", fileUrl(keys.getString(i)), "slim", fileUrl(keys.getString(i))));
        }
        String content = q.s("content", "");
        if (content.isEmpty() && photos.length() == 0) throw new Err(E_PARAM, "empty post");
        return o("postId", addPost(q.u.id, content, photos).id);
    }

    private void notify(int to, Comment c, User from) {
        if (to == from.id) return;
        Msg m = new Msg(); m.id = nextMsg++; m.to = to; m.c = c; m.time = c.time;
        msgs.add(m); users.get(to).unread++;
    }

    private JSONObject newComment(Q q) {
        Post p = must(posts.get(q.l("postId")), "post");
        Comment c = new Comment();
        c.content = q.s("content");
        if (q.p.containsKey("replyTo")) {
            c.replyTo = must(comments.get(q.l("replyTo")), "comment");
            if (c.replyTo.post != p) throw new Err(E_PARAM, "reply to another post");
        }
        c.id = nextComment++; c.post = p; c.owner = q.u.id; c.floor = p.comments.size() + 1; c.time = now();
        p.comments.add(c); p.hot++; comments.put(c.id, c);
        notify(p.owner, c, q.u);
        if (c.replyTo != null && c.replyTo.owner != p.owner) notify(c.replyTo.owner, c, q.u);
        return o("commentId", c.id, "floor", c.floor);
    }

    private JSONObject thumb(Q q) {
        Comment c = must(comments.get(q.l("commentId")), "comment");
        if (!q.u.thumbs.add(c.id)) throw new Err(E_DONE, "already liked");
        c.thumb++; c.post.hot++;
        return o("thumb", c.thumb);
    }

    private JSONObject recommend(Q q) {
        Post p = must(posts.get(q.l("postId")), "post");
        if (p.rec) throw new Err(E_DONE, "already recommended");
        p.rec = true; p.recommend++;
        return o("recommend", p.recommend);
    }

    private JSONObject tip(Q q) throws Exception {
        Post p = must(posts.get(q.l("postId")), "post");
        String content = q.s("content");
        if (content.length() > 40) throw new Err(E_PARAM, "tip too long"); // the client's input limit
        if (p.tips.length() >= cfg.optInt("tipLimit")) throw new Err(E_DONE, "no more tips on this post");
        spend(q.u, cfg.optInt("tipPrice"));
        p.tips.put(o("tipId", p.tips.length() + 1, "content", content, "ownerUser", user(q.u)));
        return o("diamond", q.u.diamond);
    }

    private JSONObject mySent(Q q) throws Exception {
        long last = q.l("lastCommentId", Long.MAX_VALUE);
        JSONArray a = new JSONArray();
        for (Comment c : comments.headMap(last, false).descendingMap().values()) {
            if (a.length() == page()) break;
            if (c.owner == q.u.id) a.put(message("commentId", c.id, "createTime", c.time, c, q.u));
        }
        return o("comments", a);
    }

    private JSONObject received(Q q) throws Exception {
        long last = q.l("lastReceivedId", Long.MAX_VALUE);
        JSONArray a = new JSONArray();
        for (int i = msgs.size() - 1; i >= 0 && a.length() < page(); i--) {
            Msg m = msgs.get(i);
            if (m.to == q.u.id && m.id < last) a.put(message("receivedId", m.id, "receivedTime", m.time, m.c, q.u));
        }
        q.u.unread = 0;
        return o("comments", a);
    }

    // ---------------------------------------------------------------- friends, blacklist, reports

    private JSONObject friend(User viewer, User t) {
        return o("userId", t.id, "nickname", t.pub.optString("nickname"), "avatar", t.pub.opt("avatar"), "isFriend", viewer.friends.contains(t.id) ? 1 : 0);
    }

    private JSONArray friendList(User viewer, Set<Integer> ids) {
        return new JSONArray(ids.stream().map(id -> friend(viewer, users.get(id))).collect(Collectors.toList()));
    }

    private void befriend(User a, User b) {
        int limit = cfg.optInt("friendLimit");
        if (a.friends.size() >= limit || b.friends.size() >= limit) throw new Err(FRIEND_LIMIT, "too many friends");
        a.friends.add(b.id); b.friends.add(a.id); a.asks.remove(b.id); b.asks.remove(a.id);
        if (game != null) game.friendAdd(a.id, b.id);
    }

    private JSONObject addFriend(Q q) {
        User t = other(q, "userId");
        if (t == q.u) throw new Err(E_PARAM, "cannot add yourself");
        if (q.u.friends.contains(t.id)) throw new Err(E_DONE, "already friends");
        if (q.u.asks.contains(t.id)) befriend(q.u, t); // they asked first
        else if (!t.asks.add(q.u.id)) throw new Err(E_DONE, "already asked");
        else if (game != null) game.friendApply(q.u.id, t.id);
        return o("isFriend", q.u.friends.contains(t.id) ? 1 : 0);
    }

    private JSONObject removeFriend(Q q) {
        User t = other(q, "userId");
        if (!q.u.friends.remove(t.id)) throw new Err(E_NOT_FOUND, "not a friend");
        t.friends.remove(q.u.id);
        if (game != null) game.friendRemove(q.u.id, t.id);
        return o();
    }

    private JSONObject applyReaction(Q q, boolean allow) {
        User t = other(q, "userId");
        if (!q.u.asks.contains(t.id)) throw new Err(E_NOT_FOUND, "no such request");
        if (allow) befriend(q.u, t); else q.u.asks.remove(t.id);
        return o("userId", t.id, "isFriend", allow ? 1 : 0);
    }

    private JSONObject addBlack(Q q) {
        User t = other(q, "targetUserId");
        if (q.u.black.contains(t.id)) throw new Err(IN_BLACK, "already in the blacklist");
        if (q.u.black.size() >= cfg.optInt("blacklistLimit")) throw new Err(BLACK_FULL, "the blacklist is full");
        q.u.black.add(t.id);
        return o();
    }

    private JSONObject removeBlack(Q q) {
        if (!q.u.black.remove(q.i("targetUserId"))) throw new Err(E_NOT_FOUND, "not in the blacklist");
        return o();
    }

    private JSONObject report(Q q) throws Exception {
        User t = other(q, "userId");
        JSONObject r = o("reportId", reports.size() + 1, "reporter", q.u.id, "type", q.s("type"), "userId", t.id,
                "season", new JSONArray(q.s("season")), "extra", q.p.containsKey("extra") ? new JSONObject(q.s("extra")) : null, "time", now());
        reports.add(r);
        return o("reportId", r.getInt("reportId"));
    }

    // ---------------------------------------------------------------- game center

    private JSONObject gameCenter(Q q) {
        User u = q.u;
        return o("isWinningStreak", 0, "gameTimes", u.pub.optInt("gameTimes"), "gameWonTimes", u.pub.optInt("gameWonTimes"),
                "inMatch", u.match == null ? 0 : 1, "dan", dan(u), "todayWinFirst", "", "isShare", u.shareDay == today() ? 1 : 0,
                "signType", "normal", "signExists", u.signDay == today() ? 1 : 0);
    }

    private JSONObject records(Q q) {
        return o("gameTimes", q.u.pub.optInt("gameTimes"), "gameWonTimes", q.u.pub.optInt("gameWonTimes"), "lastGames", q.u.games);
    }

    private JSONObject rank(Q q) throws Exception {
        List<User> list = users.values().stream().filter(User::init)
                .sorted(Comparator.comparingInt((User u) -> -u.pub.optInt("gameWonTimes")).thenComparingInt(u -> u.id)).limit(50).collect(Collectors.toList());
        JSONArray a = new JSONArray();
        for (User u : list) a.put(o("rankNum", a.length() + 1, "user", user(u), "dan", dan(u)));
        return o("ranks", a);
    }

    private JSONObject roleJson(JSONObject r) throws Exception {
        String img = r.getJSONObject("roleImage").optString("original");
        return new JSONObject(r.toString()).put("image", img).put("bigImage", img);
    }

    private JSONObject roleCards(Q q) throws Exception {
        JSONArray roles = seed.getJSONObject("resource").getJSONArray("roles"), a = new JSONArray();
        for (int i = 0; i < roles.length(); i++) {
            JSONObject r = roles.getJSONObject(i), st = q.u.roles.optJSONObject(r.optString("roleId"));
            int exp = st == null ? 0 : st.optInt("exp");
            a.put(o("exp", exp, "level", exp / 100 + 1, "currentLevelExp", exp % 100, "nextExp", 100,
                    "useTimes", st == null ? 0 : st.optInt("useTimes"), "wonTimes", st == null ? 0 : st.optInt("wonTimes"), "role", roleJson(r)));
        }
        return o("roles", a);
    }

    private JSONObject roleDetail(Q q) throws Exception {
        JSONObject res = seed.getJSONObject("resource"), r = must(find(res.getJSONArray("roles"), "roleId", q.i("roleId")), "role");
        JSONArray skills = new JSONArray(), rs = r.getJSONArray("skills");
        for (int i = 0; i < rs.length(); i++) skills.put(find(res.getJSONArray("skills"), "skillId", rs.getJSONObject(i).getString("skillId")));
        JSONObject cls = find(res.getJSONArray("roleClasses"), "roleClass", r.get("roleClass")), team = find(res.getJSONArray("teams"), "teamId", r.get("teamId"));
        return o("roleId", r.get("roleId"), "roleName", r.get("roleName"), "bewrite", r.optString("context"), "roleClass", r.get("roleClass"),
                "className", cls == null ? "" : cls.optString("roleClassName"), "teamName", team == null ? "" : team.optString("teamName"),
                "roleImage", r.get("roleImage"), "skills", skills);
    }

    /** Days of the current 7-day round already signed. */
    private int signedInRound(User u) {
        int done = u.signCount == 0 ? 0 : (u.signCount - 1) % 7 + 1;
        return done == 7 && u.signDay != today() ? 0 : done;
    }

    private JSONObject signInfo(Q q) throws Exception {
        JSONArray days = seed.getJSONArray("signDays"), a = new JSONArray();
        int done = signedInRound(q.u);
        for (int i = 0; i < days.length(); i++) {
            JSONObject d = new JSONObject(days.getJSONObject(i).toString());
            a.put(d.put("isSign", d.optInt("day") <= done ? "1" : "0").put("rewardUrl", base + "/img/sign" + d.optInt("day") + ".png"));
        }
        return o("days", a, "ruleText", seed.optString("signRule"));
    }

    private JSONObject sign(Q q) throws Exception {
        User u = q.u;
        if (u.signDay == today()) throw new Err(E_DONE, "already signed in today");
        int day = signedInRound(u) + 1;
        int reward = Integer.parseInt(find(seed.getJSONArray("signDays"), "day", day).optString("reward1", "0"));
        u.signCount++; u.signDay = today(); u.diamond += reward;
        return o("diamond", reward, "day", day, "totalDiamond", u.diamond);
    }

    private JSONObject cardReward(Q q) {
        User u = q.u;
        if (u.cardUntil <= today()) throw new Err(CARD_OUTOFDATE, "no valid month card");
        if (u.cardDay == today()) throw new Err(E_DONE, "already collected today");
        u.cardDay = today(); u.diamond += cfg.optInt("monthCardDaily");
        return o("getDiamond", cfg.optInt("monthCardDaily"), "diamond", u.diamond);
    }

    // ---------------------------------------------------------------- shop and pay

    private int ownDays(User u, JSONObject p) {
        long until = p.has("monthCard") ? u.cardUntil : u.items.getOrDefault(p.optInt("productId"), -1L);
        return (int) Math.max(0, until - today());
    }

    private JSONObject product(JSONObject p, User u) throws Exception {
        return new JSONObject(p.toString()).put("isFirst", u.paid.contains(p.optInt("productId")) ? 0 : 1).put("ownDays", ownDays(u, p))
                .put("monthCardStatus", p.has("monthCard") && ownDays(u, p) > 0 ? 1 : 0);
    }

    private JSONArray products(String key, User u) throws Exception {
        JSONArray src = seed.getJSONArray(key), a = new JSONArray();
        for (int i = 0; i < src.length(); i++) a.put(product(src.getJSONObject(i), u));
        return a;
    }

    private String ownText(int days) { return days > 0 ? days + " days left" : ""; }

    private JSONObject shop(Q q) throws Exception {
        JSONArray src = seed.getJSONArray("storeProducts"), items = new JSONArray();
        for (int i = 0; i < src.length(); i++) {
            JSONObject p = src.getJSONObject(i);
            int days = ownDays(q.u, p);
            items.put(o("productId", p.get("productId"), "name", p.get("name"), "androidPrice", p.get("androidPrice"), "img", p.get("img"),
                    "bewrite", p.get("bewrite"), "showText", ownText(days), "avatarStatus", 0, "propsOwnStatus", days > 0 ? 1 : 0));
        }
        return o("diamond", q.u.diamond, "tabs", new JSONArray().put(o("type", 1, "products", items)).put(o("type", 2, "products", roleCards(q).get("roles"))));
    }

    private JSONObject buy(Q q, boolean v17) throws Exception {
        JSONObject p = must(find(seed.getJSONArray("storeProducts"), "productId", q.i("productId")), "product");
        int n = Math.max(1, (int) q.l("quality", 1));
        spend(q.u, p.optInt("androidPrice") * n);
        q.u.items.put(p.optInt("productId"), Math.max(today(), q.u.items.getOrDefault(p.optInt("productId"), 0L)) + (long) p.optInt("days") * n);
        int days = ownDays(q.u, p);
        return v17 ? o("diamond", q.u.diamond, "showText", ownText(days)) : o("diamond", q.u.diamond, "ownDays", days);
    }

    /** Creates an unpaid order; the client then pays through the pay SDK and reports back to PAY_ALIPAY_CLIENT. */
    private JSONObject prepay(Q q) throws Exception {
        JSONObject p = must(find(seed.getJSONArray("payProducts"), "productId", q.i("productId")), "product");
        String type = q.s("payType", "alipay"), id = "o" + System.currentTimeMillis() + "-" + nextOrder++;
        long fee = p.optLong("androidPrice") * Math.max(1, (int) q.l("quality", q.l("quantity", 1)));
        orders.put(id, o("orderId", id, "userId", q.u.id, "productId", p.getInt("productId"), "payType", type, "fee", fee, "status", "unpaid"));
        String alipay = "out_trade_no=\"" + id + "\"&subject=\"" + p.optString("name") + "\"&total_fee=\"" + fee / 100.0 + "\"";
        // The WeChat pay fields are fixed labels and a random nonce, not a prepay order created
        // with WeChat, and the Alipay string carries no signature.
        Object param = type.equals("alipay") ? alipay : o("appid", "standin", "partnerid", "standin", "prepayid", id, "package", "Sign=WXPay",
                "noncestr", Long.toHexString(rnd.nextLong()), "timestamp", String.valueOf(now()), "sign", "standin");
        return o("orderId", id, "payType", type, "status", "unpaid", "paymentParameter", param, "parameters", alipay);
    }

    /** The client's pay result: only resultStatus 9000 (Alipay's success) pays the order. */
    private JSONObject payNotify(Q q) throws Exception {
        String id = q.s("orderId", "");
        if (id.isEmpty() && q.s("result", "").contains("out_trade_no=\"")) id = q.s("result").replaceAll("(?s).*out_trade_no=\"([^\"]*)\".*", "$1");
        JSONObject order = must(orders.get(id), "order");
        if (order.optInt("userId") != q.u.id) throw new Err(E_NOT_FOUND, "order not found");
        if ("9000".equals(q.s("resultStatus", "")) && order.optString("status").equals("unpaid")) {
            JSONObject p = find(seed.getJSONArray("payProducts"), "productId", order.optInt("productId"));
            if (p.has("monthCard")) q.u.cardUntil = Math.max(today(), q.u.cardUntil) + p.optInt("monthCard");
            q.u.diamond += p.optInt("diamond");
            q.u.paid.add(p.optInt("productId"));
            order.put("status", "paid");
        }
        return o("orderId", id, "status", order.optString("status"), "diamond", q.u.diamond);
    }

    // ---------------------------------------------------------------- rooms and matching

    private Room room(Q q) { return must(rooms.get(q.s("roomId")), "room"); }

    private Room member(Q q) {
        Room r = room(q);
        if (!r.users.contains(q.u.id)) throw new Err(E_DENIED, "not in this room");
        return r;
    }

    private Room owned(Q q) {
        Room r = member(q);
        if (r.owner != q.u.id) throw new Err(E_DENIED, "only the owner can do this");
        return r;
    }

    private JSONObject roomJson(Room r, User viewer) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < r.users.size(); i++) {
            User u = users.get(r.users.get(i));
            a.put(o("userId", u.id, "isReady", r.ready.contains(u.id) ? 1 : 0, "online", 1, "playerId", i + 1, "nickname", u.pub.optString("nickname"),
                    "playerImage", u.pub.opt("avatar"), "isOwner", r.owner == u.id ? 1 : 0, "diamond", u.diamond));
        }
        return o("roomId", r.id, "roomCode", r.code, "diamond", viewer.diamond, "roomMaxNum", r.number, "roomNum", r.users.size(),
                "readyNum", r.ready.size(), "users", a, "messageId", r.msgId);
    }

    private JSONObject createRoom(Q q) throws Exception {
        if (q.u.room != null) throw new Err(ALREADY_IN_ROOM, "already in a room");
        if (q.u.match != null) throw new Err(IN_GAME, "already in a game");
        Room r = new Room();
        r.id = String.valueOf(nextRoom++); r.owner = q.u.id; r.msgId = "m" + nextMsg++;
        JSONArray nums = seed.getJSONArray("roomNumbers");
        r.number = nums.getJSONObject(nums.length() - 1).getInt("number");
        do r.code = String.format("%06d", 100000 + rnd.nextInt(900000)); while (byCode(r.code) != null);
        r.users.add(q.u.id); q.u.room = r.id;
        rooms.put(r.id, r);
        return roomJson(r, q.u);
    }

    private Room byCode(String code) { return rooms.values().stream().filter(r -> r.code.equals(code)).findFirst().orElse(null); }

    private JSONObject joinRoom(Q q) {
        Room r = byCode(q.s("roomCode"));
        if (r == null) throw new Err(ROOM_NOT_EXIST, "room does not exist");
        if (r.users.contains(q.u.id)) return roomJson(r, q.u);
        if (q.u.room != null) throw new Err(ALREADY_IN_ROOM, "already in a room");
        if (r.started) throw new Err(IN_GAME, "the game has started");
        if (r.users.size() >= r.number) throw new Err(ROOM_FULL, "room is full");
        if (users.get(r.owner).black.contains(q.u.id)) throw new Err(FORBIDDEN_JOIN, "you cannot join this room");
        r.users.add(q.u.id); q.u.room = r.id;
        return roomJson(r, q.u);
    }

    /** GameRoomData.getRoomInfo sends the room id under "roomCode": either is looked up. */
    private JSONObject roomInfo(Q q) {
        String key = q.s("roomCode");
        Room r = Optional.ofNullable(byCode(key)).orElse(rooms.get(key));
        if (r == null) throw new Err(ROOM_NOT_EXIST, "room does not exist");
        return roomJson(r, q.u);
    }

    private void removeFromRoom(Room r, User u) {
        r.users.remove((Integer) u.id); r.ready.remove(u.id); u.room = null;
        if (r.users.isEmpty()) rooms.remove(r.id);
        else if (r.owner == u.id) { r.owner = r.users.get(0); r.ready.remove(r.owner); }
    }

    private JSONObject leaveRoom(Q q) { removeFromRoom(member(q), q.u); return o(); }

    private JSONObject ready(Q q, boolean on) {
        Room r = member(q);
        if (r.owner == q.u.id) throw new Err(E_DENIED, "the owner does not get ready");
        if (on) r.ready.add(q.u.id); else r.ready.remove(q.u.id);
        return o("readyNum", r.ready.size());
    }

    private JSONObject startRoom(Q q) {
        Room r = owned(q);
        if (r.users.size() < 2 || r.ready.size() < r.users.size() - 1) throw new Err(E_DENIED, "not everyone is ready");
        r.started = true;
        for (int id : r.users) users.get(id).match = r.id;
        return o("roomId", r.id);
    }

    private JSONObject transferOwner(Q q) {
        Room r = owned(q);
        int to = q.i("userId");
        if (!r.users.contains(to)) throw new Err(E_NOT_FOUND, "user not in this room");
        r.owner = to; r.ready.remove(to);
        return o();
    }

    private JSONObject kick(Q q) {
        Room r = owned(q);
        int id = q.i("userId");
        if (id == q.u.id || !r.users.contains(id)) throw new Err(E_NOT_FOUND, "user not in this room");
        removeFromRoom(r, users.get(id));
        return o();
    }

    private JSONObject roomSets(Q q) throws Exception {
        Room r = member(q);
        JSONArray nums = seed.getJSONArray("roomNumbers"), a = new JSONArray();
        for (int i = 0; i < nums.length(); i++) {
            JSONObject n = new JSONObject(nums.getJSONObject(i).toString());
            a.put(n.put("isSelect", n.optInt("number") == r.number ? 1 : 0));
        }
        return o("roomId", Integer.parseInt(r.id), "roomCode", Integer.parseInt(r.code), "password", r.password, "roleNumbers", a,
                "diamond", cfg.optInt("passwordCost"), "userDiamond", q.u.diamond);
    }

    private JSONObject saveRoomSets(Q q) throws Exception {
        Room r = owned(q);
        int number = q.i("number");
        String pw = q.s("password", "");
        if (find(seed.getJSONArray("roomNumbers"), "number", number) == null || number < r.users.size()) throw new Err(E_PARAM, "bad number of players");
        if (!pw.isEmpty() && !pw.equals(r.password)) spend(q.u, cfg.optInt("passwordCost"));
        r.number = number; r.password = pw;
        return o("diamond", q.u.diamond);
    }

    private JSONObject matchInfo(Q q) {
        User u = q.u;
        Room quick = rooms.values().stream().filter(r -> !r.started && r.users.size() < r.number && !r.users.contains(u.id)
                && r.password.isEmpty() && !users.get(r.owner).black.contains(u.id)).findFirst().orElse(null);
        return o("messageId", "m" + nextMsg++, "matchStatus", u.pub.optInt("gameTimes") >= cfg.optInt("rankMinGames") ? 1 : 0,
                "createRoom", u.room == null && u.match == null ? 1 : 0, "gameStatus", u.match != null ? 1 : u.room != null ? 2 : 0,
                "quickRoom", quick == null ? null : o("roomId", Integer.parseInt(quick.id), "roomCode", quick.code, "roomNum", quick.users.size(),
                        "roomMaxNum", quick.number, "isBlackList", 0));
    }

    /** Skill, speech, sheriff and chat actions of a running game: kept in the game's action log. */
    private JSONObject gameAction(Q q) {
        if (q.u.match == null) throw new Err(E_DENIED, "not in a game");
        JSONArray log = actions.computeIfAbsent(q.u.match, k -> new JSONArray());
        // The action is only appended to the log and counted; no game state changes and no other
        // player is told of it, unlike a running game server.
        log.put(o("userId", q.u.id, "action", q.route, "params", new JSONObject(q.p), "time", now()));
        return o("actionId", log.length());
    }
}
