// Stand-in for the vendor cloud server (the real one can't be had): the in-memory data of CloudServer and its JSON views.
package com.welvirix.hosts.cloud;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Everything the server keeps. Callers hold the object's lock while they read or change it. */
final class CloudState {
    // error codes the app knows (com.midenor.cloud.model.ErrorCode)
    static final int FAIL = -1, OFFLINE = -10000, WRONG_PASSWORD = -10000010, NO_USER = -10000012,
            NO_EMAIL = -10000019, NO_PHONE = -10000021, USER_EXISTS = -10000001, PHONE_EXISTS = -10000002,
            BAD_CODE = -10000052, NO_PERMISSION = -2002, CAM_OFFLINE = -20003, CAM_TAKEN = -11000,
            NO_UPLOAD_SESSION = -50000042, UPLOAD_INCOMPLETE = -17002004, NOT_MEDIA = -20000031,
            NO_FILES = -20000033, NO_CREDIT = -30000032, HAD_LIKE = -15000034, IN_FAVOURITES = -15000009,
            PK_SELF = -15000052, PK_NOT_FOUND = -15000044, PK_NOT_TARGET = -15000051;
    static final long BASE_SPACE = 10L << 30;
    static final int VIDEO = 2, PHOTO = 6, CHANNEL = 100;

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String tips) {
            super(tips);
            this.code = code;
        }
    }

    /** An upload slot handed out by uploadPutFile or buildNativeUploadParameters. */
    static final class Upload {
        final String id, name, key, token;
        final int userId;
        final long size;
        byte[] data = new byte[0];

        Upload(String id, int userId, String name, long size, String key, String token) {
            this.id = id;
            this.userId = userId;
            this.name = name;
            this.size = size;
            this.key = key;
            this.token = token;
        }
    }

    final String secret = UUID.randomUUID().toString();
    private int lastId;

    final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    final Map<String, JSONObject> sessions = new HashMap<>();          // sid -> {userId, token}
    final Map<String, String> smsCodes = new HashMap<>();              // mobile number -> code
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<Integer, JSONObject> files = new LinkedHashMap<>();
    final Map<Integer, byte[]> fileData = new HashMap<>();
    final Map<String, byte[]> avatars = new HashMap<>();               // "userId:type" -> picture
    final Map<Integer, byte[]> covers = new HashMap<>();                // post id -> cover picture
    final Map<Integer, JSONObject> posts = new LinkedHashMap<>();
    final Map<Integer, JSONObject> comments = new LinkedHashMap<>();
    final Set<String> votes = new HashSet<>();                          // "postId:userId"
    final Map<Integer, LinkedHashMap<Integer, Long>> favourites = new HashMap<>();
    final Map<Integer, LinkedHashMap<Integer, JSONObject>> follows = new HashMap<>(); // follower -> followee -> {createTime,isSpecial}
    final List<JSONObject> messages = new ArrayList<>();
    final List<JSONObject> notifications = new ArrayList<>();
    final List<JSONObject> points = new ArrayList<>();
    final Map<Integer, JSONObject> pkEvents = new LinkedHashMap<>();
    final Map<String, JSONObject> cameras = new LinkedHashMap<>();
    final Map<Integer, JSONObject> channels = new LinkedHashMap<>();
    final Map<String, JSONObject> streams = new LinkedHashMap<>();      // bluetooth-set live streams
    final Map<String, JSONObject> invokes = new HashMap<>();
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    final Map<String, Integer> vouchers = new HashMap<>();
    final Set<String> usedVouchers = new HashSet<>();
    final Map<String, Integer> searchKeys = new LinkedHashMap<>();
    final List<JSONObject> tasks = new ArrayList<>();                   // AI edit and clip tasks, as sent
    final List<JSONObject> received = new ArrayList<>();                // feedback, reports, client logs

    // catalogue: what the vendor configures on its server
    final JSONArray categories = new JSONArray();
    final JSONArray themes = new JSONArray();
    final JSONArray tracks = new JSONArray();
    final JSONArray creditPackages = new JSONArray();
    final JSONArray modules = new JSONArray();
    final JSONArray portalItems = new JSONArray();
    final List<Integer> music = new ArrayList<>();
    Object appStartEn = JSONObject.NULL, appStartCn = JSONObject.NULL;

    CloudState() {
        String[][] cats = {{"100", "航拍", "Drone"}, {"200", "旅行", "Journey"}, {"300", "宠物", "Pets"},
                {"400", "情感", "Emotions"}, {"500", "时尚", "Fashion"}, {"600", "运动", "Sports"},
                {"700", "其他", "Others"}, {"701", "直播", "Live"}};
        for (String[] c : cats)
            categories.put(o("id", Integer.parseInt(c[0]), "i18nName", o("CH", c[1], "EN", c[2])));
        // the app drops the first theme of the list, so the list starts with the automatic choice
        String[] names = {"Auto", "Action", "Travel", "Memories"};
        for (int i = 0; i < names.length; i++)
            themes.put(o("theme_id", i, "name", names[i], "desc", names[i] + " style", "order", i,
                    "engine_style", names[i].toLowerCase(Locale.US), "type_mask", 3,
                    "thumb_url", "", "large_thumb_url", "", "preview_url", ""));
        String[][] trk = {{"1", "Energy", "1"}, {"2", "Open Road", "2"}, {"3", "Slow Days", "3"}, {"4", "Upbeat", "1"}};
        for (String[] t : trk)
            tracks.put(o("track_id", Integer.parseInt(t[0]), "name", t[1], "artist", "Stand-in",
                    "thumb_url", "", "url", "", "themeId", Integer.parseInt(t[2])));
        creditPackages.put(o("id", 1, "credits", 10, "space", 50, "month", 1, "price", 30,
                "currency", "CNY", "package_name_cn", "10点", "package_name_en", "10 credits"));
        creditPackages.put(o("id", 2, "credits", 40, "space", 200, "month", 3, "price", 98,
                "currency", "CNY", "package_name_cn", "40点", "package_name_en", "40 credits"));
    }

    int newId() {
        return ++lastId;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    // ---- small JSON helpers (org.json's put throws a checked exception) ----

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2)
            put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            if (value != null)
                o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONObject parse(String text) {
        if (text == null || !text.trim().startsWith("{"))
            return new JSONObject();
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new ApiError(FAIL, "bad JSON: " + e.getMessage());
        }
    }

    static JSONObject copy(JSONObject src) {
        return parse(src.toString());
    }

    /** The ints of a JSON array, or of a single value. */
    static List<Integer> ints(Object value) {
        List<Integer> out = new ArrayList<>();
        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.length(); i++)
                out.add(Integer.parseInt(a.opt(i).toString()));
        } else if (value != null && !value.toString().isEmpty()) {
            out.add(Integer.parseInt(value.toString()));
        }
        return out;
    }

    static String ext(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    static int fileType(String name) {
        switch (ext(name)) {
            case "mp4": case "mov": case "lrv": case "avi": case "3gp": case "mkv": case "ts": return VIDEO;
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": return PHOTO;
            case "mp3": case "m4a": case "aac": case "wav": return 3;
            default: return 0;
        }
    }

    static String mime(String name) {
        switch (ext(name)) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "mp4": return "video/mp4";
            case "mov": return "video/quicktime";
            case "mp3": return "audio/mpeg";
            default: return "application/octet-stream";
        }
    }

    // ---- users ----

    JSONObject user(int id) {
        return users.get(id);
    }

    JSONObject findUser(String loginName) {
        if (loginName == null || loginName.isEmpty())
            return null;
        for (JSONObject u : users.values())
            if (loginName.equals(u.optString("username")) || loginName.equals(u.optString("email"))
                    || loginName.equals(u.optString("mobileNumber")))
                return u;
        return null;
    }

    JSONObject newUser(String username, String email, String mobile, String password) {
        int id = newId();
        JSONObject u = o("userId", id, "username", username, "email", email == null ? "" : email,
                "mobileNumber", mobile == null ? "" : mobile, "nickname", username, "password", password,
                "createTime", now(), "credit", 0, "extraSpace", 0L, "usedDownload", 0L, "hobby", new JSONArray());
        users.put(id, u);
        return u;
    }

    String name(int userId) {
        JSONObject u = users.get(userId);
        return u == null ? "" : u.optString("nickname", u.optString("username"));
    }

    LinkedHashMap<Integer, JSONObject> following(int userId) {
        LinkedHashMap<Integer, JSONObject> f = follows.get(userId);
        if (f == null)
            follows.put(userId, f = new LinkedHashMap<>());
        return f;
    }

    boolean isFollowing(int follower, int followee) {
        LinkedHashMap<Integer, JSONObject> f = follows.get(follower);
        return f != null && f.containsKey(followee);
    }

    List<Integer> followers(int userId) {
        List<Integer> out = new ArrayList<>();
        for (Map.Entry<Integer, LinkedHashMap<Integer, JSONObject>> e : follows.entrySet())
            if (e.getValue().containsKey(userId))
                out.add(e.getKey());
        return out;
    }

    int pointSum(int userId) {
        int sum = 0;
        for (JSONObject p : points)
            if (p.optInt("userId") == userId)
                sum += p.optInt("pointValue");
        return sum;
    }

    void addPoints(int userId, int type, int value) {
        points.add(o("userId", userId, "type", type, "pointValue", value, "createTimeInTimeStamp", now()));
    }

    void message(int receiverId, int senderId, int type, JSONObject content) {
        if (receiverId == senderId || !users.containsKey(receiverId))
            return;
        messages.add(o("id", newId(), "receiverId", receiverId, "senderId", senderId, "type", type,
                "state", 0, "content", content, "createTime", now()));
    }

    long usedSpace(int userId) {
        long sum = 0;
        for (JSONObject f : files.values())
            if (f.optInt("ownerId") == userId)
                sum += f.optLong("fullSize");
        return sum;
    }

    // ---- views, in the shapes the app's models read ----

    JSONObject loginView(JSONObject u, String sid, String token, boolean first, String base) {
        return o("userId", u.optInt("userId"), "username", u.optString("username"), "email", u.optString("email"),
                "mobileNumber", u.optString("mobileNumber"), "nickname", u.optString("nickname"), "token", token,
                "sid", sid, "certificate", "", "expire", 0, "luckyUrl", "", "rank", u.optInt("rank"),
                "vip", u.optInt("vip"), "kol", u.optInt("kol"), "avatarPicHash", u.optString("avatarPic1Hash"),
                "firstLogin", first, "netdisk", base + "/netdisk");
    }

    JSONObject userInfoView(JSONObject u, String base) {
        int id = u.optInt("userId");
        JSONObject v = o("userId", id, "username", u.optString("username"), "nickname", u.optString("nickname"),
                "email", u.optString("email"), "mobileNumber", u.optString("mobileNumber"),
                "loginMethod", u.optString("mobileNumber").isEmpty() ? "email" : "mobile", "isMailVerified", false,
                "avatarUrl", avatarUrl(base, id, u.optString("avatarPic1Hash")),
                "avatarPic1Hash", u.optString("avatarPic1Hash"), "avatarPic2Hash", u.optString("avatarPic2Hash"));
        for (String k : new String[]{"mood", "birthDate", "city", "country", "province", "description",
                "strOccupation", "strAddress", "realName", "hobby", "gender", "occupation"})
            put(v, k, u.opt(k));
        return v;
    }

    static String avatarUrl(String base, int userId, String hash) {
        return base + "/netdisk/iface/findUserAvatar?avatarUserId=" + userId + "&type=1&picHash=" + hash;
    }

    /** A user as the app's Friend model reads it, seen by viewer (-1 for nobody). */
    JSONObject friendView(int userId, int viewer) {
        JSONObject u = users.get(userId);
        int votes = 0, favs = 0, comm = 0, views = 0, count = 0, monthCount = 0;
        JSONObject last = null;
        long monthStart = now() - 30L * 24 * 3600 * 1000;
        for (JSONObject p : posts.values()) {
            if (p.optInt("writerId") != userId)
                continue;
            votes += p.optInt("positiveVotes");
            favs += p.optInt("favouriteCount");
            comm += p.optInt("commentCount");
            views += p.optInt("viewCount");
            count++;
            if (p.optLong("createTime") >= monthStart)
                monthCount++;
            if (p.optInt("status") == 1)
                last = p;
        }
        List<Integer> fans = followers(userId);
        int rating = votes + favs + comm + fans.size();
        JSONObject link = viewer < 0 ? null : following(viewer).get(userId);
        JSONObject v = o("id", userId, "username", u.optString("username"), "nickname", u.optString("nickname"),
                "remark", "", "isMyFriend", link != null, "isSpecial", link == null ? 0 : link.optInt("isSpecial"),
                "isMutual", link != null && isFollowing(userId, viewer) ? 1 : 0,
                "friendsCount", following(userId).size(), "followersCount", fans.size(),
                "rank", u.optInt("rank"), "vip", u.optInt("vip"), "kol", u.optInt("kol"),
                "totalPostGotPositiveVotedCount", votes, "totalPostGotFavouredCount", favs,
                "totalPostGotCommentedCount", comm, "totalPostGotViewedCount", views, "totalPostCount", count,
                "totalRating", rating, "monthlyPostCount", monthCount, "monthlyRating", rating,
                "createTimeInTimeStamp", u.optLong("createTime"), "createTime", u.optLong("createTime"),
                "avatarPicHash", u.optString("avatarPic1Hash"));
        if (last != null)
            put(put(put(v, "lastPostId", last.optInt("id")), "lastPostTitle", last.optString("title")),
                    "lastPostContent", last.optString("content"));
        return v;
    }

    String downloadHash(int fileId, long expire) {
        return md5(secret + ":" + fileId + ":" + expire);
    }

    JSONObject fileView(JSONObject f, String base) {
        JSONObject v = copy(f);
        int id = f.optInt("id");
        long expire = now() / 1000 + 24 * 3600;
        String url = base + "/netdisk/iface/downloadFile?fileId=" + id + "&expire=" + expire + "&hash="
                + downloadHash(id, expire) + "&isDownload=true";
        put(v, "downloadUrl", url);
        put(v, "thumbnailUrl", url + "&thumbnailType=1");
        v.remove("ownerId");
        return v;
    }

    JSONArray categoryView(JSONArray ids) {
        JSONArray out = new JSONArray();
        for (int id : ints(ids)) {
            JSONObject found = null;
            for (int i = 0; i < categories.length(); i++)
                if (categories.optJSONObject(i).optInt("id") == id)
                    found = categories.optJSONObject(i);
            out.put(found != null ? found : o("id", id, "i18nName", o("CH", "" + id, "EN", "" + id)));
        }
        return out;
    }

    JSONObject postView(JSONObject p, int viewer, String base) {
        int id = p.optInt("id"), writer = p.optInt("writerId");
        JSONObject w = users.get(writer);
        JSONObject v = o("id", id, "title", p.optString("title"), "content", p.optString("content"),
                "status", p.optInt("status"), "createTime", p.optLong("createTime"),
                "strCreateTime", time(p.optLong("createTime")), "viewCount", p.optInt("viewCount"),
                "commentCount", p.optInt("commentCount"), "favouriteCount", p.optInt("favouriteCount"),
                "positiveVotes", p.optInt("positiveVotes"), "attachedObjectType", p.optInt("attachedObjectType"),
                "attachedObjectReferenceId", p.optString("attachedObjectReferenceId"),
                "attachedObjectName", p.optString("attachedObjectName"), "writerId", writer,
                "writerName", w == null ? "" : w.optString("nickname"), "writerUsername", w == null ? "" : w.optString("username"),
                "writerAvatarPicHash", w == null ? "" : w.optString("avatarPic1Hash"),
                "writerAvatarPicUrl", avatarUrl(base, writer, w == null ? "" : w.optString("avatarPic1Hash")),
                "writerFollowersCount", followers(writer).size(), "writerRank", w == null ? 0 : w.optInt("rank"),
                "writerVip", w == null ? 0 : w.optInt("vip"), "writerKol", w == null ? 0 : w.optInt("kol"),
                "isWriterMyFriend", viewer >= 0 && isFollowing(viewer, writer),
                "categories", categoryView(p.optJSONArray("categories")), "categoryId", p.optJSONArray("categories"),
                "url", "http://" + base.substring(base.indexOf("//") + 2) + "/openlink/post/id/" + id + ".html",
                "coverImageUrl", base + "/netdisk/iface/findPostCoverImage?postId=" + id);
        byte[] cover = covers.get(id);
        if (cover != null)
            put(v, "coverImage", o("size", cover.length, "width", -1, "height", -1,
                    "coverImageHash", md5(cover), "coverImageExpire", -1));
        JSONObject f = files.get(p.optInt("fileId", -1));
        if (f != null) {
            long expire = now() / 1000 + 24 * 3600;
            put(v, "extraData", o("fileSize", f.optLong("fullSize"), "mediaDuration", f.optInt("mediaDuration"),
                    "meidaWidth", f.optInt("mediaWidth"), "meidaHeight", f.optInt("mediaHeight"),
                    "downloadExpire", "" + expire, "downloadHash", downloadHash(f.optInt("id"), expire)));
        }
        JSONObject ch = channels.get(p.optInt("channelId", -1));
        JSONObject stream = p.has("streamId") ? streams.get(p.optString("streamId")) : null;
        if (ch != null || stream != null) {
            JSONObject cam = ch == null ? null : cameras.get(ch.optString("camera_id"));
            String streamId = cam != null ? cam.optString("streamId") : stream != null ? stream.optString("streamId") : "";
            int status = cam != null ? cam.optInt("status") : stream != null && stream.optBoolean("live") ? 2 : 0;
            put(v, "channel", o("current_rel_camera", o("streamid", streamId, "stream_host", host(base),
                    "camera_id", cam == null ? "" : cam.optString("camera_id"), "status", status),
                    "channel_info", o("channel_id", ch == null ? 0 : ch.optInt("id"), "snapshot", "", "snapshot_en", ""),
                    "shifts", new JSONArray()));
        }
        return v;
    }

    static String host(String base) {
        String h = base.substring(base.indexOf("//") + 2);
        int colon = h.lastIndexOf(':');
        return colon < 0 ? h : h.substring(0, colon);
    }

    JSONObject commentView(JSONObject c, String base) {
        int writer = c.optInt("writerId");
        JSONObject w = users.get(writer);
        return o("id", c.optInt("id"), "postId", c.optInt("postId"), "content", c.optString("content"),
                "title", c.optString("title"), "playedTime", c.optInt("playedTime"), "createTime", c.optLong("createTime"),
                "strCreateTime", time(c.optLong("createTime")), "usernameToReplyTo", c.optString("usernameToReplyTo"),
                "writerId", writer, "writerName", name(writer),
                "writerAvatarPicUrl", avatarUrl(base, writer, w == null ? "" : w.optString("avatarPic1Hash")));
    }

    JSONObject messageView(JSONObject m, String base) {
        JSONObject content = copy(m.optJSONObject("content"));
        put(content, "status", m.optInt("state"));
        int sender = m.optInt("senderId"), receiver = m.optInt("receiverId");
        JSONObject s = users.get(sender);
        return o("id", m.optInt("id"), "state", m.optInt("state"), "type", m.optInt("type"),
                "content", content.toString(), "createTime", m.optLong("createTime"),
                "dateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(m.optLong("createTime"))),
                "senderAvatarUrl", s == null ? "" : avatarUrl(base, sender, s.optString("avatarPic1Hash")),
                "receiverIdList", new JSONArray().put(receiver), "receiverNameList", new JSONArray().put(name(receiver)));
    }

    JSONObject pkView(JSONObject e) {
        int ini = e.optInt("initiatorId"), tgt = e.optInt("targetId");
        long start = e.optLong("startTime"), end = start == 0 ? 0 : start + e.optInt("duration") * 1000L;
        return o("id", e.optInt("id"), "initiator", friendView(ini, -1), "target", friendView(tgt, -1),
                "status", e.optInt("status"), "duration", e.optInt("duration"), "extraData", "",
                "startTimeInTimeStamp", start, "strStartTime", start == 0 ? "" : time(start),
                "endTimeInTimeStamp", end, "strEndTime", end == 0 ? "" : time(end), "winnerRewardPoint", 0,
                "initiatorUserCurrentPoint", pointSum(ini), "targetUserCurrentPoint", pointSum(tgt),
                "createTime", e.optLong("createTime"), "strCreateTime", time(e.optLong("createTime")));
    }

    JSONObject cameraView(JSONObject c, String base) {
        JSONObject v = o("camera_id", c.optString("camera_id"), "camera_name", c.optString("camera_name"),
                "status", "" + c.optInt("status"), "type", c.optInt("type"), "description", c.optString("description"),
                "ispublic", c.optInt("ispublic"), "file_sync", c.optInt("file_sync"), "model_name", c.optString("model_name"),
                "fw_ver", c.optString("fw_ver"), "snapshot", "", "thumbnail", "", "url", "", "pass", "",
                "this_sync_number", o("total", 0, "finished", 0), "connect_history", new JSONArray());
        JSONObject current = channels.get(c.optInt("channelId", -1));
        if (current != null)
            put(v, "current_channel_data", channelView(current, base));
        JSONObject priv = channels.get(c.optInt("privateChannelId", -1));
        put(v, "private_channel_data", priv == null ? new JSONObject() : channelView(priv, base));
        return v;
    }

    JSONObject channelView(JSONObject ch, String base) {
        JSONObject cam = cameras.get(ch.optString("camera_id"));
        String stream = cam == null ? "" : cam.optString("streamId");
        return o("id", "" + ch.optInt("id"), "uid", "" + ch.optInt("uid"), "title", ch.optString("title"),
                "content", ch.optString("content"), "camera_id", ch.optString("camera_id"), "remark", "",
                "create_time", time(ch.optLong("createTime")), "last_modify", time(ch.optLong("modifyTime")),
                "is_publish", "" + ch.optInt("is_publish"), "post_id", "" + ch.optInt("post_id"),
                "stream_host", host(base), "rtmp", stream.isEmpty() ? "" : "rtmp://" + host(base) + ":1935/livestream/" + stream);
    }

    // ---- paged lists: {totalRecords,totalPages,currentPage,list} after the query's advSearch, searchKey, sortList ----

    static JSONObject page(Collection<JSONObject> items, JSONObject q, String... textKeys) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray adv = q.optJSONArray("advSearch");
        String key = q.optString("searchKey", "").toLowerCase(Locale.ROOT);
        for (JSONObject it : items) {
            if (adv != null && matchAll(it, adv) == Boolean.FALSE)
                continue;
            if (!key.isEmpty() && !textMatch(it, key, textKeys))
                continue;
            out.add(it);
        }
        final JSONArray sorts = q.optJSONArray("sortList");
        if (sorts != null && sorts.length() > 0)
            out.sort(new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    for (int i = 0; i < sorts.length(); i++) {
                        JSONObject s = sorts.optJSONObject(i);
                        if (s == null || lookup(a, s.optString("sort")) == null)
                            continue;
                        int c = compareValues(lookup(a, s.optString("sort")), lookup(b, s.optString("sort")));
                        if (c != 0)
                            return "desc".equalsIgnoreCase(s.optString("order")) ? -c : c;
                    }
                    return b.optInt("id") - a.optInt("id");
                }
            });
        int limit = q.optInt("limit", 20);
        if (limit <= 0)
            limit = 20;
        int current = Math.max(1, q.optInt("currentPage", 1));
        int from = Math.min(out.size(), (current - 1) * limit), to = Math.min(out.size(), from + limit);
        return o("totalRecords", out.size(), "totalPages", (out.size() + limit - 1) / limit, "currentPage", current,
                "limit", limit, "list", new JSONArray(out.subList(from, to)));
    }

    private static boolean textMatch(JSONObject it, String key, String... keys) {
        for (String k : keys) {
            Object v = lookup(it, k);
            if (v != null && v.toString().toLowerCase(Locale.ROOT).contains(key))
                return true;
        }
        return false;
    }

    /** TRUE/FALSE, or null when no term's key is known to the item (then it is not a filter). */
    private static Boolean matchAll(JSONObject it, JSONArray terms) {
        Boolean all = null;
        for (int i = 0; i < terms.length(); i++) {
            JSONArray t = terms.optJSONArray(i);
            if (t != null && t.length() == 1 && t.optJSONArray(0) != null)
                t = t.optJSONArray(0);
            Boolean m = t == null ? null : match(it, t);
            if (m == Boolean.FALSE)
                return false;
            if (m != null)
                all = true;
        }
        return all;
    }

    /** One term [key, value, operator]; "or" takes a list of terms as its value. */
    private static Boolean match(JSONObject it, JSONArray t) {
        String op = t.optString(2);
        Object want = t.opt(1);
        if ("or".equalsIgnoreCase(op) || "and".equalsIgnoreCase(op)) {
            JSONArray subs = want instanceof JSONArray ? (JSONArray) want : new JSONArray();
            boolean or = "or".equalsIgnoreCase(op);
            Boolean result = null;
            for (int i = 0; i < subs.length(); i++) {
                JSONArray s = subs.optJSONArray(i);
                Boolean m = s == null ? null : match(it, s);
                if (m == null)
                    continue;
                if (or && m)
                    return true;
                if (!or && !m)
                    return false;
                result = !or;
            }
            return result == null ? (or && subs.length() > 0 ? Boolean.FALSE : null) : result;
        }
        Object have = lookup(it, t.optString(0));
        if (have == null)
            return null;
        switch (op) {
            case "=": return equal(have, want);
            case "!=": return !equal(have, want);
            case "in": {
                JSONArray a = want instanceof JSONArray ? (JSONArray) want : new JSONArray();
                for (int i = 0; i < a.length(); i++)
                    if (equal(have, a.opt(i)))
                        return true;
                return false;
            }
            case ">": return compareValues(have, want) > 0;
            case ">=": return compareValues(have, want) >= 0;
            case "<": return compareValues(have, want) < 0;
            case "<=": return compareValues(have, want) <= 0;
            default: return null;
        }
    }

    private static boolean equal(Object have, Object want) {
        if (have instanceof JSONArray) {
            JSONArray a = (JSONArray) have;
            for (int i = 0; i < a.length(); i++)
                if (String.valueOf(a.opt(i)).equals(String.valueOf(want)))
                    return true;
            return false;
        }
        return String.valueOf(have).equals(String.valueOf(want));
    }

    private static int compareValues(Object a, Object b) {
        try {
            return Double.compare(Double.parseDouble(String.valueOf(a)), Double.parseDouble(String.valueOf(b)));
        } catch (NumberFormatException e) {
            return String.valueOf(a).compareTo(String.valueOf(b));
        }
    }

    /** A value by key or dotted path ("target.id"); "message.type" falls back to "type". */
    static Object lookup(JSONObject it, String path) {
        if (path == null || path.isEmpty())
            return null;
        Object v = it.opt(path);
        if (v == null && path.contains(".")) {
            Object cur = it;
            for (String part : path.split("\\.")) {
                cur = cur instanceof JSONObject ? ((JSONObject) cur).opt(part) : null;
            }
            v = cur != null ? cur : it.opt(path.substring(path.lastIndexOf('.') + 1));
        }
        return v == JSONObject.NULL ? null : v;
    }
}
