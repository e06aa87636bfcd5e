// Replacement of the app's back-end for local runs and tests (stand-in, stubs/server/techserver).
package techserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The app's servers (user, IM, trade, notice, upload, link, h5, discovery) in one HTTP server on 127.0.0.1, with
 * one table-driven router: route key to {@link Route}. Keys are the path below the host ("user/login/memberLogin/v1",
 * "im/userMap", "link/get/form/single"), "trade/&lt;serviceId&gt;" for the trade server, "notice/&lt;method&gt;" and
 * "upload/&lt;method&gt;" for the notice/upload "params.content.body.method" envelope; a key ending in "*" is a prefix route.
 * A request's params are one JSONObject merged from a JSON body, a form field "param" holding JSON, a flat form
 * and the query string (JSON values inside form fields are parsed).
 *
 * Data API (for route files such as TradeRoutes): data.rows/find/findAll(table, key, value) read the live seed tables
 * (members, companies, employees, friends, groups, notices, erpForms; values compared as text); data.member(id),
 * memberByLogin, memberByHx, company(id), employee(companyId, memberId) are shortcuts; data.add/remove/nextId() change
 * them; call.me() / memberByToken(token) is the caller; data.include(loadJson("/techserver/trade-seed.json")) adds a file.
 * Requests are served one at a time holding the lock of {@code data}; a test touching data should synchronize on it.
 *
 * Seed accounts (plain passwords; the app sends and the seed stores md5hex(md5hex(plain))): 13800000001 / 123456
 * (member 10001, admin of company 101, IM wt10001), 13800000002 / abc12345 (10002, company 101, wt10002),
 * 13800000003 / harbor88 (10003, admin of 102, wt10003), 13800000004 / eastfield1 (10004, admin of 103, wt10004),
 * 13800000005 / guest2024 (10005, no company, no IM account yet).
 */
public final class TechServer {

    /** One endpoint: gets the call, returns the JSON reply (null = plain success), or calls call.raw(..). */
    public interface Route {
        JSONObject handle(Call call) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();      // token -> memberId
    private final Map<String, String> secrets = new HashMap<>();     // token -> secretNumber
    private final Map<String, String> smsCodes = new HashMap<>();    // mobile -> last SMS code issued
    private final Map<String, byte[]> files = new HashMap<>();       // stored uploads by name
    private final SecureRandom random = new SecureRandom();
    /** The seed data, live: routes read and change it. */
    public final Data data;
    /** Prints one line per request when true (main() turns it on). */
    public volatile boolean verbose;

