// Stand-in for the watch maker's cloud (the gateway that BaseUrlManager names): an HTTP server on
// 127.0.0.1 (a free port; start() points the "weichat.gateway" system property at it) that
// answers the paths the app's *HttpProxy classes call. Every reply is computed from its state:
// what the seed put in (see Hosts) and what the app created or sent before (groups, members,
// notices, remarks, likes, reports, uploaded files, red envelopes, applications, collections).
// Replies are the gateway's envelope {code, desc, data} with code "000001" on success; a path it
// does not know, or a request it refuses, gets another code. Files are stored by key and served
// by GET files/<key>; uploads are Qiniu-style forms (token, key, file) to qiniu/upload. A friendship
// it ends or makes is pushed to the watch (ImCoreStandIn.push) and its contacts app (ContactManager.removeFriend,
// addFriend). Its times follow the watch's clock (now()).
package com.brirevan.hosts;

import android.os.SystemClock;

import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.im.client.ImCoreStandIn;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CloudServer {

    public static final String CODE_SUCCESS = "000001";
    public static final String CODE_UNKNOWN_PATH = "000404";
    public static final String CODE_REFUSED = "000002";
    public static final String CODE_NO_SUCH_RESOURCE = "000005";
    private static final long URL_LIFETIME = 24 * 3600 * 1000L;

    interface Handler {
        Object handle(Req r) throws Fail;
    }

    /** A refusal: answered as the envelope with this code. */
    static class Fail extends Exception {
        final String code;

        Fail(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** One request: its path parameters (the parts after a "/*" route) and its JSON body. */
    static class Req {
        String path;
        List<String> params = new ArrayList<>();
        JsonObject body = new JsonObject();
        JsonElement rawBody = JsonNull.INSTANCE;

        String s(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        long l(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsLong();
        }

        int i(String key) {
            return (int) l(key);
        }

        JsonArray a(String key) {
            JsonElement e = body.get(key);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }
    }

    private static CloudServer instance;

    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    // the watch's clock: the wall clock when the cloud was made, run on with the watch's elapsed time (SystemClock,
    // which the starts and the tests advance), as the app's server time runs on from the cloud's
    private final long clockBase = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    private HttpServer server;
    private String baseUrl;

    // state: seeded, then changed by the app's requests
    private JsonObject seed = new JsonObject();
    private JsonObject watch = new JsonObject();
    private JsonObject family = new JsonObject();
    private JsonArray friends = new JsonArray();
    private JsonArray classmates = new JsonArray();
    private JsonArray groups = new JsonArray();
    private JsonArray classes = new JsonArray();
    private JsonArray familyGroups = new JsonArray();
    private JsonObject config = new JsonObject();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>();
    private final JsonArray notices = new JsonArray();
    private final JsonArray reports = new JsonArray();
    private final JsonArray applications = new JsonArray();
    private final JsonArray wishes = new JsonArray();
    private final JsonArray audits = new JsonArray();
    private final JsonArray myPictures = new JsonArray();
    private final Set<Integer> collectedSeries = new HashSet<>();
    private final Set<Integer> topEmoticons = new HashSet<>();
    private final Map<String, JsonObject> redPackets = new LinkedHashMap<>();
    private final Map<String, JsonObject> elections = new LinkedHashMap<>();
    private final Map<String, JsonObject> locationStates = new HashMap<>();
    private final Map<String, JsonObject> intercomGroups = new LinkedHashMap<>();
    private final JsonArray intercomRecords = new JsonArray();
    private final Map<String, JsonObject> speakLocks = new HashMap<>();
    private final Set<String> matchQueue = new HashSet<>();
    private final List<String> paths = new ArrayList<>();

    public static synchronized CloudServer getInstance() {
        if (instance == null) {
            instance = new CloudServer();
        }
        return instance;
    }

    /**
     * Starts the server once on a free port and points the gateway setting at it.
     */
    public synchronized String start() throws IOException {
        if (server != null) {
            return baseUrl;
        }
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4, new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "cloud-stand-in");
                thread.setDaemon(true);
                return thread;
            }
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(BaseUrlManager.GATEWAY_PROPERTY, baseUrl);
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The paths asked for, in order ("POST /interphone/create"), for tests to read. */
    public synchronized List<String> getRequestedPaths() {
        return new ArrayList<>(paths);
    }

    /**
     * Takes the seed's cloud part. Files named in "files" are read by the caller and passed in.
     */
    public synchronized void load(JsonObject seed, Map<String, byte[]> seedFiles) {
        this.seed = seed;
        watch = obj(seed, "watch");
        family = obj(seed, "family");
        friends = arr(seed, "friends");
        classmates = arr(seed, "classmates");
        groups = arr(seed, "groups");
        classes = arr(seed, "classes");
        familyGroups = arr(seed, "familyGroups");
        config = obj(seed, "config");
        elections.clear();
        for (JsonElement e : arr(seed, "elections")) {
            JsonObject election = e.getAsJsonObject().deepCopy();
            election.add("votes", new JsonObject());
            elections.put(str(election, "electionId"), election);
        }
        files.putAll(seedFiles);
        // what the app made under an earlier seed goes with it
        for (JsonArray made : new JsonArray[]{notices, reports, applications, wishes, audits, myPictures, intercomRecords}) {
            while (made.size() > 0) {
                made.remove(0);
            }
        }
        for (java.util.Collection<?> made : new java.util.Collection<?>[]{collectedSeries, topEmoticons, matchQueue}) {
            made.clear();
        }
        for (Map<?, ?> made : new Map<?, ?>[]{redPackets, locationStates, intercomGroups, speakLocks}) {
            made.clear();
        }
        for (JsonElement e : arr(seed, "locationStates")) {
            locationStates.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject().deepCopy());
        }
    }

    public synchronized void putFile(String key, byte[] bytes) {
        files.put(key, bytes);
    }

    public synchronized byte[] getFile(String key) {
        return files.get(key);
    }

    public synchronized JsonArray getReports() {
        return reports.deepCopy();
    }

    /** Friend applications and invitations sent so far ({"from", "to", ...}). */
    public synchronized JsonArray getApplications() {
        return applications.deepCopy();
    }

    /** The class groups as they stand now (seeded, created or joined). */
    public synchronized JsonArray getClasses() {
        return classes.deepCopy();
    }

    /** The requests to complete a watch's school information sent so far, each with its "auditId". */
    public synchronized JsonArray getAudits() {
        return audits.deepCopy();
    }

    /** The watch's friends as they stand now (with their remark and likes). */
    public synchronized JsonArray getFriends() {
        return friends.deepCopy();
    }

    /** The chat groups as they stand now (seeded or created, with their members). */
    public synchronized JsonArray getGroups() {
        return groups.deepCopy();
    }

    /** The group notices submitted so far (a withdrawn one has isCancel 1). */
    public synchronized JsonArray getNotices() {
        return notices.deepCopy();
    }

    /** The red envelopes sent so far, by id, with what is left and who opened them. */
    public synchronized JsonObject getRedPackets() {
        JsonObject all = new JsonObject();
        for (Map.Entry<String, JsonObject> e : redPackets.entrySet()) {
            all.add(e.getKey(), e.getValue().deepCopy());
        }
        return all;
    }

    /** The location-share states reported so far, by watch or account id (with a count of "heartbeats"). */
    public synchronized JsonObject getLocationStates() {
        JsonObject all = new JsonObject();
        for (Map.Entry<String, JsonObject> e : locationStates.entrySet()) {
            all.add(e.getKey(), e.getValue().deepCopy());
        }
        return all;
    }

    /** The class-owner elections by id, with each voter's supportType under "votes" and, once closed, "applyResult". */
    public synchronized JsonObject getElections() {
        JsonObject all = new JsonObject();
        for (Map.Entry<String, JsonObject> e : elections.entrySet()) {
            all.add(e.getKey(), e.getValue().deepCopy());
        }
        return all;
    }

    // ---------------------------------------------------------------- http

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        byte[] body = readAll(exchange.getRequestBody());
        synchronized (this) {
            paths.add(method + " " + path);
        }
        try {
            if (path.startsWith("/files/") && "GET".equals(method)) {
                byte[] file = getFile(URLDecoder.decode(path.substring(7), "UTF-8"));
                if (file != null && path.endsWith(".zip")) {
                    file = resolvePack(file);
                }
                reply(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            if (path.startsWith("/h5/") && "GET".equals(method)) {
                String html = page(path.substring(4));
                reply(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/qiniu/upload") && "POST".equals(method)) {
                upload(exchange, body);
                return;
            }
            if (path.equals("/ip") && "GET".equals(method)) {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                reply(exchange, 200, "text/plain", ip.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/json/") && "GET".equals(method)) {
                String location = ipLocation(path.substring(6));
                reply(exchange, location == null ? 404 : 200, "application/json",
                        (location == null ? "" : location).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject envelope = new JsonObject();
            try {
                Req req = new Req();
                req.path = path;
                Handler handler = route(method, path, req);
                if (handler == null) {
                    throw new Fail(CODE_UNKNOWN_PATH, "unknown path " + method + " " + path);
                }
                if (body.length > 0) {
                    req.rawBody = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                    if (req.rawBody.isJsonObject()) {
                        req.body = req.rawBody.getAsJsonObject();
                    }
                }
                Object data;
                synchronized (this) {
                    data = handler.handle(req);
                }
                envelope.addProperty("code", CODE_SUCCESS);
                envelope.addProperty("desc", "success");
                envelope.add("data", gson.toJsonTree(data));
            } catch (Fail fail) {
                envelope.addProperty("code", fail.code);
                envelope.addProperty("desc", fail.getMessage());
            } catch (RuntimeException e) {
                envelope.addProperty("code", CODE_REFUSED);
                envelope.addProperty("desc", "bad request: " + e);
            }
            reply(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Handler route(String method, String path, Req req) {
        Handler handler = routes.get(method + " " + path);
        if (handler != null) {
            return handler;
        }
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("/*") && (method + " " + path).startsWith(key.substring(0, key.length() - 1))) {
                String rest = path.substring(key.length() - 2 - method.length());
                for (String part : rest.split("/")) {
                    if (!part.isEmpty()) {
                        req.params.add(part);
                    }
                }
                return e.getValue();
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Qiniu-style form upload: the token must be one this server handed out. */
    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> form = type == null ? new HashMap<String, byte[]>() : parseMultipart(body, type);
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null;
        byte[] file = form.get("file");
        synchronized (this) {
            if (token == null || !uploadTokens.contains(token)) {
                reply(exchange, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (file == null) {
                reply(exchange, 400, "application/json", "{\"error\":\"no file\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : newId("file");
            files.put(key, file);
            JsonObject reply = new JsonObject();
            reply.addProperty("key", key);
            reply(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, byte[]> parseMultipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    int contentEnd = next - 2;
                    byte[] content = new byte[Math.max(0, contentEnd - headerEnd - 4)];
                    System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                    parts.put(name, content);
                }
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** An H5 page of the seed's "pages" (by type or name). */
    private synchronized String page(String name) {
        JsonObject page = obj(obj(seed, "pages"), name);
        if (page.size() == 0) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(page, "title") + "</title></head><body><h3>"
                + str(page, "title") + "</h3><p>" + str(page, "body") + "</p></body></html>";
    }

    /** Location of an address in the ip-api form, from the seed's "ipLocation". */
    private synchronized String ipLocation(String ip) {
        JsonObject location = obj(seed, "ipLocation");
        if (location.size() == 0) {
            return null;
        }
        JsonObject reply = location.deepCopy();
        reply.addProperty("query", ip);
        reply.addProperty("status", "success");
        return gson.toJson(reply);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /** Builds a JSON object from key, value pairs. */
    private JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** Now on the watch's clock: the time the cloud stamps. */
    private long now() {
        return clockBase + SystemClock.elapsedRealtime();
    }

    private String newId(String prefix) {
        return prefix + "-" + ids.incrementAndGet();
    }

    private String url(String key) {
        return baseUrl + "files/" + key;
    }

    private String resolveUrl(String url) {
        return url == null || url.contains("://") ? url : baseUrl + url;
    }

    /** An emoji pack of the seed, its emojis' urls (desc.json) without a scheme taken relative to the cloud. */
    private byte[] resolvePack(byte[] zip) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip)); ZipOutputStream pack = new ZipOutputStream(out)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] data = readAll(in);
                if (entry.getName().endsWith("desc.json")) {
                    JsonObject desc = new JsonParser().parse(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (JsonElement emoji : arr(desc, "emojis")) {
                        JsonObject e = emoji.getAsJsonObject();
                        if (e.has("url")) {
                            e.addProperty("url", resolveUrl(e.get("url").getAsString()));
                        }
                    }
                    data = desc.toString().getBytes(StandardCharsets.UTF_8);
                }
                pack.putNextEntry(new ZipEntry(entry.getName()));
                pack.write(data);
                pack.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private String myId() {
        return str(watch, "watchId");
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean remove(JsonArray list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (value != null && value.equals(str(list.get(i).getAsJsonObject(), key))) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /** A watch or a family account of the seed, by watch id or account id. */
    private JsonObject person(String id) {
        if (id == null) {
            return null;
        }
        if (id.equals(myId())) {
            return watch;
        }
        JsonObject p = find(friends, "watchId", id);
        if (p == null) {
            p = find(classmates, "watchId", id);
        }
        if (p == null) {
            p = find(arr(family, "members"), "accountId", id);
        }
        return p;
    }

    private JsonObject account(String id) {
        JsonObject p = person(id);
        return o("accountId", id, "imAccountId", p == null ? 0 : num(p, "imAccountId"),
                "name", p == null ? id : str(p, "name"), "realName", p == null ? null : str(p, "realName"));
    }

    private static boolean hasMember(JsonObject group, String id) {
        for (JsonElement m : arr(group, "members")) {
            if (m.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject groupBy(String key, String value) throws Fail {
        JsonObject group = find(groups, key, value);
        if (group == null) {
            throw new Fail(CODE_REFUSED, "no group " + value);
        }
        return group;
    }

    private JsonObject groupBean(JsonObject g) {
        // the app reads the group's owner from watchId
        return o("watchId", str(g, "manager"), "dialogId", str(g, "dialogId"), "imDialogId", num(g, "imDialogId"), "name", str(g, "name"),
                "manager", str(g, "manager"), "notDisturbing", num(g, "notDisturbing"), "audioType", num(g, "audioType"),
                "recordTime", num(g, "recordTime"), "createTime", num(g, "createTime"), "updatedTime", num(g, "updatedTime"));
    }

    private JsonArray accounts(JsonObject group) {
        JsonArray list = new JsonArray();
        for (JsonElement m : arr(group, "members")) {
            list.add(account(m.getAsString()));
        }
        return list;
    }

    private JsonObject classBy(long imDialogId) throws Fail {
        for (JsonElement e : classes) {
            if (num(e.getAsJsonObject(), "imDialogId") == imDialogId) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(CODE_REFUSED, "no class " + imDialogId);
    }

    private static int supporters(JsonObject election) {
        int n = 0;
        for (Map.Entry<String, JsonElement> v : election.getAsJsonObject("votes").entrySet()) {
            n += v.getValue().getAsInt() == 1 ? 1 : 0;
        }
        return n;
    }

    private JsonObject classBean(JsonObject c) {
        return o("classInfoId", num(c, "classInfoId"), "groupName", str(c, "groupName"), "imDialogId", num(c, "imDialogId"),
                "groupType", num(c, "groupType"), "manager", str(c, "manager"), "createTime", num(c, "createTime"),
                "maxMsgCount", num(c, "maxMsgCount"), "updateTime", num(c, "updateTime"), "schoolName", str(c, "schoolName"),
                "audioType", num(c, "audioType"), "notDisturbing", num(c, "notDisturbing"), "classAccounts", accounts(c),
                "longitude", c.has("longitude") ? c.get("longitude").getAsDouble() : 0,
                "latitude", c.has("latitude") ? c.get("latitude").getAsDouble() : 0);
    }

    private JsonObject myClass() {
        for (JsonElement e : classes) {
            if (hasMember(e.getAsJsonObject(), myId())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject config(String name) throws Fail {
        JsonElement e = config.get(name);
        if (e == null) {
            throw new Fail(CODE_REFUSED, "no " + name + " in the seed's config");
        }
        return e.isJsonObject() ? e.getAsJsonObject() : o("value", e);
    }

    /** The longest voice message to a person, in seconds: its own, else the family's, else 15. */
    private long recordTime(JsonObject p) {
        return p != null && p.has("recordTime") ? num(p, "recordTime") : family.has("recordTime") ? num(family, "recordTime") : 15;
    }

    private JsonObject fileResource(String key) {
        return o("key", key, "downloadUrl", url(key), "urlDeadline", now() + URL_LIFETIME);
    }

    private String newUploadToken() {
        String token = UUID.randomUUID().toString();
        uploadTokens.add(token);
        return token;
    }

    private String newKey(String format) {
        return newId("chat") + (format == null || format.isEmpty() ? "" : format.startsWith(".") ? format : "." + format);
    }

    private JsonObject photoToken(Req r, String format) {
        return o("uploadToken", newUploadToken(), "source", fileResource(newKey(format)),
                "smallPic", fileResource(newKey(r.s("smallPicFormat"))), "type", "qiniu", "valid", true, "reSend", r.i("reSend"));
    }

    private static boolean isToday(long time) {
        if (time == 0) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.MONTH) == now.get(Calendar.MONTH) && day.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH);
    }

    private boolean sensitive(String text) {
        if (text == null) {
            return false;
        }
        for (JsonElement word : arr(seed, "sensitiveWords")) {
            if (text.contains(word.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject sensitiveWords() {
        JsonArray words = arr(seed, "sensitiveWords");
        return o("uuid", UUID.nameUUIDFromBytes(gson.toJson(words).getBytes(StandardCharsets.UTF_8)).toString(), "selectWord", words);
    }

    private JsonArray emojiStore() {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(seed, "emojiStore")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.remove("items");
            item.addProperty("isCollected", collectedSeries.contains((int) num(item, "seriesId")) ? 1 : 0);
            item.addProperty("resourceUrl", resolveUrl(str(item, "resourceUrl")));
            item.addProperty("cover", resolveUrl(str(item, "cover")));
            list.add(item);
        }
        return list;
    }

    private JsonObject redPacket(Req r) throws Fail {
        JsonObject packet = redPackets.get(r.s("redPacketId"));
        if (packet == null) {
            throw new Fail(CODE_REFUSED, "no red packet " + r.s("redPacketId"));
        }
        return packet;
    }

    /**
     * A sharer's state as the app reads it: while it shares, when to report next and whether its peer shares
     * in the same room.
     */
    private JsonObject locationReply(String id) {
        JsonObject state = locationState(id);
        JsonObject peer = locationState(str(state, "targetId"));
        boolean sharing = num(state, "state") == 1;
        return o("id", id, "targetId", str(state, "targetId"), "state", num(state, "state"), "roomId", str(state, "roomId"),
                "frequency", sharing ? num(config, "locationFrequency") : 0,
                "nextTime", sharing ? now() + num(config, "locationFrequency") * 1000 : 0,
                "targetIdList", arr_(o("targetId", str(state, "targetId"),
                        "targetState", num(peer, "state") == 1 && String.valueOf(str(state, "roomId")).equals(str(peer, "roomId")))));
    }

    private JsonObject locationState(String id) {
        JsonObject state = locationStates.get(id);
        return state == null ? o("id", id, "state", 0) : state;
    }

    private JsonObject intercomMember(String watchId) {
        JsonObject p = person(watchId);
        return o("watchId", watchId, "imAccountId", p == null ? 0 : num(p, "imAccountId"), "name", p == null ? watchId : str(p, "name"),
                "self", watchId.equals(myId()));
    }

    private JsonObject intercomGroupInfo(JsonObject group) {
        JsonObject info = group.deepCopy();
        info.addProperty("currentTime", now());
        return info;
    }

    private JsonObject myIntercomGroup() {
        for (JsonObject g : intercomGroups.values()) {
            for (JsonElement m : arr(g, "memberList")) {
                if (myId() != null && myId().equals(str(m.getAsJsonObject(), "watchId")) && num(g, "expireTime") > now()) {
                    return g;
                }
            }
        }
        return null;
    }

    /**
     * A watch made a friend: it gets a single chat, the friend push (40, action 3) tells the app, and the contacts app
     * adds the friend (its CONTACT_ADD broadcast), as delFriendByWatch does for a removal.
     */
    private void befriend(String watchId, JsonObject f) {
        if (!f.has("imDialogId")) {
            f.addProperty("imDialogId", ids.incrementAndGet());
            f.addProperty("dialogId", newId("dialog"));
        }
        friends.add(f);
        ImCoreStandIn.getInstance().push(40, o("action", 3, "watchId", watchId, "friendId", str(f, "watchId"),
                "friendName", str(f, "name"), "dialogId", str(f, "dialogId")).toString());
        ContactManager.addFriend(o("friendWatchId", str(f, "watchId"), "name", str(f, "name"), "realName", str(f, "realName"),
                "friendOriginalName", str(f, "name"), "numberId", str(f, "number"), "dialogId", num(f, "imDialogId")).toString());
    }

    private JsonObject personal(String watchId) throws Fail {
        JsonObject p = person(watchId);
        if (p == null) {
            throw new Fail(CODE_REFUSED, "no watch " + watchId);
        }
        return p;
    }

    private JsonObject likeInfo(JsonObject p) {
        long limit = config.has("likeLimit") ? config.get("likeLimit").getAsLong() : 0;
        long given = num(watch, "likesGiven");
        return o("signature", str(p, "signature"), "likes", num(p, "likes"), "likeLimit", limit, "restLikes", Math.max(0, limit - given),
                "likeRule", arr(config, "likeRule"), "switchSelf", true, "switchFriend", true, "switchSelfApp", true, "switchFriendApp", true);
    }

    // ---------------------------------------------------------------- routes

    private void on(String route, Handler handler) {
        routes.put(route, handler);
    }

    private void routes() {
        // --- conversation list: family, friends, friend states
        on("GET /dialogaccount/merge/accounts/*", r -> {
            JsonArray accounts = new JsonArray();
            for (JsonElement e : arr(family, "members")) {
                JsonObject m = e.getAsJsonObject();
                accounts.add(o("imAccountId", num(m, "imAccountId"), "accountType", m.has("accountType") ? num(m, "accountType") : 1,
                        "name", str(m, "name"), "customIcon", str(m, "customIcon"), "accountId", str(m, "accountId"),
                        "role", num(m, "role"), "singleChat", true, "audioType", num(m, "audioType"), "recordTime", recordTime(m),
                        "model", str(m, "model"), "supportVoice", true));
            }
            return o("imDialogId", num(family, "imDialogId"),
                    "familyList", arr_(o("watchId", myId(), "accounts", accounts, "audioType", num(family, "audioType"))),
                    "audioType", num(family, "audioType"), "recordTime", recordTime(family));
        });
        on("POST /watchfriend/watchinfo/int4Boolean", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : friends) {
                JsonObject f = e.getAsJsonObject();
                String remark = str(f, "remark");
                list.add(o("name", remark != null ? remark : str(f, "name"), "id", str(f, "watchId"), "dialogId", str(f, "dialogId"),
                        "friendId", str(f, "watchId"), "number", str(f, "number"), "imDialogId", num(f, "imDialogId"),
                        "imFriendId", num(f, "imAccountId"), "customIcon", str(f, "icon"), "originalName", str(f, "name"),
                        "icon", str(f, "icon"), "realName", str(f, "realName"), "supportGroupChatZ", 1,
                        "remarkFriendName", remark != null ? 1 : 0, "type", num(f, "type"), "createTime", num(f, "createTime"),
                        "modelType", str(f, "modelType"), "friendModel", str(f, "model"), "isSupportVoiceChat", true,
                        "audioType", num(f, "audioType"), "recordTime", recordTime(f), "int4Boolean", num(f, "int4Boolean")));
            }
            return list;
        });
        on("POST /social-service/personal/friendState", r -> {
            Map<Long, JsonArray> byState = new LinkedHashMap<>();
            for (JsonElement e : friends) {
                JsonObject f = e.getAsJsonObject();
                JsonObject state = obj(f, "state");
                long status = num(state, "socialStatus");
                if (!byState.containsKey(status)) {
                    byState.put(status, new JsonArray());
                }
                byState.get(status).add(o("socialStatus", status, "friendId", str(f, "watchId"), "WatchId", str(f, "watchId"),
                        "friendName", str(f, "name"), "desc", str(state, "desc"), "icon", str(state, "icon"),
                        "endTime", num(state, "endTime"), "url", resolveUrl(str(state, "url"))));
            }
            return byState;
        });
        on("POST /smartwatch/watchfriend/updateFriendInfoByWatch", r -> {
            JsonObject f = find(friends, "watchId", r.s("friendId"));
            if (f == null) {
                throw new Fail(CODE_REFUSED, "no friend " + r.s("friendId"));
            }
            f.addProperty("remark", r.s("remark"));
            return "";
        });
        on("POST /smartwatch/interphone/updateGroupName", r -> {
            groupBy("dialogId", r.s("dialogId")).addProperty("name", r.s("groupName"));
            return "";
        });
        on("POST /group-chat/associate/updateAssociateBindDetail", r -> {
            JsonObject m = find(arr(family, "members"), "accountId", r.s("accountId"));
            if (m == null) {
                throw new Fail(CODE_REFUSED, "no account " + r.s("accountId"));
            }
            m.add("remark", r.body.get("remark"));
            return "";
        });
        on("POST /watchfriend/delFriendByWatch", r -> {
            if (!remove(friends, "watchId", r.s("friendId"))) {
                throw new Fail(CODE_NO_SUCH_RESOURCE, "no friend " + r.s("friendId"));
            }
            // the friend push (40): the app learns that the watch ended it, and the contacts app drops the friend
            ImCoreStandIn.getInstance().push(40, o("action", 2, "watchId", r.s("watchId"), "friendId", r.s("friendId"),
                    "operatorType", "2").toString());
            ContactManager.removeFriend(r.s("friendId"));
            return "";
        });
        on("GET /watchfriend/remote/receipt/*", r -> {
            JsonObject application = find(applications, "from", r.params.get(0));
            if (application == null) {
                throw new Fail(CODE_REFUSED, "no application from " + r.params.get(0));
            }
            JsonObject p = person(r.params.get(0));
            return o("msgId", str(application, "id"), "imAccountId", p == null ? 0 : num(p, "imAccountId"),
                    "createTime", num(application, "time"));
        });

        // --- friend card: personal info, likes
        on("POST /social-service/personal/unite", r -> {
            // watchId: the watch whose card is shown; exwatchId: the watch that looks at it
            JsonObject p = personal(r.s("watchId"));
            JsonObject state = obj(p, "state");
            return o("geniusAccount", o("watchId", str(p, "watchId"), "name", str(p, "name"), "gender", num(p, "gender"),
                    "birthday", num(p, "birthday"), "score", num(p, "score"), "level", num(p, "level"), "geniusNumber", str(p, "geniusNumber")),
                    "personalInfo", likeInfo(p), "simpleMedal", o("medals", arr(p, "medals")),
                    "socializeUser", o("watchID", str(p, "watchId"), "statusId", num(state, "socialStatus"), "desc", str(state, "desc"),
                            "url", resolveUrl(str(state, "url")), "expireTime", num(state, "endTime"), "likes", num(p, "likes"),
                            "isliked", num(p, "likedByMe") > 0));
        });
        on("POST /social-service/personal/info", r -> {
            JsonObject p = personal(r.s("exwatchId") != null ? r.s("exwatchId") : r.s("watchId"));
            return o("watchId", str(p, "watchId"), "name", str(p, "name"), "gender", num(p, "gender"), "birthday", num(p, "birthday"),
                    "score", num(p, "score"), "level", num(p, "level"), "geniusNumber", str(p, "geniusNumber"));
        });
        on("POST /social-service/personal/signatureAndLikeRule", r -> likeInfo(personal(r.s("exwatchId") != null ? r.s("exwatchId") : r.s("watchId"))));
        on("POST /social-service/personal/medal", r -> o("medals", arr(personal(r.s("exwatchId") != null ? r.s("exwatchId") : r.s("watchId")), "medals")));
        on("POST /social-service/personal/like", r -> {
            JsonObject p = personal(r.s("likeWatchId"));
            long limit = config.has("likeLimit") ? config.get("likeLimit").getAsLong() : 0;
            int count = Math.max(1, r.i("count"));
            if (num(watch, "likesGiven") + count > limit) {
                throw new Fail(CODE_REFUSED, "no likes left today");
            }
            watch.addProperty("likesGiven", num(watch, "likesGiven") + count);
            p.addProperty("likes", num(p, "likes") + count);
            p.addProperty("likedByMe", num(p, "likedByMe") + count);
            return String.valueOf(num(p, "likes"));
        });

        // --- groups
        on("GET /interphone/groups/*", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : groups) {
                if (hasMember(e.getAsJsonObject(), r.params.get(0))) {
                    list.add(o("group", groupBean(e.getAsJsonObject()), "accounts", accounts(e.getAsJsonObject())));
                }
            }
            return list;
        });
        on("POST /interphone/friendsStatus", r -> {
            JsonArray list = new JsonArray();
            long maxCreate = config.has("maxCreateGroup") ? config.get("maxCreateGroup").getAsLong() : 3;
            for (JsonElement e : friends) {
                list.add(o("supportGroupChatZ", 1, "watchId", str(e.getAsJsonObject(), "watchId"), "maxCreate", maxCreate,
                        "auditSwitch", 0, "groupChatSwitch", 0));
            }
            return o("list", list);
        });
        on("POST /interphone/groupInfo", r -> {
            JsonObject g = groupBy("dialogId", r.s("dialogId"));
            JsonArray accounts = new JsonArray();
            for (JsonElement m : arr(g, "members")) {
                JsonObject a = account(m.getAsString());
                JsonObject inviter = account(str(g, "manager"));
                accounts.add(o("inviteId", str(inviter, "accountId"), "inviteName", str(inviter, "name"),
                        "agreeId", str(a, "accountId"), "agreeName", str(a, "name")));
            }
            return o("accounts", accounts, "group", groupBean(g), "selfAuditSwitch", 0);
        });
        on("POST /interphone/create", r -> {
            JsonArray ok = new JsonArray();
            JsonArray failed = new JsonArray();
            JsonArray members = arr_(myId());
            for (JsonElement id : r.a("friendIds")) {
                JsonObject f = find(friends, "watchId", id.getAsString());
                JsonObject a = o("friendId", id.getAsString(), "name", f == null ? null : str(f, "name"),
                        "imAccountId", f == null ? 0 : num(f, "imAccountId"), "realName", f == null ? null : str(f, "realName"));
                (f == null ? failed : ok).add(a);
                if (f != null) {
                    members.add(id.getAsString());
                }
            }
            long now = now();
            JsonObject g = o("dialogId", r.s("dialogId") != null ? r.s("dialogId") : newId("group"), "imDialogId", ids.incrementAndGet(),
                    "name", r.s("name"), "manager", myId(), "createTime", now, "updatedTime", now, "members", members);
            groups.add(g);
            return o("interphoneGroup", groupBean(g), "imDialogId", num(g, "imDialogId"), "successFriendIds", ok, "failFriendIds", failed);
        });
        on("POST /interphone/invite", r -> {
            JsonObject g = groupBy("dialogId", r.s("dialogId"));
            JsonArray ok = new JsonArray();
            JsonArray failed = new JsonArray();
            for (String id : String.valueOf(r.s("inviteId")).split(",")) {
                JsonObject f = find(friends, "watchId", id.trim());
                if (f == null || hasMember(g, id.trim())) {
                    failed.add(o("friendId", id.trim(), "name", f == null ? null : str(f, "name"),
                            "imAccountId", f == null ? 0 : num(f, "imAccountId")));
                } else {
                    g.getAsJsonArray("members").add(id.trim());
                }
            }
            // the members the group has now, the invited ones among them
            for (JsonElement m : arr(g, "members")) {
                JsonObject a = account(m.getAsString());
                ok.add(o("friendId", m.getAsString(), "name", str(a, "name"), "imAccountId", num(a, "imAccountId"),
                        "realName", str(a, "realName")));
            }
            return o("interphoneGroup", groupBean(g), "imDialogId", num(g, "imDialogId"), "successFriendIds", ok, "failFriendIds", failed);
        });
        on("POST /interphone/agreeInvited", r -> {
            JsonObject g = groupBy("dialogId", r.s("dialogId"));
            if (!hasMember(g, myId())) {
                g.getAsJsonArray("members").add(myId());
            }
            return o("interphoneGroup", groupBean(g), "imDialogId", num(g, "imDialogId"));
        });
        on("POST /interphone/delMember", r -> {
            JsonObject g = groupBy("dialogId", r.s("dialogId"));
            JsonArray members = g.getAsJsonArray("members");
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getAsString().equals(r.s("memberId"))) {
                    members.remove(i);
                    return null;
                }
            }
            throw new Fail(CODE_REFUSED, "not a member: " + r.s("memberId"));
        });
        on("POST /interphone/exit", r -> {
            JsonObject g = groupBy("dialogId", r.s("dialogId"));
            JsonArray members = g.getAsJsonArray("members");
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getAsString().equals(r.s("watchId"))) {
                    members.remove(i);
                }
            }
            return groupBean(g);
        });
        on("POST /interphone/dismiss", r -> {
            JsonObject g = groupBy("dialogId", r.s("dialogId"));
            // the caller is the watch when the body does not name one
            if (!String.valueOf(r.s("watchId") != null ? r.s("watchId") : myId()).equals(str(g, "manager"))) {
                throw new Fail(CODE_REFUSED, "only the manager dismisses a group");
            }
            remove(groups, "dialogId", r.s("dialogId"));
            return groupBean(g);
        });
        on("POST /interphone/sendApplyForInterphoneAudit", r -> {
            applications.add(o("id", newId("apply"), "from", myId(), "body", r.body, "time", now()));
            return "";
        });
        on("POST /groupSetting/updateMesageDisturb", r -> {
            for (JsonElement e : groups) {
                if (num(e.getAsJsonObject(), "imDialogId") == r.l("imDialogId")) {
                    e.getAsJsonObject().addProperty("notDisturbing", r.i("notDisturbing"));
                    return o("result", 1);
                }
            }
            throw new Fail(CODE_REFUSED, "no group " + r.l("imDialogId"));
        });
        on("POST /group-chat/familyGroup/groups", r -> {
            long maxCreate = config.has("maxCreateGroup") ? config.get("maxCreateGroup").getAsLong() : 3;
            JsonArray list = new JsonArray();
            for (JsonElement e : familyGroups) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.remove("members");
                list.add(g);
            }
            return o("familyGroups", list, "maxCreate", maxCreate, "maxJoin", maxCreate, "accountPageSize", 20);
        });
        on("POST /group-chat/familyGroup/members", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : familyGroups) {
                JsonObject g = e.getAsJsonObject();
                JsonArray accounts = new JsonArray();
                for (JsonElement m : arr(g, "members")) {
                    JsonObject a = account(m.getAsString());
                    JsonObject p = person(m.getAsString());
                    a.addProperty("role", p == null ? 0 : num(p, "role"));
                    accounts.add(a);
                }
                list.add(o("imDialogId", num(g, "imDialogId"), "managerId", str(g, "manager"), "accounts", accounts));
            }
            return o("familyGroups", list);
        });
        on("POST /group-chat/familyGroup/quit", r -> {
            for (int i = 0; i < familyGroups.size(); i++) {
                if (num(familyGroups.get(i).getAsJsonObject(), "imDialogId") == r.l("imDialogId")) {
                    familyGroups.remove(i);
                    return "";
                }
            }
            throw new Fail(CODE_REFUSED, "no family group " + r.l("imDialogId"));
        });
        on("POST /watchfriend/group/sendApplication", r -> {
            applications.add(o("id", newId("apply"), "from", r.s("watchId"), "to", r.s("friendId"),
                    "verification", r.s("verification"), "time", now()));
            return null;
        });
        on("POST /watchfriend/group/audit", r -> {
            JsonObject from = person(r.s("friendId"));
            if (from == null) {
                throw new Fail(CODE_REFUSED, "no watch " + r.s("friendId"));
            }
            if (find(friends, "watchId", r.s("friendId")) == null) {
                friends.add(from);
                remove(classmates, "watchId", r.s("friendId"));
            }
            return null;
        });

        // --- class groups
        on("GET /classGroup/groups/*", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : classes) {
                if (hasMember(e.getAsJsonObject(), r.params.get(0))) {
                    list.add(classBean(e.getAsJsonObject()));
                }
            }
            return o("groups", list);
        });
        on("GET /classGroup/friends/*", r -> {
            JsonArray list = new JsonArray();
            JsonObject mine = myClass();
            for (JsonElement e : friends) {
                String id = str(e.getAsJsonObject(), "watchId");
                list.add(o("watchId", id, "status", mine != null && hasMember(mine, id) ? 1 : 0));
            }
            return o("friendList", list);
        });
        on("GET /classGroup/accountInfo/*", r -> {
            JsonObject c = obj(seed, "classInfo").size() > 0 ? obj(seed, "classInfo") : myClass();
            if (c == null) {
                throw new Fail(CODE_REFUSED, "not in a class");
            }
            JsonObject info = o("schoolName", str(c, "schoolName"), "grade", num(c, "grade"), "classes", num(c, "classes"),
                    "latitude", c.has("latitude") ? c.get("latitude").getAsDouble() : 0,
                    "longitude", c.has("longitude") ? c.get("longitude").getAsDouble() : 0);
            return o("classInfo", info);
        });
        on("POST /classGroup/submitClassInfo", r -> {
            for (JsonElement e : classes) {
                JsonObject c = e.getAsJsonObject();
                if (String.valueOf(r.s("schoolName")).equals(str(c, "schoolName")) && num(c, "grade") == r.l("grade")
                        && num(c, "classes") == r.l("classes")) {
                    return o("memberCounts", arr(c, "members").size(), "isExist", 1, "classInfoId", num(c, "classInfoId"));
                }
            }
            long now = now();
            long classInfoId = 0;
            for (JsonElement e : classes) {
                classInfoId = Math.max(classInfoId, num(e.getAsJsonObject(), "classInfoId"));
            }
            // the app keeps class ids as ints
            JsonObject c = o("classInfoId", classInfoId + 1, "imDialogId", ids.incrementAndGet(), "schoolName", r.s("schoolName"),
                    "grade", r.l("grade"), "classes", r.l("classes"), "latitude", r.body.get("latitude"), "longitude", r.body.get("longitude"),
                    "groupName", r.s("schoolName") + " " + r.l("grade") + "-" + r.l("classes"), "manager", r.s("watchId"),
                    "createTime", now, "updateTime", now, "members", new JsonArray());
            classes.add(c);
            return o("memberCounts", 0, "isExist", 0, "classInfoId", num(c, "classInfoId"));
        });
        on("POST /classGroup/joinBySelf", r -> {
            for (JsonElement e : classes) {
                JsonObject c = e.getAsJsonObject();
                if (num(c, "classInfoId") == r.l("classInfoId")) {
                    if (!hasMember(c, r.s("watchId"))) {
                        c.getAsJsonArray("members").add(r.s("watchId"));
                    }
                    return o("classGroup", classBean(c), "imDialogId", num(c, "imDialogId"));
                }
            }
            throw new Fail(CODE_REFUSED, "no class " + r.l("classInfoId"));
        });
        on("POST /classGroup/agreeInvited", r -> {
            JsonObject c = classBy(r.l("imDialogId"));
            if (!hasMember(c, r.s("watchId"))) {
                c.getAsJsonArray("members").add(r.s("watchId"));
            }
            return o("classGroup", classBean(c), "imDialogId", num(c, "imDialogId"));
        });
        on("POST /classGroup/exit", r -> {
            JsonArray members = classBy(r.l("imDialogId")).getAsJsonArray("members");
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getAsString().equals(r.s("watchId"))) {
                    members.remove(i);
                }
            }
            return o("watchId", r.s("watchId"), "imDialogId", r.l("imDialogId"));
        });
        on("POST /classGroup/joinByInvited", r -> {
            JsonObject c = classBy(r.l("imDialogId"));
            JsonArray ok = new JsonArray();
            JsonArray failed = new JsonArray();
            for (JsonElement id : r.a("watchIds")) {
                JsonObject p = person(id.getAsString());
                if (p == null || hasMember(c, id.getAsString())) {
                    failed.add(o("watchId", id.getAsString(), "status", p == null ? 1 : 2));
                } else {
                    applications.add(o("id", newId("invite"), "from", r.s("watchId"), "to", id.getAsString(),
                            "imDialogId", r.l("imDialogId"), "time", now()));
                    ok.add(o("accountId", id.getAsString(), "imAccountId", num(p, "imAccountId"), "name", str(p, "name")));
                }
            }
            return o("imDialogId", r.l("imDialogId"), "successFriendIds", ok, "failFriendIds", failed);
        });
        on("POST /smartwatch/classGroup/delMember", r -> {
            JsonObject c = classBy(r.l("imDialogId"));
            if (!String.valueOf(r.s("operateId")).equals(str(c, "manager"))) {
                throw new Fail(CODE_REFUSED, "only the class manager removes members");
            }
            JsonArray members = c.getAsJsonArray("members");
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getAsString().equals(r.s("memberId"))) {
                    members.remove(i);
                    return null;
                }
            }
            throw new Fail(CODE_REFUSED, "not a member: " + r.s("memberId"));
        });
        // --- class-owner elections: the applicant's own vote counts for him; the election closes when every
        // other member has voted, won with more than half of the class
        on("POST /groupElection/init", r -> config("classElectionRule"));
        on("POST /smartwatch/groupElection/applyElection", r -> {
            JsonObject c = classBy(r.l("imDialogId"));
            for (JsonObject election : elections.values()) {
                if (num(election, "imDialogId") == r.l("imDialogId") && String.valueOf(r.s("watchId")).equals(str(election, "applyId"))) {
                    return o("result", 4);
                }
            }
            for (JsonObject election : elections.values()) {
                if (num(election, "imDialogId") == r.l("imDialogId") && !election.has("applyResult")) {
                    return o("result", 2, "applyId", str(election, "applyId"));
                }
            }
            if (arr(c, "members").size() < 3) {
                return o("result", 3);
            }
            String id = newId("election");
            elections.put(id, o("electionId", id, "imDialogId", r.l("imDialogId"), "applyId", r.s("watchId"), "votes", new JsonObject()));
            return o("result", 1, "applyId", r.s("watchId"),
                    "electionResult", o("applyId", r.s("watchId"), "groupType", r.i("groupType"), "imDialogId", r.l("imDialogId"), "electionId", id));
        });
        on("POST /smartwatch/groupElection/submitElection", r -> {
            JsonObject election = elections.get(r.s("electionId"));
            if (election == null) {
                throw new Fail(CODE_REFUSED, "no election " + r.s("electionId"));
            }
            JsonObject votes = election.getAsJsonObject("votes");
            if (election.has("applyResult")) {
                return o("result", 3);
            }
            if (votes.has(r.s("watchId"))) {
                return o("result", 2);
            }
            votes.addProperty(r.s("watchId"), r.i("supportType"));
            JsonObject c = classBy(num(election, "imDialogId"));
            if (votes.size() >= arr(c, "members").size() - 1) {
                boolean won = 2 * (supporters(election) + 1) > arr(c, "members").size();
                election.addProperty("applyResult", won ? 1 : 0);
                if (won) {
                    c.addProperty("manager", str(election, "applyId"));
                }
            }
            return o("result", 1);
        });
        on("POST /smartwatch/groupElection/getElectionInfo", r -> {
            JsonObject election = elections.get(r.s("electionId"));
            if (election == null) {
                throw new Fail(CODE_REFUSED, "no election " + r.s("electionId"));
            }
            JsonObject votes = election.getAsJsonObject("votes");
            String applyId = str(election, "applyId");
            int result = !election.has("applyResult") ? (votes.has(r.s("watchId")) ? 2 : 1)
                    : hasMember(classBy(num(election, "imDialogId")), applyId) ? 3 : 4;
            JsonObject applicant = person(applyId);
            return o("result", result, "applyId", applyId, "electionId", str(election, "electionId"),
                    "support", supporters(election), "oppose", votes.size() - supporters(election),
                    "applyName", applicant == null ? null : str(applicant, "name"), "applyIcon", applicant == null ? null : str(applicant, "icon"),
                    "applyResult", num(election, "applyResult"));
        });
        on("POST /group-chat/groupNotice/locationCity", r -> {
            JsonObject city = obj(seed, "city");
            if (city.size() == 0) {
                throw new Fail(CODE_REFUSED, "no city in the seed");
            }
            return city;
        });
        on("POST /group-chat/groupNotice/getSchoolLocation", r -> {
            JsonObject school = find(arr(seed, "schools"), "name", r.s("schoolName"));
            if (school == null) {
                throw new Fail(CODE_REFUSED, "no school " + r.s("schoolName"));
            }
            return o("province", str(school, "province"), "city", str(school, "city"));
        });
        on("POST /social-service/informationAudit/submit", r -> {
            if (r.body.get("babyInformation") == null || r.body.get("babyInformation").isJsonNull()) {
                return o("result", 5);
            }
            String auditId = newId("audit");
            JsonObject audit = r.body.deepCopy();
            audit.addProperty("auditId", auditId);
            audit.addProperty("submitTime", now());
            audits.add(audit);
            return o("result", 1, "auditId", auditId, "appUrl", baseUrl + "h5/audit", "watchUrl", baseUrl + "h5/audit");
        });
        on("POST /social-service/informationAudit/index", r -> {
            // a watch asks its admins to complete its information a few times at most
            long times = config.has("completeInfoTimes") ? config.get("completeInfoTimes").getAsLong() : 3;
            if (audits.size() == 0) {
                return o("isApplied", 0, "lastTimes", times);
            }
            // the last request waits for its admin for a few days
            JsonObject audit = audits.get(audits.size() - 1).getAsJsonObject().deepCopy();
            long days = config.has("completeInfoDays") ? config.get("completeInfoDays").getAsLong() : 7;
            audit.addProperty("auditStatus", 0);
            audit.addProperty("expirationDays", Math.max(0, days - (now() - num(audit, "submitTime")) / 86400000L));
            return o("isApplied", 1, "lastTimes", Math.max(0, times - audits.size()), "informationAuditDetailsVo", audit);
        });

        // --- group notices
        on("GET /group-chat/groupNotice/getTheme", r -> o("themeList", arr(seed, "noticeThemes")));
        on("POST /group-chat/groupNotice/submitNotice", r -> {
            JsonObject notice = r.body.deepCopy();
            String noticeId = r.s("noticeId") != null && !r.s("noticeId").isEmpty() ? r.s("noticeId") : newId("notice");
            remove(notices, "noticeId", noticeId);
            notice.addProperty("noticeId", noticeId);
            notice.addProperty("id", noticeId);
            notice.addProperty("createTime", String.valueOf(now()));
            notice.addProperty("isCancel", 0);
            notices.add(notice);
            return o("groupNotice", o("groupType", r.i("groupType"), "watchId", r.s("watchId"), "themeId", r.i("themeId"),
                    "imDialogId", r.l("imDialogId"), "noticeId", noticeId, "content", r.s("content")));
        });
        on("POST /group-chat/groupNotice/delNotice", r -> {
            JsonObject notice = find(notices, "noticeId", r.s("noticeId"));
            if (notice == null) {
                throw new Fail(CODE_REFUSED, "no notice " + r.s("noticeId"));
            }
            notice.addProperty("isCancel", 1);
            return "";
        });
        on("POST /group-chat/groupNotice/getList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : notices) {
                if (String.valueOf(r.s("imDialogId")).equals(str(e.getAsJsonObject(), "imDialogId")) && num(e.getAsJsonObject(), "isCancel") == 0) {
                    list.add(e);
                }
            }
            return o("noticeList", list);
        });

        // --- intercom (walkie-talkie) groups
        on("GET /group-chat/voiceGroup/query", r -> {
            JsonObject now = myIntercomGroup();
            return o("groupConfig", config("intercom"), "nowGroupInfo", now == null ? null : intercomGroupInfo(now));
        });
        on("GET /group-chat/voiceGroup/recentlyList", r -> {
            // the groups left, then the ones the watch is still in (time up or not), each with its time so far
            JsonArray list = intercomRecords.deepCopy();
            long now = now();
            for (JsonObject g : intercomGroups.values()) {
                if (find(arr(g, "memberList"), "watchId", myId()) != null) {
                    list.add(o("joinTime", num(g, "joinTime"), "duration", (Math.min(now, num(g, "expireTime")) - num(g, "joinTime")) / 1000));
                }
            }
            return o("recentlyList", list);
        });
        on("GET /group-chat/voiceGroup/sendSwitchAuditMsg", r -> {
            applications.add(o("id", newId("audit"), "from", myId(), "type", "intercomSwitch", "time", now()));
            return "";
        });
        on("POST /group-chat/voiceGroup/matchQueue/init", r -> {
            String matchId = newId("match");
            matchQueue.add(matchId);
            return o("matchId", matchId);
        });
        on("POST /group-chat/voiceGroup/matchQueue/add", r -> {
            if (!matchQueue.contains(r.s("memberMatchId"))) {
                return o("joinCode", 1, "joinDesc", "no watch is matching with " + r.s("memberMatchId"));
            }
            return o("joinCode", 0, "member", intercomMember(r.s("watchId")));
        });
        on("POST /group-chat/voiceGroup/matchQueue/exit", r -> {
            matchQueue.clear();
            return o("sendTime", now());
        });
        on("POST /group-chat/voiceGroup/create", r -> {
            long now = now();
            JsonObject cfg = config("intercom");
            JsonObject me = intercomMember(r.s("watchId"));
            me.addProperty("matchId", r.s("matchId"));
            JsonObject g = o("groupId", newId("intercom"), "imDialogId", ids.incrementAndGet(), "status", 1, "joinTime", now,
                    "sendTime", now, "expireTime", now + num(cfg, "validSeconds") * 1000, "memberList", arr_(me));
            intercomGroups.put(str(g, "groupId"), g);
            return o("joinCode", 0, "groupInfo", intercomGroupInfo(g), "joinedWatchIdList", arr_(r.s("watchId")));
        });
        on("POST /group-chat/voiceGroup/invite", r -> {
            JsonObject g = intercomGroups.get(r.s("groupId"));
            if (g == null) {
                return o("joinCode", 1, "joinDesc", "no group " + r.s("groupId"));
            }
            JsonArray joined = new JsonArray();
            for (JsonElement m : arr(g, "memberList")) {
                joined.add(str(m.getAsJsonObject(), "watchId"));
            }
            return o("joinCode", 0, "groupInfo", intercomGroupInfo(g), "joinedWatchIdList", joined);
        });
        on("POST /group-chat/voiceGroup/exit", r -> {
            long now = now();
            JsonObject g = intercomGroups.remove(r.s("groupId"));
            if (g != null) {
                intercomRecords.add(o("joinTime", num(g, "joinTime"), "duration", (now - num(g, "joinTime")) / 1000));
            }
            return o("sendTime", now);
        });
        on("POST /group-chat/voiceGroup/speak/tryLock", r -> {
            long now = now();
            JsonObject lock = speakLocks.get(r.s("groupId"));
            if (lock == null || num(lock, "releaseTime") < now) {
                long seconds = num(config("intercom"), "maxSpeakSeconds");
                lock = o("groupId", r.s("groupId"), "holderLockWatchId", r.s("watchId"), "releaseTime", now + seconds * 1000);
                speakLocks.put(r.s("groupId"), lock);
            }
            lock.addProperty("sendTime", now);
            lock.addProperty("remainTime", Math.max(0, num(lock, "releaseTime") - now));
            return o("speakLock", lock);
        });
        on("POST /group-chat/voiceGroup/speak/updateLock", r -> {
            long now = now();
            JsonObject lock = speakLocks.get(r.s("groupId"));
            boolean mine = lock != null && String.valueOf(r.s("watchId")).equals(str(lock, "holderLockWatchId"));
            if (mine) {
                lock.addProperty("releaseTime", now + r.l("lockSeconds") * 1000);
                lock.addProperty("sendTime", now);
                lock.addProperty("remainTime", r.l("lockSeconds") * 1000);
            }
            return o("success", mine, "speakLock", lock);
        });

        // --- chat files: tokens, download URLs, checks
        on("POST /token/pic/transfer", r -> photoToken(r, r.s("format")));
        on("POST /group-chat/file/token/pic/transfer", r -> photoToken(r, r.s("format")));
        Handler batch = r -> {
            JsonArray tokens = new JsonArray();
            JsonArray items = r.a("items");
            for (int i = 0; i < Math.max(1, items.size()); i++) {
                tokens.add(photoToken(r, r.s("format")));
            }
            return o("tokens", tokens);
        };
        on("POST /smartwatch/token/pic/transfer/batch", batch);
        on("POST /group-chat/file/token/pic/transfer/batch", batch);
        Handler video = r -> o("uploadToken", newUploadToken(), "iconUploadToken", newUploadToken(),
                "source", fileResource(newKey(r.s("format"))), "icon", fileResource(newKey(r.s("iconFormat"))),
                "transfer", fileResource(newKey(r.s("format"))), "type", "qiniu", "reSend", r.i("reSend"));
        on("POST /smartwatch/token/video/transfer", video);
        on("POST /group-chat/file/token/video/transfer", video);
        on("POST /cloud-storage-api/common/getUploadToken", r -> o("token", newUploadToken(), "source", fileResource(newKey(r.s("format")))));
        on("POST /token/upload", r -> newUploadToken());
        on("POST /token/download", r -> {
            JsonArray urls = new JsonArray();
            for (JsonElement key : r.a("keys")) {
                if (!files.containsKey(key.getAsString())) {
                    throw new Fail(CODE_REFUSED, "no file " + key.getAsString());
                }
                urls.add(url(key.getAsString()));
            }
            return urls;
        });
        on("POST /token/download/v2", r -> {
            JsonArray urls = new JsonArray();
            for (String key : String.valueOf(r.s("key")).split(",")) {
                if (!files.containsKey(key.trim())) {
                    throw new Fail(CODE_REFUSED, "no file " + key.trim());
                }
                urls.add(fileResource(key.trim()));
            }
            return o("urls", urls);
        });
        Handler check = r -> {
            String key = r.s("key") != null ? r.s("key") : r.s("fileName");
            byte[] file = key == null ? null : files.get(key);
            return o("fileStatus", file == null ? 2 : 0, "fsize", file == null ? 0 : file.length, "checkFsize", file != null);
        };
        on("POST /smartwatch/token/checkValidByFileName", check);
        on("POST /group-chat/file/checkValidByFileNameWithSize", check);
        on("GET /chat/video/param", r -> config("videoRecord"));
        on("POST /group-chat/text2Speech/modelVoiceConfig", r -> config("audioFile"));
        on("GET /censor-service/sensitiveWord/getUUID", r -> sensitiveWords());
        on("GET /censor-service/sensitiveWord/selectWordListWithUUID", r -> sensitiveWords());
        on("POST /group-chat/fileAssistant/pushUnSupport", r -> {
            reports.add(o("type", "unsupported", "body", r.body));
            return "";
        });
        on("POST /dialogaccount/getAccountData", r -> {
            JsonObject p = person(r.s("accountId"));
            return o("audioType", p == null ? 0 : num(p, "audioType"), "recordTime", recordTime(p),
                    "refreshTime", now());
        });
        on("POST /dialogaccount/getDialogData", r -> o("audioType", num(family, "audioType"), "recordTime", recordTime(family),
                "refreshTime", now()));

        // --- birthday
        on("POST /operation-service/birthdayActivity/birthdayRemind", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : friends) {
                JsonObject f = e.getAsJsonObject();
                if (num(f, "birthday") != 0) {
                    list.add(o("name", str(f, "name"), "iconUrl", resolveUrl(str(f, "icon")), "birthday", num(f, "birthday"),
                            "remind", isToday(num(f, "birthday")), "todayBirthday", isToday(num(f, "birthday")), "watchId", str(f, "watchId")));
                }
            }
            JsonObject wish = wishes.size() == 0 ? new JsonObject() : wishes.get(wishes.size() - 1).getAsJsonObject();
            boolean today = isToday(num(watch, "birthday"));
            JsonObject birthday = obj(seed, "birthday");
            return o("birthday", num(watch, "birthday"), "todayBirthday", today, "remind", today, "activityFlag", num(watch, "birthdayStarted") > 0,
                    "title", str(birthday, "title"), "content", str(birthday, "content"), "friendList", list,
                    "wishName", str(wish, "wishName"), "wishVoice", str(wish, "wishVoice"));
        });
        on("POST /operation-service/birthdayActivity/start", r -> {
            watch.addProperty("birthdayStarted", num(watch, "birthdayStarted") + 1);
            return (int) num(watch, "birthdayStarted");
        });
        Handler voiceToken = r -> {
            String key = newKey(r.s("format"));
            return o("uploadToken", newUploadToken(), "uploadTokenDeadLine", now() + URL_LIFETIME,
                    "sourceKey", key, "cloudType", "qiniu");
        };
        on("POST /operation-service/birthdayActivityFile/voice/transfer", voiceToken);
        on("POST /operation-service/birthdayActivityFile/voice/getCensorResult", r -> {
            if (!files.containsKey(String.valueOf(r.s("key")))) {
                throw new Fail(CODE_REFUSED, "no file " + r.s("key"));
            }
            return sensitive(r.s("voiceText")) ? 2 : 1;
        });
        on("POST /operation-service/birthdayActivity/birthdayWish", r -> {
            JsonObject wish = r.body.deepCopy();
            wishes.add(wish);
            return o("cakeNumber", wishes.size(), "state", 1);
        });
        on("POST /operation-service/birthdayActivityFile/voice/download", r -> {
            if (!files.containsKey(String.valueOf(r.s("key")))) {
                throw new Fail(CODE_REFUSED, "no file " + r.s("key"));
            }
            JsonObject res = fileResource(r.s("key"));
            return o("urls", arr_(res), "key", r.s("key"), "downloadUrl", url(r.s("key")), "urlDeadline", String.valueOf(num(res, "urlDeadline")));
        });

        // --- H5 pages (web library): address of a page by type
        on("POST /web-service/url/getByType", r -> {
            String type = String.valueOf(r.i("type"));
            if (obj(obj(seed, "pages"), type).size() == 0) {
                throw new Fail(CODE_REFUSED, "no page of type " + type);
            }
            return baseUrl + "h5/" + type;
        });

        // --- emoji: packs, emoticons, store, collections, my pictures
        on("POST /expression/getEmoji", r -> {
            JsonObject pack = obj(obj(seed, "emoji"), "emoji");
            return o("uuid", str(pack, "uuid"), "url", resolveUrl(str(pack, "url")));
        });
        on("POST /expression/getEmoticonsResource", r -> {
            JsonObject pack = obj(obj(seed, "emoji"), "emoticons");
            return o("uuid", str(pack, "uuid"), "url", resolveUrl(str(pack, "url")), "emoticonsUUID", str(pack, "uuid"));
        });
        on("POST /expression/getEmojiAndEmoticon", r -> {
            JsonObject emoji = obj(obj(seed, "emoji"), "emoji");
            JsonObject emoticons = obj(obj(seed, "emoji"), "emoticons");
            return arr_(o("uuid", str(emoji, "uuid"), "url", resolveUrl(str(emoji, "url"))),
                    o("uuid", str(emoticons, "uuid"), "url", resolveUrl(str(emoticons, "url")), "emoticonsUUID", str(emoticons, "uuid")));
        });
        Handler emoticons = r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(obj(seed, "emoji"), "texts")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("top", topEmoticons.contains((int) num(item, "code")) ? 1 : 0);
                list.add(item);
            }
            return o("expressions", list);
        };
        on("POST /expression/getEmoticons", emoticons);
        on("POST /expression/getEmoticonsPage", emoticons);
        on("POST /expression/emoticonsTop", r -> {
            topEmoticons.add(r.i("code"));
            return "";
        });
        on("POST /expression/emoticonsTopCancel", r -> {
            topEmoticons.remove(r.i("code"));
            return "";
        });
        // the emoji library: each visit asks for its home page (the first pageSize items) with every id, then pages on
        // by the ids it asks for; once it has paged through, the app asks for the home page again and starts over
        on("GET /expression/excess/getInit", r -> {
            JsonObject lib = obj(seed, "emojiLib");
            JsonArray ids = new JsonArray();
            JsonArray page = new JsonArray();
            long size = lib.has("pageSize") ? num(lib, "pageSize") : 10;
            for (JsonElement e : arr(lib, "items")) {
                ids.add(num(e.getAsJsonObject(), "pid"));
                if (page.size() < size) {
                    page.add(e);
                }
            }
            return o("ids", ids, "prePath", resolveUrl(str(lib, "prePath")), "preDetails", page, "sourceDetails", arr(lib, "sources"));
        });
        on("POST /expression/excess/getExpressiones", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(obj(seed, "emojiLib"), "items")) {
                for (JsonElement id : r.a("ids")) {
                    if (id.getAsLong() == num(e.getAsJsonObject(), "pid")) {
                        list.add(e);
                    }
                }
            }
            return o("preDetails", list);
        });
        on("POST /social-service/seriesExpression/List", r -> emojiStore());
        on("GET /social-service/seriesExpression/version", r ->
                UUID.nameUUIDFromBytes(gson.toJson(arr(seed, "emojiStore")).getBytes(StandardCharsets.UTF_8)).toString());
        on("POST /social-service/seriesExpression/getById", r -> {
            JsonObject item = find(arr(seed, "emojiStore"), "seriesId", r.s("seriesId"));
            if (item == null) {
                throw new Fail(CODE_REFUSED, "no series " + r.s("seriesId"));
            }
            return o("seriesId", num(item, "seriesId"), "name", str(item, "name"), "showName", str(item, "showName"),
                    "uuid", str(item, "uuid"), "packageName", str(item, "packageName"), "zipName", str(item, "zipName"),
                    "resourceUrl", resolveUrl(str(item, "resourceUrl")), "cover", resolveUrl(str(item, "cover")), "type", num(item, "type"),
                    "price", num(item, "price"), "company", str(item, "company"),
                    "description", str(item, "description"), "baseUrl", resolveUrl(str(item, "baseUrl")), "itemList", arr(item, "items"));
        });
        on("POST /social-service/weichat/slidePage/getShowList", r -> arr(seed, "emojiEntrances"));
        on("GET /social-service/seriesCollect/list/*", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : emojiStore()) {
                if (num(e.getAsJsonObject(), "isCollected") == 1) {
                    list.add(e);
                }
            }
            return list;
        });
        on("POST /social-service/seriesCollect/add", r -> {
            if (find(arr(seed, "emojiStore"), "seriesId", r.s("seriesId")) == null) {
                throw new Fail(CODE_REFUSED, "no series " + r.s("seriesId"));
            }
            collectedSeries.add(r.i("seriesId"));
            return "";
        });
        on("POST /social-service/seriesCollect/delete", r -> {
            collectedSeries.remove(r.i("seriesId"));
            return "";
        });
        on("POST /social-service/myPictures/addMyPictures", r -> {
            if (!files.containsKey(String.valueOf(r.s("picKey")))) {
                throw new Fail(CODE_REFUSED, "no file " + r.s("picKey"));
            }
            JsonObject picture = o("picId", newId("pic"), "picKey", r.s("picKey"), "sourceKey", r.s("picKey"),
                    "downloadUrl", url(r.s("picKey")), "expireTime", now() + URL_LIFETIME);
            myPictures.add(picture);
            return o("myPictures", picture);
        });
        on("POST /social-service/myPictures/deleteMyPictures", r -> {
            JsonObject picture = find(myPictures, "picId", r.s("picId"));
            if (picture == null) {
                throw new Fail(CODE_REFUSED, "no picture " + r.s("picId"));
            }
            remove(myPictures, "picId", r.s("picId"));
            return o("myPictures", picture);
        });
        on("POST /social-service/myPictures/getMyPicturesPage", r -> {
            int size = Math.max(1, r.i("pageSize"));
            int page = Math.max(1, r.i("pageNum"));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(myPictures.size(), page * size); i++) {
                list.add(myPictures.get(i));
            }
            return o("myPictures", list, "pageNum", page, "totalPage", (myPictures.size() + size - 1) / size);
        });
        on("POST /social-service/myPictures/getMyPicturesById", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement id : r.a("picId")) {
                JsonObject picture = find(myPictures, "picId", id.getAsString());
                if (picture != null) {
                    list.add(picture);
                }
            }
            return o("myPictures", list, "pageNum", 1, "totalPage", 1);
        });

        // --- dynamic visual (virtual self)
        on("POST /watch-game-service/talentshow/getUserStock", r -> config("virtualSelf"));
        on("POST /watch-game-service/talentshow/getTalentShowEmoticons", r -> arr(seed, "visualAnimations"));
        on("POST /watch-game-service/treasureHunt/getsourceTalent2", r -> arr(seed, "virtualSelfImages"));

        // --- red envelopes
        on("POST /red-packet-service/redPacket/init", r -> {
            JsonObject init = config("redEnvelope").deepCopy();
            init.addProperty("accountIntegral", num(watch, "integral"));
            return init;
        });
        on("POST /red-packet-service/redPacket/send", r -> {
            int total = r.i("integral");
            int count = Math.max(1, r.i("count"));
            if (total <= 0 || total < count) {
                return o("result", 2);
            }
            JsonObject sender = personal(r.s("watchId"));
            if (total > num(sender, "integral")) {
                return o("result", 1);
            }
            sender.addProperty("integral", num(sender, "integral") - total);
            long now = now();
            String id = newId("redpacket");
            JsonObject packet = o("redPacketId", id, "id", id, "sendId", r.s("watchId"), "dialogId", r.s("dialogId"),
                    "receiveId", r.s("receiveId"), "type", r.i("type"), "count", count, "integral", total, "wish", r.s("wish"),
                    "code", r.s("code"), "redPacketCreateTime", now, "remainCount", count, "remainIntegral", total, "members", new JsonArray());
            redPackets.put(id, packet);
            JsonObject group = find(groups, "dialogId", r.s("dialogId"));
            if (group == null) {
                group = find(friends, "dialogId", r.s("dialogId"));
            }
            return o("result", 0, "redPacketSend", o("count", count, "redPacketCreateTime", now, "id", id, "redPacketId", id,
                    "imDialogId", group == null ? 0 : num(group, "imDialogId"), "integral", total, "sendId", r.s("watchId"),
                    "type", r.i("type"), "wish", r.s("wish"), "code", r.s("code")));
        });
        on("POST /red-packet-service/redPacket/grab", r -> {
            JsonObject packet = redPackets.get(r.s("redPacketId"));
            JsonObject cfg = config("redEnvelope");
            int result = packet == null ? 1 : find(arr(packet, "members"), "watchId", r.s("watchId")) != null ? 3
                    : num(packet, "remainCount") == 0 ? 4 : 0;
            return o("result", result, "contentUrl", str(cfg, "contentUrl"), "redPacketUrl", str(cfg, "redPacketUrl"),
                    "redPacketVersion", num(cfg, "redPacketVersion"), "contentVersion", num(cfg, "contentVersion"));
        });
        on("POST /red-packet-service/redPacket/dismantling", r -> {
            JsonObject packet = redPackets.get(r.s("redPacketId"));
            if (packet == null) {
                return o("result", 1);
            }
            if (find(arr(packet, "members"), "watchId", r.s("watchId")) != null) {
                return o("result", 3, "type", num(packet, "type"));
            }
            long remainCount = num(packet, "remainCount");
            if (remainCount == 0) {
                return o("result", 4, "type", num(packet, "type"));
            }
            long remain = num(packet, "remainIntegral");
            long share = remainCount == 1 ? remain : Math.max(1, remain / remainCount);
            packet.addProperty("remainCount", remainCount - 1);
            packet.addProperty("remainIntegral", remain - share);
            JsonObject p = person(r.s("watchId"));
            if (p != null) {
                p.addProperty("integral", num(p, "integral") + share);
            }
            packet.getAsJsonArray("members").add(o("watchId", r.s("watchId"), "name", p == null ? null : str(p, "name"),
                    "integral", share, "createTime", now(), "isBestLucky", 0,
                    "code", str(packet, "code"), "content", str(packet, "wish")));
            return o("result", 0, "type", num(packet, "type"), "integral", share, "code", str(packet, "code"), "content", str(packet, "wish"));
        });
        on("POST /red-packet-service/redPacket/detail", r -> {
            JsonObject packet = redPacket(r);
            return o("redPacketDetail", o("count", num(packet, "count"), "remainCount", num(packet, "remainCount"),
                    "totalIntegral", num(packet, "integral"), "remainIntegral", num(packet, "remainIntegral"), "wish", str(packet, "wish")),
                    "members", arr(packet, "members"));
        });
        on("POST /resource-service/redEnvelope/readRedEnvelope", r -> {
            reports.add(o("type", "redEnvelopeRead", "body", r.body));
            return null;
        });

        // --- recommendations and friend applications
        on("POST /smartwatch/watchfriend/recommendClassmate", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : classmates) {
                JsonObject c = e.getAsJsonObject();
                boolean addMe = false;
                for (JsonElement a : applications) {
                    addMe |= str(c, "watchId").equals(str(a.getAsJsonObject(), "from")) && myId().equals(str(a.getAsJsonObject(), "to"));
                }
                list.add(o("id", str(c, "watchId"), "number", str(c, "number"), "name", str(c, "name"), "icon", resolveUrl(str(c, "icon")),
                        "bindNumber", str(c, "bindNumber"), "realName", str(c, "realName"), "isAddMe", addMe,
                        "verification", str(c, "verification")));
            }
            JsonObject mine = myClass();
            return o("watchAccounts", list, "classInfoExist", mine == null ? 0 : 1, "className", mine == null ? null : str(mine, "groupName"),
                    "schoolName", mine == null ? null : str(mine, "schoolName"), "switchStatus", 1,
                    "maxContactNum", config.has("maxContactNum") ? config.get("maxContactNum").getAsLong() : 0,
                    "contactNum", friends.size() + arr(family, "members").size(), "watchFriendNum", friends.size());
        });
        on("POST /smartwatch/watchfriend/recommendClassmate/sendBatchApplication", r -> {
            Map<String, Object> sent = new LinkedHashMap<>();
            for (JsonElement id : r.a("friendIds")) {
                applications.add(o("id", newId("apply"), "from", r.s("watchId"), "to", id.getAsString(),
                        "verification", r.s("verification"), "time", now()));
                sent.put(id.getAsString(), person(id.getAsString()) != null ? CODE_SUCCESS : CODE_REFUSED);
            }
            return sent;
        });
        on("POST /smartwatch/watchfriend/recommendClassmate/agreeBatchApplication", r -> {
            for (JsonElement id : r.a("friendIds")) {
                JsonObject c = find(classmates, "watchId", id.getAsString());
                if (c != null) {
                    remove(classmates, "watchId", id.getAsString());
                    befriend(r.s("watchId"), c);
                }
            }
            return new JsonObject();
        });
        on("POST /watchfriend/recommendClassmate/sendSwitchRemind", r -> {
            applications.add(o("id", newId("remind"), "from", r.s("watchId"), "type", "switchRemind", "time", now()));
            return "";
        });

        // --- share to chat: the sharing apps the cloud knows, each allowed for a day at a time
        on("POST /smartwatch/share/app/info", r -> {
            JsonObject app = find(arr(seed, "shareApps"), "packageName", r.s("packageName"));
            if (app == null) {
                throw new Fail(CODE_REFUSED, "no share app " + r.s("packageName"));
            }
            return o("packageName", str(app, "packageName"), "appKey", str(app, "appKey"), "maxTimes", num(app, "maxTimes"),
                    "deadline", now() + URL_LIFETIME, "allow", 1);
        });
        // --- location: send, share
        on("POST /social-service/locationshare/getConfig", r -> config("locationPicture"));
        on("POST /contact-service/wechatLocation/checkState", r -> {
            JsonObject state = locationState(r.s("id")).deepCopy();
            JsonArray targets = new JsonArray();
            for (JsonElement id : r.a("targetIdList")) {
                targets.add(o("targetId", id.getAsString(), "targetState", num(locationState(id.getAsString()), "state") != 0));
            }
            state.add("targetIdList", targets);
            return state;
        });
        on("POST /contact-service/wechatLocation/state", r -> {
            locationStates.put(r.s("id"), o("id", r.s("id"), "targetId", r.s("targetId"), "state", r.i("state"),
                    "roomId", r.s("roomId") != null ? r.s("roomId") : newId("room")));
            return locationReply(r.s("id"));
        });
        on("POST /contact-service/wechatLocation/heartbeat", r -> {
            JsonObject state = locationState(r.s("id"));
            state.addProperty("heartbeats", num(state, "heartbeats") + 1);
            locationStates.put(r.s("id"), state);
            return locationReply(r.s("id"));
        });
        on("POST /contact-service/wechatLocation/getAppLocation", r -> locationReply(r.s("id")));

        // --- announcements, nearby activities
        on("GET /group-chat/classActivity/activityAnnouncement", r -> {
            JsonArray list = arr(seed, "announcements");
            if (list.size() == 0) {
                throw new Fail(CODE_REFUSED, "no announcement");
            }
            JsonObject a = list.get(0).getAsJsonObject();
            return o("title", str(a, "title"), "iconUrl", resolveUrl(str(a, "iconUrl")));
        });
        on("POST /operation-service/weChatActivity/getActivityList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(seed, "nearbyActivities")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("url", resolveUrl(str(a, "url")));
                a.addProperty("osBanner", resolveUrl(str(a, "osBanner")));
                // the server holds an activity's text as a JSON list of detail rows, sent as a string
                JsonElement content = a.get("content");
                a.addProperty("content", content == null ? null : content.isJsonArray() ? content.toString()
                        : arr_(o("valueText", content.getAsString())).toString());
                list.add(a);
            }
            return o("activityList", list);
        });
        // the community page: its chapters of news, each a list
        on("POST /social-service/convention/home", r -> o("chapterCount", arr(seed, "community").size()));
        on("POST /social-service/convention/content", r -> {
            JsonArray chapters = arr(seed, "community");
            int index = r.i("chapterIndex");
            return index >= 0 && index < chapters.size() ? chapters.get(index) : new JsonArray();
        });

        // --- reports
        on("POST /social-service/inform/submit", r -> {
            String id = newId("report");
            JsonObject report = r.body.deepCopy();
            report.addProperty("reportId", id);
            reports.add(report);
            return id;
        });
        on("POST /social-service/inform/state", r -> {
            // over the watch's network this answer takes a while: the report screen reads its extras meanwhile
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            int count = 0;
            for (JsonElement e : reports) {
                JsonObject report = e.getAsJsonObject();
                if (String.valueOf(r.s("friendWatchId")).equals(str(report, "friendWatchId")) && r.i("informSource") == num(report, "informSource")) {
                    count++;
                }
            }
            // state 3: this watch has reported the same thing of this friend before; the rules: the most messages one
            // report selects and how many days back they may be
            return o("state", count > 0 ? 3 : 0,
                    "messageNumber", config.has("reportMessageNumber") ? num(config, "reportMessageNumber") : 3,
                    "messageDay", config.has("reportMessageDays") ? num(config, "reportMessageDays") : 7);
        });

        // --- server time, connectivity
        on("GET /system/time", r -> String.valueOf(now()));
        on("GET /smartwatch/constant/test", r -> o("time", now()));
    }

    private JsonArray arr_(Object... items) {
        JsonArray list = new JsonArray();
        for (Object item : items) {
            list.add(item instanceof JsonElement ? (JsonElement) item : gson.toJsonTree(item));
        }
        return list;
    }
}
