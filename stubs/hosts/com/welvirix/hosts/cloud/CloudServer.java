// Stand-in for the vendor cloud server (the real one can't be had): its REST API on "/", the netdisk file host and the upload targets.
package com.welvirix.hosts.cloud;

import static com.welvirix.hosts.cloud.CloudState.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One HTTP service on 127.0.0.1: GET/POST "/?mod=..&do=.." (form fields in the query or the body) answers
 * {"status":1,"data":..} or {"status":code,"data":tips,"tips":tips}; "/netdisk/..." serves the files it was sent;
 * PUT ".../upload/{session}" takes the app's raw uploads and a multipart POST (token, key, file) the Qiniu-style ones.
 */
public final class CloudServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final CloudState state = new CloudState();
    private final CloudApi api = new CloudApi(state);

    public CloudServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    public CloudServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new CloudServer(port).start();
        System.out.println("cloud server stand-in on http://127.0.0.1:" + port + "/");
    }

    // ---- what a test may read or set (the code an SMS would carry, payments, the vendor's catalogue) ----

    /** The verification code last generated for this number by sendMobVerifyCodeSMS, or null. */
    public String getSmsCode(String mobileNumber) {
        synchronized (state) {
            return state.smsCodes.get(mobileNumber);
        }
    }

    /** How many sessions user/login opened for this user (name, e-mail or mobile number) are still open. */
    public int getSessionCount(String loginName) {
        synchronized (state) {
            JSONObject u = state.findUser(loginName);
            int n = 0;
            for (JSONObject s : state.sessions.values())
                if (u != null && s.optInt("userId") == u.optInt("userId"))
                    n++;
            return n;
        }
    }

    /** Marks an order of credit/ryzOrder as paid and grants its package; false when unknown or already paid. */
    public boolean confirmOrder(String outTradeNo) {
        synchronized (state) {
            JSONObject order = state.orders.get(outTradeNo);
            if (order == null || order.optBoolean("paid"))
                return false;
            put(order, "paid", true);
            JSONObject u = state.user(order.optInt("userId"));
            for (int i = 0; i < state.creditPackages.length(); i++) {
                JSONObject pack = state.creditPackages.optJSONObject(i);
                if (pack.optInt("id") == order.optInt("packageId")) {
                    put(u, "credit", u.optInt("credit") + pack.optInt("credits"));
                    put(u, "extraSpace", u.optLong("extraSpace") + ((long) pack.optInt("space") << 30));
                }
            }
            return true;
        }
    }

    /** A voucher code that user/redeemCredit turns into credits once. */
    public void addVoucher(String code, int credits) {
        synchronized (state) {
            state.vouchers.put(code, credits);
        }
    }

    /** A track of the background-music catalogue (video/getCommonBGMusic); returns its file id. */
    public int addBackgroundMusic(String fileName, byte[] data) {
        synchronized (state) {
            JSONObject f = api.newFile(0, fileName, data);
            put(f, "isPublic", 1);
            state.music.add(f.optInt("id"));
            return f.optInt("id");
        }
    }

    /** A software/firmware module listed by software/getSoft (ModuleInfo keys). */
    public void addSoftware(JSONObject module) {
        synchronized (state) {
            state.modules.put(module);
        }
    }

    /** The splash content of public/getAPPStart (PhotoItem keys per language); null for none. */
    public void setAppStart(JSONObject en, JSONObject cn) {
        synchronized (state) {
            state.appStartEn = en == null ? JSONObject.NULL : en;
            state.appStartCn = cn == null ? JSONObject.NULL : cn;
        }
    }

    /** A discover banner or tile of findPortalItemList (PortalItem keys). */
    public void addPortalItem(JSONObject item) {
        synchronized (state) {
            state.portalItems.put(item);
        }
    }

    /** A system notification for every user (fetchNotificationListByUser). */
    public void addNotification(String content) {
        synchronized (state) {
            state.notifications.add(o("id", state.newId(), "content", content, "state", 0, "createTime", now()));
        }
    }

    /** What the camera's RTMP push would cause: the stream of btstream/create goes live and its post is published. */
    public boolean goLive(String streamId) {
        synchronized (state) {
            JSONObject stream = state.streams.get(streamId);
            JSONObject post = stream == null ? null : state.posts.get(stream.optInt("postId"));
            if (post == null || stream.optBoolean("live"))
                return false;
            put(stream, "live", true);
            put(put(post, "status", 1), "createTime", now());
            api.published(post);
            return true;
        }
    }

    /** The AI-edit and clip tasks received, as JSON text; nothing renders them here. */
    public String getTasks() {
        synchronized (state) {
            return new JSONArray(state.tasks).toString();
        }
    }

    /** The feedback, reports and client logs received (each with its "kind"), as JSON text. */
    public String getReceived() {
        synchronized (state) {
            return new JSONArray(state.received).toString();
        }
    }

    /**
     * What the vendor's editing service delivers for a queued task: its result, marked edited, in the owner's
     * drive. Nothing is rendered here, so the first source file's bytes stand in. Returns the new file id, or -1.
     */
    public int finishTask(int taskId) {
        synchronized (state) {
            for (JSONObject task : state.tasks) {
                JSONArray sources = task.optJSONArray("fileIdList");
                int source = sources != null ? sources.optInt(0, -1) : task.optInt("file_id", -1);
                JSONObject src = state.files.get(source);
                if (task.optInt("id") != taskId || src == null || "done".equals(task.optString("status")))
                    continue;
                String title = task.optString("title", "");
                JSONObject f = api.newFile(task.optInt("userId"), (title.isEmpty() ? src.optString("name") + "_edit" : title)
                        + "." + src.optString("ext"), state.fileData.get(source));
                put(put(f, "edited", 1), "mediaDuration", src.optInt("mediaDuration"));
                put(task, "status", "done");
                return f.optInt("id");
            }
            return -1;
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.trim().isEmpty() ? "127.0.0.1:" + getPort() : host.trim());
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if ("PUT".equals(ex.getRequestMethod()))
                putUpload(ex, path, body);
            else if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data"))
                formUpload(ex, type, body);
            else if (path == null || path.equals("/") || path.isEmpty())
                api(ex, query, body, base);
            else
                file(ex, path, query);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Map<String, String> query, byte[] body, String base) throws IOException {
        Map<String, String> params = new LinkedHashMap<>(query);
        if (body.length > 0)
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        for (String k : new String[]{"mod", "do", "cmd"})
            if (!params.containsKey(k) && ex.getRequestHeaders().getFirst(k) != null)
                params.put(k, ex.getRequestHeaders().getFirst(k));
        JSONObject reply;
        synchronized (state) {
            try {
                Object data = api.handle(params, base);
                reply = o("status", 1, "data", data == null ? "" : data, "tips", "");
            } catch (ApiError e) {
                reply = o("status", e.code, "data", e.getMessage(), "tips", e.getMessage());
            } catch (RuntimeException e) {
                reply = o("status", FAIL, "data", "bad request: " + e, "tips", "bad request: " + e);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The app's raw PUT (header "Mncloud-Upload: progress[ append]"): 201 when the declared size is reached, else 206. */
    private void putUpload(HttpExchange ex, String path, byte[] body) throws IOException {
        boolean append = String.valueOf(ex.getRequestHeaders().getFirst("Mncloud-Upload")).contains("append");
        int code = 404;
        synchronized (state) {
            Upload up = path.contains("/upload/") ? state.uploads.get(path.substring(path.lastIndexOf('/') + 1)) : null;
            if (up != null) {
                if (append) {
                    byte[] joined = Arrays.copyOf(up.data, up.data.length + body.length);
                    System.arraycopy(body, 0, joined, up.data.length, body.length);
                    up.data = joined;
                } else {
                    up.data = body;
                }
                code = up.data.length < up.size ? 206 : 201;
            }
        }
        ex.sendResponseHeaders(code, -1);
    }

    /** Qiniu's form upload: multipart fields token, key and file, answered with {"key","hash"} and an X-Reqid header. */
    private void formUpload(HttpExchange ex, String type, byte[] body) throws IOException {
        Map<String, byte[]> parts = multipart(type, body);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        byte[] data = parts.get("file");
        Upload found = null;
        synchronized (state) {
            // Any token that equals one stored on an upload is accepted as it stands, and no
            // signature, scope or deadline inside it is checked, unlike Qiniu, which verifies the
            // token's signature and expiry before it accepts the file.
            for (Upload up : state.uploads.values())
                if (up.token.equals(token))
                    found = up;
            if (found != null && data != null)
                found.data = data;
        }
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        // The hash in the reply is whatever md5 gives for the bytes, whereas Qiniu answers with
        // its own etag, a SHA-1-based URL-safe Base64 digest, so a client that compares it with a
        // locally computed Qiniu etag will not get a match from this stub.
        JSONObject reply = found == null || data == null ? o("error", found == null ? "invalid token" : "file missing")
                : o("key", found.key, "hash", md5(data));
        send(ex, found == null ? 401 : data == null ? 400 : 200, "application/json",
                reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The file host: the last path segment names the request (NETDISK_API may add an extra "/iface"). */
    private void file(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.contains(";"))
            name = name.substring(0, name.indexOf(';'));
        byte[] data = null;
        String fileName = "";
        synchronized (state) {
            JSONObject f = state.files.get((int) number(q.get("fileId")));
            boolean thumbnail = q.containsKey("thumbnailType");
            switch (name) {
                case "downloadOpen":
                case "downloadFile": {
                    boolean allowed = f != null && (name.equals("downloadOpen") ? isPublic(f)
                            : number(q.get("expire")) >= now() / 1000
                            && state.downloadHash(f.optInt("id"), number(q.get("expire"))).equals(q.get("hash")));
                    if (allowed && (!thumbnail || f.optInt("type") == PHOTO)) {
                        data = state.fileData.get(f.optInt("id"));
                        fileName = f.optString("fullName");
                        JSONObject owner = state.user(f.optInt("ownerId"));
                        if (owner != null && !thumbnail)
                            put(owner, "usedDownload", owner.optLong("usedDownload") + data.length);
                    }
                    break;
                }
                case "findVideoSnapshot":
                    if (f != null && f.optInt("type") == PHOTO) { // no frames are cut from videos here
                        data = state.fileData.get(f.optInt("id"));
                        fileName = f.optString("fullName");
                    }
                    break;
                case "findPostCoverImage": {
                    int postId = (int) number(q.get("postId"));
                    data = state.covers.get(postId);
                    fileName = "cover.jpg";
                    JSONObject post = state.posts.get(postId);
                    JSONObject attached = post == null ? null : state.files.get(post.optInt("fileId", -1));
                    if (data == null && attached != null && attached.optInt("type") == PHOTO) {
                        data = state.fileData.get(attached.optInt("id"));
                        fileName = attached.optString("fullName");
                    }
                    break;
                }
                case "findUserAvatar":
                    data = state.avatars.get(number(q.get("avatarUserId")) + ":" + number(q.getOrDefault("type", "1")));
                    fileName = "avatar.jpg";
                    break;
                default:
                    break;
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        int from = 0, to = data.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && data.length > 0) {
            String[] r = range.substring(6).split("-", 2);
            from = r[0].isEmpty() ? Math.max(0, data.length - Integer.parseInt(r[1])) : Integer.parseInt(r[0]);
            to = r[0].isEmpty() || r.length < 2 || r[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(r[1]));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, code, mime(fileName), Arrays.copyOfRange(data, from, to + 1));
    }

    private boolean isPublic(JSONObject f) {
        if (f.optInt("ownerId") == 0 || f.optInt("isPublic") == 1)
            return true;
        for (JSONObject post : state.posts.values())
            if (post.optInt("status") == 1 && post.optInt("fileId", -1) == f.optInt("id"))
                return true;
        return false;
    }

    // ---- plumbing ----

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean noBody = body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, noBody ? -1 : body.length);
        if (!noBody)
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        for (int n; (n = in.read(buf)) != -1; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty())
            return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return out;
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = type.indexOf("boundary=");
        if (at < 0)
            return parts;
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
                break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || next < 0 || headEnd > next)
                break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0)
                parts.put(head.substring(n + 6, head.indexOf('"', n + 6)), Arrays.copyOfRange(body, headEnd + 4, next));
            pos = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