    private TechServer(int port) throws IOException {
        data = new Data(loadJson("/techserver/seed.json"));
        // A fixed text body under an .apk name, so an offered update downloads no installable
        // package, unlike a real release file.
        files.put("wellenia-tech.apk", "placeholder apk of the replacement server".getBytes(StandardCharsets.UTF_8));
        UserRoutes.register(this);
        ImRoutes.register(this);
        OssRoutes.register(this);
        TradeRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with fresh seed data. */
    public static TechServer start(int port) {
        try {
            return new TechServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("techserver: cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;", the base of the URLs the server hands out. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds or replaces the route for a key (see the class comment for the key forms). */
    public void route(String key, Route r) {
        routes.put(key, r);
    }

    /** The member record a token issued by this server belongs to, or null. */
    public JSONObject memberByToken(String token) {
        synchronized (data) {
            Long id = token == null ? null : sessions.get(token);
            return id == null ? null : data.member(id);
        }
    }

    /** Issues a session token for a member (login does this); its secretNumber is {@link #secretOf}. */
    public String issueToken(long memberId) {
        synchronized (data) {
            String token = randomHex(16);
            sessions.put(token, memberId);
            secrets.put(token, randomHex(8));
            return token;
        }
    }

    public String secretOf(String token) {
        synchronized (data) {
            return secrets.get(token);
        }
    }

    /** Issues a new 6-digit SMS code for a mobile (getSmsVerifyCode does this). */
    public String issueSmsCode(String mobile) {
        synchronized (data) {
            String code = randomDigits(6);
            smsCodes.put(mobile, code);
            // No SMS is ever sent here, unlike a real SMS verification service; the code is only
            // stored, printed when verbose and readable through smsCode.
            if (verbose) System.out.println("[techserver] SMS code for " + mobile + ": " + code);
            return code;
        }
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** The last SMS code issued for a mobile, or null. */
    public String smsCode(String mobile) {
        synchronized (data) {
            return smsCodes.get(mobile);
        }
    }

    /** Takes the SMS code of a mobile if it matches (a code works once). */
    boolean useSmsCode(String mobile, String code) {
        String issued = smsCodes.get(mobile);
        if (issued == null || !issued.equals(code)) return false;
        smsCodes.remove(mobile);
        return true;
    }

    /** The last invitation code issued for a mobile by sendInvitationOnMobile, or null. */
    public String invitationCode(String mobile) {
        synchronized (data) {
            JSONObject inv = data.find("invitations", "mobile", mobile);
            return inv == null ? null : inv.optString("invitationCode");
        }
    }

    /** The versionId versionDetect reports; raise it above the app's versionCode to offer an update. */
    public void setVersionId(int versionId) {
        synchronized (data) {
            set(data.root.optJSONObject("version"), "versionId", versionId);
        }
    }

    public int versionId() {
        synchronized (data) {
            return data.root.optJSONObject("version").optInt("versionId");
        }
    }

    /** Stores a file under a unique name and returns the URL a GET serves it back from. */
    public String storeFile(String fileName, byte[] bytes) {
        synchronized (data) {
            String safe = fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            String name = data.nextId() + "_" + safe;
            files.put(name, bytes);
            return fileUrl(name);
        }
    }

    public String fileUrl(String name) {
        return baseUrl() + "/upload/file?bucket=tech&name=" + name;
    }

    /** The bytes of a stored file by name (the "name" of its URL), or null. */
    public byte[] file(String name) {
        synchronized (data) {
            return files.get(name);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) {
        try {
            String path = trimSlashes(decode(ex.getRequestURI().getRawPath()));
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject params = parseParams(ex.getRequestURI().getRawQuery(), body);
            Call call = new Call(this, ex.getRequestMethod(), path, params);
            String key = routeKey(path, params);
            JSONObject reply;
            synchronized (data) {
                reply = dispatch(key, call);
            }
            if (verbose) {
                System.out.println("[techserver] " + ex.getRequestMethod() + " " + key + " -> "
                        + (call.rawBody != null ? call.rawStatus + " " + call.rawType : abbreviate(reply.toString())));
            }
            if (call.rawBody != null) {
                send(ex, call.rawStatus, call.rawType, call.rawBody);
            } else {
                send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "application/json;charset=UTF-8",
                        failure("500", String.valueOf(t)).toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private JSONObject dispatch(String key, Call call) {
        Route route = routes.get(key);
        if (route == null) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                String k = e.getKey();
                if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1))) {
                    route = e.getValue();
                    break;
                }
            }
        }
        if (route == null) return failure("404", "unknown service: " + key);
        try {
            JSONObject reply = route.handle(call);
            return reply == null ? ok() : reply;
        } catch (Fail f) {
            return failure(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return failure("500", key + ": " + e);
        }
    }

    /** The route key of a request: see the class comment. */
    static String routeKey(String path, JSONObject params) {
        String head = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
        if (head.equals("trade")) return "trade/" + params.optString("serviceId");
        JSONObject body = envelopeBody(params);
        if (body != null && head.startsWith("notice")) return "notice/" + body.optString("method");
        if (body != null && head.startsWith("upload")) return "upload/" + body.optString("method");
        return path;
    }

    /** params.content.body of the notice/upload envelope ({"params":{"content":{"header":..,"body":..}}}), or null. */
    static JSONObject envelopeBody(JSONObject params) {
        JSONObject root = params.optJSONObject("params");
        JSONObject content = (root != null ? root : params).optJSONObject("content");
        return content == null ? null : content.optJSONObject("body");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    // ------------------------------------------------------------------ request params

    /** Merges the query string and the body (JSON, or a form whose "param" field or values may hold JSON). */
    static JSONObject parseParams(String rawQuery, String body) {
        JSONObject params = new JSONObject();
        mergeForm(params, rawQuery);
        String b = body == null ? "" : body.trim();
        if (b.startsWith("{")) {
            JSONObject json = parseObject(b);
            if (json != null) merge(params, json);
            else mergeForm(params, b);
        } else {
            mergeForm(params, b);
        }
        return params;
    }

    private static void mergeForm(JSONObject into, String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            JSONObject nested = k.equals("param") ? parseObject(v) : null;
            if (nested != null) merge(into, nested);
            else set(into, k, jsonValue(v));
        }
    }

    private static void merge(JSONObject into, JSONObject from) {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            set(into, k, from.opt(k));
        }
    }

    /** A form value that is JSON text becomes the object or array; anything else stays a string. */
    private static Object jsonValue(String v) {
        String t = v.trim();
        try {
            if (t.startsWith("{")) return new JSONObject(t);
            if (t.startsWith("[")) return new JSONArray(t);
        } catch (JSONException notJson) {
            // plain text after all
        }
        return v;
    }

    private static JSONObject parseObject(String s) {
        try {
            return new JSONObject(s.trim());
        } catch (JSONException e) {
            return null;
        }
    }

    private static String decode(String s) {
        if (s == null) return "";
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception malformed) {
            return s;
        }
    }

    private static String trimSlashes(String p) {
        int a = 0, b = p.length();
        while (a < b && p.charAt(a) == '/') a++;
        while (b > a && p.charAt(b - 1) == '/') b--;
        return p.substring(a, b);
    }

    // ------------------------------------------------------------------ replies

    /** A success reply of the user/IM/notice servers: errorCode "0" (success true for callers that read it), plus fields. */
    public static JSONObject ok(Object... keyValues) {
        JSONObject o = json("errorCode", "0", "errorMsg", "", "success", true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) set(o, (String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    /** A retCode reply (login and registration callbacks read retCode). */
    public static JSONObject ret(String retCode, String retMsg) {
        return json("retCode", retCode, "retMsg", retMsg);
    }

    /** A failure every caller recognises: errorCode/errorMsg, retCode/retMsg, success false, serviceStatus "false". */
    public static JSONObject failure(String code, String msg) {
        return json("errorCode", code, "errorMsg", msg, "retCode", code, "retMsg", msg,
                "success", false, "serviceStatus", "false");
    }

    /** Thrown by a route to answer {@link #failure}(code, message). */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ------------------------------------------------------------------ JSON helpers (org.json throws checked exceptions)

    /** Builds an object from key, value pairs; null values are left out. */
    public static JSONObject json(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) set(o, (String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    /** o.put(key, value) without the checked exception; returns o. */
    public static JSONObject set(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key + "=" + value, e);
        }
    }

    public static JSONObject copy(JSONObject o) {
        return parseObject(o.toString());
    }

    /** A list of strings from a JSON array, a JSON array text or a comma list ("[a, b]" from a flat form too). */
    public static List<String> strings(Object value) {
        List<String> out = new ArrayList<>();
        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.length(); i++) out.add(text(a.opt(i)));
        } else if (value != null && value != JSONObject.NULL) {
            for (String s : String.valueOf(value).replaceAll("^\\[|]$", "").split(",")) {
                String t = s.trim().replaceAll("^\"|\"$", "");
                if (!t.isEmpty()) out.add(t);
            }
        }
        return out;
    }

    /** A value as text: null and JSON null give "", integral numbers have no ".0". */
    public static String text(Object v) {
        if (v == null || v == JSONObject.NULL) return "";
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d)) return String.valueOf((long) d);
        }
        return String.valueOf(v);
    }

    /** A value as a long, 0 when it is not a number. */
    public static long number(Object v) {
        String t = text(v).trim();
        try {
            return t.isEmpty() ? 0 : Long.parseLong(t);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(t);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** Lowercase hex MD5 of the UTF-8 text, as the app's Md5Utils.md5Hex. */
    public static String md5Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The password form the app sends and the seed stores: md5hex(md5hex(plain)). */
    public static String passwordHash(String plain) {
        return md5Hex(md5Hex(plain));
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String abbreviate(String s) {
        return s.length() > 160 ? s.substring(0, 160) + "..." : s;
    }

    // ------------------------------------------------------------------ data files

    /** Reads a JSON data file from the classpath (e.g. "/techserver/seed.json"), else from stubs/server/... on disk. */
    public static JSONObject loadJson(String resource) {
        try (InputStream in = TechServer.class.getResourceAsStream(resource)) {
            byte[] bytes = in != null ? readAll(in) : Files.readAllBytes(Paths.get("stubs/server" + resource));
            JSONObject o = parseObject(new String(bytes, StandardCharsets.UTF_8));
            if (o == null) throw new IllegalStateException("techserver: " + resource + " is not a JSON object");
            return o;
        } catch (IOException e) {
            throw new UncheckedIOException("techserver: cannot read " + resource, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ call and data

    /** One request: its path (below the host, no leading '/'), method and merged params. */
    public static final class Call {
        public final TechServer server;
        public final String method;
        public final String path;
        public final JSONObject params;
        int rawStatus = 200;
        String rawType;
        byte[] rawBody;

        Call(TechServer server, String method, String path, JSONObject params) {
            this.server = server;
            this.method = method;
            this.path = path;
            this.params = params;
        }

        /** A param as text ("" when absent). */
        public String str(String key) {
            return text(params.opt(key));
        }

        /** A param as a number (0 when absent or not a number). */
        public long num(String key) {
            return number(params.opt(key));
        }

        /** A nested object param (also when it came as JSON text), or an empty object. */
        public JSONObject obj(String key) {
            Object v = params.opt(key);
            if (v instanceof JSONObject) return (JSONObject) v;
            JSONObject parsed = v instanceof String ? parseObject((String) v) : null;
            return parsed != null ? parsed : new JSONObject();
        }

        /** body.data of the notice/upload envelope, or an empty object. */
        public JSONObject envelopeData() {
            JSONObject body = envelopeBody(params);
            JSONObject d = body == null ? null : body.optJSONObject("data");
            return d == null ? new JSONObject() : d;
        }

        /** The member whose token the call carries; a Fail("01401") when the token is unknown. */
        public JSONObject me() {
            JSONObject m = server.memberByToken(str("token"));
            if (m == null) throw new Fail("01401", "token invalid, please log in again");
            return m;
        }

        /** Answers with these bytes instead of JSON. */
        public void raw(int status, String contentType, byte[] body) {
            rawStatus = status;
            rawType = contentType;
            rawBody = body;
        }
    }

    /** The seed data (seed.json), live. Tables are JSON arrays of records under the root object. */
    public static final class Data {
        public final JSONObject root;

        Data(JSONObject root) {
            this.root = root;
        }

        /** Adds the top-level entries (tables) of another data file, e.g. include(loadJson("/techserver/trade-seed.json")). */
        public void include(JSONObject more) {
            for (Iterator<String> it = more.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!key.startsWith("_")) set(root, key, more.opt(key));
            }
        }

        /** The live array of a table, created empty if absent. */
        public JSONArray table(String name) {
            JSONArray a = root.optJSONArray(name);
            if (a == null) {
                a = new JSONArray();
                set(root, name, a);
            }
            return a;
        }

        /** The records of a table (the live objects, in a new list). */
        public List<JSONObject> rows(String table) {
            JSONArray a = table(table);
            List<JSONObject> out = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                if (o != null) out.add(o);
            }
            return out;
        }

        /** The first record whose key has this value (compared as text), or null. */
        public JSONObject find(String table, String key, Object value) {
            List<JSONObject> all = findAll(table, key, value);
            return all.isEmpty() ? null : all.get(0);
        }

        public List<JSONObject> findAll(String table, String key, Object value) {
            List<JSONObject> out = new ArrayList<>();
            String want = text(value);
            for (JSONObject o : rows(table)) if (text(o.opt(key)).equals(want)) out.add(o);
            return out;
        }

        public JSONObject add(String table, JSONObject row) {
            table(table).put(row);
            return row;
        }

        public boolean remove(String table, JSONObject row) {
            JSONArray a = table(table);
            for (int i = 0; i < a.length(); i++) {
                if (a.opt(i) == row) {
                    a.remove(i);
                    return true;
                }
            }
            return false;
        }

        /** A new unique id (counts up from the seed's nextId). */
        public long nextId() {
            long id = root.optLong("nextId", 20000);
            set(root, "nextId", id + 1);
            return id;
        }

        public JSONObject member(Object memberId) {
            return find("members", "memberId", memberId);
        }

        /** The member with this login account or mobile. */
        public JSONObject memberByLogin(String accountOrMobile) {
            if (accountOrMobile == null || accountOrMobile.isEmpty()) return null;
            JSONObject m = find("members", "account", accountOrMobile);
            return m != null ? m : find("members", "mobile", accountOrMobile);
        }

        public JSONObject memberByHx(String hxAccount) {
            if (hxAccount == null || hxAccount.isEmpty()) return null;
            return find("members", "hxAccount", hxAccount);
        }

        /** A member by memberId, IM account, login account or mobile (the app sends any of these as "account"). */
        public JSONObject anyMember(Object key) {
            String k = text(key);
            if (k.isEmpty()) return null;
            JSONObject m = member(k);
            if (m == null) m = memberByHx(k);
            if (m == null) m = memberByLogin(k);
            return m;
        }

        public JSONObject company(Object companyId) {
            return find("companies", "companyId", companyId);
        }

        public JSONObject companyByCode(String code) {
            if (code == null || code.isEmpty()) return null;
            for (JSONObject c : rows("companies")) if (c.optString("companyCode").equalsIgnoreCase(code)) return c;
            return null;
        }

        /** The employee record of a member in a company, or null. */
        public JSONObject employee(Object companyId, Object memberId) {
            for (JSONObject e : findAll("employees", "companyId", companyId)) {
                if (text(e.opt("employeeMemberId")).equals(text(memberId))) return e;
            }
            return null;
        }
    }

    // ------------------------------------------------------------------ main

    /** Runs the server until killed: port from args[0], else the port of relaseUSER in config.properties. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configPort();
        TechServer server = start(port);
        server.verbose = true;
        System.out.println("techserver listening on " + server.baseUrl() + " (" + server.routes.size() + " routes)");
        Thread.currentThread().join();
    }

    private static int configPort() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/config/config.properties")) {
            p.load(in);
            return java.net.URI.create(p.getProperty("relaseUSER")).getPort();
        } catch (Exception e) {
            return 18931;
        }
    }
}
