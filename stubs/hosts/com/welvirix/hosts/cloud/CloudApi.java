// Stand-in for the vendor cloud server (the real one can't be had): the mod/do requests and the netdisk sendcmd commands.
package com.welvirix.hosts.cloud;

import static com.welvirix.hosts.cloud.CloudState.*;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers one request; the caller holds the state's lock. Returns the reply's data or throws ApiError. */
final class CloudApi {
    private final CloudState s;
    private final SecureRandom random = new SecureRandom();
    private Map<String, String> p;
    private String base;
    private Integer uid;

    CloudApi(CloudState state) {
        s = state;
    }

    Object handle(Map<String, String> params, String baseUrl) {
        p = params;
        base = baseUrl;
        JSONObject session = s.sessions.get(p.get("sid"));
        uid = session == null ? null : session.optInt("userId");
        String route = p.get("mod") + "/" + p.get("do");
        switch (route) {
            case "netdisk/sendcmd":
            case "public/sendcmd":
                return command(p.get("cmd"), parse(p.get("cmdparas")));
            // ---- accounts ----
            case "user/reg": {
                String name = p.getOrDefault("username", ""), email = p.getOrDefault("email", "");
                if (name.isEmpty())
                    throw new ApiError(FAIL, "username missing");
                if (s.findUser(name) != null || (!email.isEmpty() && s.findUser(email) != null))
                    throw new ApiError(USER_EXISTS, "user already exists");
                put(s.newUser(name, email, "", p.get("password")), "groupId", p.get("groupId"));
                return new JSONObject();
            }
            case "user/isExistUser": {
                JSONObject u = s.findUser(first(p.get("mobileNumber"), p.get("email"), p.get("username")));
                return o("userId", u == null ? -1 : u.optInt("userId"));
            }
            case "user/login": {
                String name = p.getOrDefault("loginName", "");
                JSONObject u = s.findUser(name);
                if (u == null)
                    throw new ApiError(name.contains("@") ? NO_EMAIL : NO_USER, "user not registered");
                if (!u.optString("password").equalsIgnoreCase(p.get("password")))
                    throw new ApiError(WRONG_PASSWORD, "wrong password");
                String sid = UUID.randomUUID().toString().replace("-", ""), token = UUID.randomUUID().toString();
                s.sessions.put(sid, o("userId", u.optInt("userId"), "token", token));
                boolean firstLogin = !u.optBoolean("loggedIn");
                if (firstLogin) {
                    put(u, "loggedIn", true);
                    s.addPoints(u.optInt("userId"), 203, 10);
                }
                return s.loginView(u, sid, token, firstLogin, base);
            }
            case "user/logout":
                me();
                s.sessions.remove(p.get("sid"));
                return new JSONObject();
            case "user/changePassword": {
                JSONObject u = s.user(me());
                if (!u.optString("password").equalsIgnoreCase(p.get("oldPassword")))
                    throw new ApiError(WRONG_PASSWORD, "wrong password");
                put(u, "password", p.get("password"));
                return new JSONObject();
            }
            case "user/bindEmail":
                setUnique(s.user(me()), "email", p.get("email"));
                return new JSONObject();
            case "user/loginByOAuthForApp":
            case "user/loginByOAuthV1ForApp":
            case "user/loginByCertificate":
                throw new ApiError(FAIL, "third-party sign-in is not available");
            case "user/tousu":
                s.received.add(o("kind", "report", "userId", me(), "uid", p.get("uid"), "post_id", p.get("post_id"),
                        "description", p.get("description"), "createTime", now()));
                return new JSONObject();
            case "user/redeemCredit": {
                JSONObject u = s.user(me());
                String code = p.getOrDefault("voucher", "");
                if (s.usedVouchers.contains(code))
                    throw new ApiError(-1, "voucher already used");
                Integer credits = s.vouchers.get(code);
                if (credits == null)
                    throw new ApiError(-3, "voucher is invalid");
                s.usedVouchers.add(code);
                put(u, "credit", u.optInt("credit") + credits);
                return new JSONObject();
            }
            case "user/makeInvitionRegUrl":
                return "http://" + hostPort() + "/openlink/invite/id/" + me() + ".html";
            case "user/getUserWifiList": {
                JSONArray saved = s.user(me()).optJSONArray("wifiList");
                return saved == null ? new JSONArray() : saved;
            }
            case "user/setUserWifiList": {
                JSONArray saved = parseArray(p.get("ssid_password"));
                for (int i = 0; i < saved.length(); i++)
                    put(saved.optJSONObject(i), "last_modify", p.get("last_modify"));
                put(s.user(me()), "wifiList", saved);
                return new JSONObject();
            }
            case "user/getRelay":
                me();
                return new JSONArray(); // relay platforms come from bound third-party sites; none can be bound
            // ---- start content ----
            case "public/getServerHost":
                return o("NETDISK_HOST", hostPort(), "NETDISK_API", base + "/netdisk/iface", "NETDISK_BASE", base + "/netdisk",
                        "SHARE_HOST", hostPort(), "WELVIRIX_HOST", hostPort(), "DRIFTLIFE_HOST", hostPort(),
                        "DEFAULT_THUMBNAIL", base + "/netdisk/iface/defaultThumbnail", "CURRENT_STAMP", now());
            case "public/getAPPStart":
                return o("EN", s.appStartEn, "CN", s.appStartCn);
            case "software/getSoft":
                return page(items(s.modules), new JSONObject());
            case "public/addUserFeedback":
            case "public/addCameraDirectInfo":
                s.received.add(put(new JSONObject(p), "kind", p.get("do")));
                return new JSONObject();
            // ---- credits and payment ----
            case "credit/ryzPackages":
            case "credit/packages":
                return s.creditPackages;
            case "credit/ryzOrder": {
                int me = me();
                JSONObject pack = creditPackage(p.get("package_id"));
                String no = "SI" + now() + s.newId();
                s.orders.put(no, o("out_trade_no", no, "userId", me, "packageId", pack.optInt("id"), "paid", false,
                        "createTime", now()));
                // This order string has no sign, sign_type, charset, timestamp or biz_content
                // fields, and its app_id is a fixed value. A real Alipay app-pay order string
                // instead carries out_trade_no, total_amount and subject inside biz_content and is
                // signed, so Alipay would not accept this one for a real payment.
                return "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount="
                        + pack.optInt("price") + "&subject=" + pack.optInt("credits") + "credits";
            }
            case "credit/checkOrder": {
                int me = me();
                JSONObject order = s.orders.get(p.getOrDefault("out_trade_no", ""));
                if (order == null)
                    for (JSONObject o : s.orders.values())
                        if (o.optInt("userId") == me)
                            order = o;
                if (order == null || order.optInt("userId") != me)
                    throw new ApiError(FAIL, "order not found");
                if (!order.optBoolean("paid"))
                    throw new ApiError(FAIL, "order not paid");
                return o("out_trade_no", order.optString("out_trade_no"), "trade_status", "TRADE_SUCCESS");
            }
            case "paypal/verify":
                me();
                throw new ApiError(FAIL, "payment could not be verified");
            // ---- video tasks ----
            case "smartvideo/themes":
                return o("themes", s.themes);
            case "smartvideo/tracks":
                return o("tracks", tracks(Integer.parseInt(p.getOrDefault("themeId", "0"))));
            case "smartvideo/create":
                return autoEdit(ints(parseArray(p.get("fileIdList"))), p.get("title"), p.get("themeId"), p.get("trackId"));
            case "clip/addClipTask": {
                int me = me();
                JSONObject f = ownFile(Integer.parseInt(p.getOrDefault("file_id", "-1")), me);
                if (f.optInt("type") != VIDEO)
                    throw new ApiError(NOT_MEDIA, "file must be a video");
                JSONObject task = put(new JSONObject(p), "kind", "clip");
                task.remove("sid");
                task.remove("mhash");
                put(put(put(task, "id", s.newId()), "userId", me), "status", "queued");
                s.tasks.add(task);
                return task.optInt("id");
            }
            case "video/getCommonBGMusic": {
                List<JSONObject> music = new ArrayList<>();
                for (int id : s.music)
                    music.add(s.fileView(s.files.get(id), base));
                return page(music, o("currentPage", p.get("currentPage"), "limit", p.get("limit")));
            }
            case "netdisk/downloadShiftToNetdisk":
                me();
                throw new ApiError(FAIL, "no time-shift recording of stream " + p.get("stream_id"));
            default:
                if (route.startsWith("camera/") || route.startsWith("channel/") || route.startsWith("btstream/")
                        || route.equals("public/getStreamInfo"))
                    return live(route);
                throw new ApiError(FAIL, "unknown request " + route);
        }
    }

    // ---- cameras, channels, live streams ----

    private Object live(String route) {
        if (route.equals("public/getStreamInfo")) {
            for (JSONObject c : s.cameras.values())
                if (c.optInt("status") == 2 && c.optString("streamId").equals(p.get("stream_id")))
                    return o("actual_bitrate", 0); // no stream server receives anything here
            JSONObject bt = s.streams.get(p.getOrDefault("stream_id", ""));
            if (bt != null && bt.optBoolean("live"))
                return o("actual_bitrate", 0);
            throw new ApiError(CAM_OFFLINE, "stream is not live");
        }
        int me = me();
        switch (route) {
            case "camera/reg": {
                String id = p.getOrDefault("camera_id", "");
                JSONObject c = s.cameras.get(id);
                if (id.isEmpty() || (c != null && c.optInt("ownerId") != me))
                    throw new ApiError(CAM_TAKEN, "camera registered by another user");
                s.cameras.put(id, o("camera_id", id, "camera_name", p.getOrDefault("camera_name", id), "ownerId", me,
                        "status", 1, "type", 0, "ispublic", 0, "file_sync", 0, "description", "", "model_name", "", "fw_ver", ""));
                s.message(me, 0, 301, o("cameraId", id, "cameraName", p.get("camera_name"), "userId", me, "username", s.name(me)));
                return new JSONObject();
            }
            case "camera/cameralist": {
                JSONArray out = new JSONArray();
                for (JSONObject c : s.cameras.values())
                    if (c.optInt("ownerId") == me && (!p.containsKey("camera_id") || c.optString("camera_id").equals(p.get("camera_id"))))
                        out.put(s.cameraView(c, base));
                return out;
            }
            case "camera/getStatus":
                return s.cameraView(camera(me), base);
            case "camera/setting": {
                JSONObject c = camera(me);
                for (String k : new String[]{"camera_name", "description"})
                    if (p.containsKey(k))
                        put(c, k, p.get(k));
                for (String k : new String[]{"ispublic", "type"})
                    if (p.containsKey(k))
                        put(c, k, Integer.parseInt(p.get(k)));
                return new JSONObject();
            }
            case "camera/setAutoSyncStatus":
                put(camera(me), "file_sync", Integer.parseInt(p.getOrDefault("file_sync", "0")));
                return new JSONObject();
            case "camera/publish":
            case "camera/unpublish": {
                JSONObject c = camera(me);
                if (c.optInt("status") == 0)
                    throw new ApiError(CAM_OFFLINE, "camera is offline");
                put(c, "status", route.endsWith("/publish") ? 2 : 1);
                put(c, "streamId", c.optString("camera_id"));
                String invoke = "" + s.newId();
                s.invokes.put(invoke, o("Status", 1));
                return invoke;
            }
            case "camera/getResult": {
                JSONObject r = s.invokes.get(p.getOrDefault("invoke", ""));
                return r == null ? o("result", "", "status", -1) : o("result", r.toString(), "status", 1);
            }
            case "camera/see": {
                JSONObject c = s.cameras.get(p.getOrDefault("camera_id", ""));
                if (c == null || c.optInt("status") != 2)
                    throw new ApiError(CAM_OFFLINE, "camera is not streaming");
                return o("streamid", c.optString("streamId"), "port", "554", "host", CloudState.host(base));
            }
            case "camera/getCameraFiles":
                camera(me);
                return new JSONArray(); // the camera's own files are not relayed to this server
            case "camera/sendcommand":
            case "camera/addCameraFilesToUpload":
            case "camera/stopUpload":
                camera(me);
                throw new ApiError(CAM_OFFLINE, "camera is not connected to the cloud");
            case "channel/getChannels": {
                JSONArray out = new JSONArray();
                for (JSONObject ch : s.channels.values())
                    if (ch.optInt("uid") == me && ch.optBoolean("listed", true)
                            && (!p.containsKey("is_publish") || p.get("is_publish").equals("" + ch.optInt("is_publish"))))
                        out.put(s.channelView(ch, base));
                return out;
            }
            case "channel/createChannel": {
                Upload cover = coverUpload(p.get("coverImageUploadSessionId"), me);
                int publish = Integer.parseInt(p.getOrDefault("isPublish", "1"));
                JSONObject ch = newChannel(me, p.getOrDefault("title", ""), p.getOrDefault("content", ""), "", publish);
                JSONObject post = newPost(me, ch.optString("title"), ch.optString("content"), publish, CHANNEL,
                        "" + ch.optInt("id"), ch.optString("title"), new JSONArray().put(Integer.parseInt(p.getOrDefault("categoryId", "700"))));
                put(post, "channelId", ch.optInt("id"));
                put(ch, "post_id", post.optInt("id"));
                attachCover(post, cover);
                return o("id", ch.optInt("id"), "post_id", post.optInt("id"));
            }
            case "channel/connectChannel": {
                JSONObject c = camera(me), ch = s.channels.get(Integer.parseInt(p.getOrDefault("channel_id", "-1")));
                if (ch == null || ch.optInt("uid") != me)
                    throw new ApiError(NO_PERMISSION, "channel not found");
                if (c.optInt("status") == 0)
                    throw new ApiError(CAM_OFFLINE, "camera is offline");
                put(c, "channelId", ch.optInt("id"));
                put(put(ch, "camera_id", c.optString("camera_id")), "modifyTime", now());
                if ("1".equals(p.get("open_stream")))
                    put(put(c, "status", 2), "streamId", c.optString("camera_id"));
                return new JSONObject();
            }
            case "channel/disconnectChannel": {
                JSONObject c = camera(me), ch = s.channels.get(c.optInt("channelId", -1));
                if (ch != null)
                    put(put(ch, "camera_id", ""), "modifyTime", now());
                c.remove("channelId");
                if ("1".equals(p.get("stop_stream")) && c.optInt("status") == 2)
                    put(c, "status", 1);
                return new JSONObject();
            }
            case "channel/publishCameraPost": {
                JSONObject c = camera(me);
                if (c.optInt("status") == 0)
                    throw new ApiError(CAM_OFFLINE, "camera is offline");
                Upload cover = coverUpload(p.get("coverImageUploadSessionId"), me);
                int publish = Integer.parseInt(p.getOrDefault("isPublish", "1"));
                JSONObject ch = s.channels.get(c.optInt("privateChannelId", -1));
                if (ch == null) {
                    ch = newChannel(me, c.optString("camera_name"), "", c.optString("camera_id"), publish);
                    put(ch, "listed", false);
                    put(c, "privateChannelId", ch.optInt("id"));
                }
                JSONObject post = newPost(me, c.optString("camera_name"), p.getOrDefault("content", ""), publish, CHANNEL,
                        "" + ch.optInt("id"), c.optString("camera_name"), new JSONArray().put(700));
                put(put(ch, "post_id", post.optInt("id")), "camera_id", c.optString("camera_id"));
                put(post, "channelId", ch.optInt("id"));
                put(put(c, "status", 2), "streamId", c.optString("camera_id"));
                attachCover(post, cover);
                firstLive(me);
                return post.optInt("id");
            }
            case "btstream/create": {
                Upload cover = coverUpload(p.get("coverImageUploadSessionId"), me);
                String streamId = "bt" + s.newId();
                long t = now();
                JSONObject post = newPost(me, "", p.getOrDefault("content", ""), 0, CHANNEL, streamId, streamId,
                        new JSONArray().put(701));
                put(post, "streamId", streamId);
                attachCover(post, cover);
                s.streams.put(streamId, o("streamId", streamId, "userId", me, "postId", post.optInt("id"), "live", false, "createTime", t));
                return o("stream_host", CloudState.host(base), "rtmp", "rtmp://" + CloudState.host(base) + ":1935/livestream/" + streamId,
                        "create_time", time(t));
            }
            default:
                throw new ApiError(FAIL, "unknown request " + route);
        }
    }

    // ---- netdisk commands (mod=netdisk|public&do=sendcmd&cmd=...) ----

    private Object command(String cmd, JSONObject a) {
        int viewer = a.optInt("userIdToCheckKnownAsFriend", uid == null ? -1 : uid);
        switch (cmd == null ? "" : cmd) {
            // accounts by SMS code
            case "sendMobVerifyCodeSMS": {
                String mobile = a.optString("mobileNumber");
                if (mobile.isEmpty())
                    throw new ApiError(-10000016, "mobile number missing");
                s.smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return new JSONObject();
            }
            case "verifyMobileNumber":
            case "verifyMobileNumberByMob":
                return o("isVerified", a.optString("verifyCode").equals(s.smsCodes.get(a.optString("mobileNumber"))));
            case "quickMobilePhoneRegister":
            case "quickMobilePhoneRegisterByMob": {
                String mobile = a.optString("mobileNumber");
                checkCode(mobile, a.optString("verifyCode"));
                if (s.findUser(mobile) != null)
                    throw new ApiError(PHONE_EXISTS, "mobile number already registered");
                JSONObject u = s.newUser(mobile, "", mobile, a.optString("password"));
                s.smsCodes.remove(mobile);
                return o("userId", "" + u.optInt("userId"), "username", u.optString("username"));
            }
            case "resetPasswordBySMS":
            case "resetPasswordByMobSMS": {
                String mobile = a.optString("mobileNumber");
                JSONObject u = s.findUser(mobile);
                if (u == null || !mobile.equals(u.optString("mobileNumber")))
                    throw new ApiError(NO_PHONE, "mobile number not registered");
                checkCode(mobile, a.optString("verifyCode"));
                put(u, "password", a.optString("newPassword"));
                s.smsCodes.remove(mobile);
                return o("userId", "" + u.optInt("userId"), "username", u.optString("username"));
            }
            // profile
            case "queryUserInfo":
                return s.userInfoView(s.user(me()), base);
            case "queryPublicUserInfo": {
                JSONObject v = s.userInfoView(user(a.optInt("userId", -1)), base);
                v.remove("email");
                v.remove("mobileNumber");
                return v;
            }
            case "modifyUser": {
                JSONObject u = s.user(me());
                for (String k : new String[]{"description", "strOccupation", "mood", "strAddress", "nickname", "birthDate",
                        "city", "country", "province", "gender", "hobby", "occupation", "realName"})
                    if (a.has(k))
                        put(u, k, a.opt(k));
                return new JSONObject();
            }
            case "setUsername":
                setUnique(s.user(me()), "username", a.optString("username"));
                return new JSONObject();
            case "modifyEmailAddress":
                setUnique(s.user(me()), "email", a.optString("newEmailAddress"));
                return new JSONObject();
            case "findUserAvatarUrl": {
                JSONObject u = user(a.optInt("userId", -1));
                return o("avatarUrl", avatarUrl(base, u.optInt("userId"), u.optString("avatarPic1Hash")));
            }
            case "saveUserAvatar": {
                int me = me(), type = a.optInt("type", 1);
                Upload up = finishedUpload(a.optString("uploadSessionID"), me);
                String hash = md5(up.data);
                s.avatars.put(me + ":" + type, up.data);
                put(s.user(me), "avatarPic" + type + "Hash", hash);
                s.uploads.remove(up.id);
                return o("avatarPicHash", hash);
            }
            case "findOAuthBindInfo":
                me();
                return o("oauthBindInfoList", new JSONArray());
            case "buildAuthorizeUrlForBind":
            case "buildAuthorizeUrlForLogin":
            case "bindToUserByOAuth":
            case "loginByOAuth":
            case "unbindUserByOAuth":
                throw new ApiError(FAIL, "third-party sign-in is not available");
            // cloud drive
            case "uploadPutFile": {
                Upload up = newUpload(me(), a.optString("name"), a.optLong("size"));
                return o("url", base + "/netdisk/upload/" + up.id, "uploadSessionID", up.id);
            }
            case "resumeUpload": {
                Upload up = upload(a.optString("uploadSessionID"), me());
                return o("url", "/upload/" + up.id, "length", (long) up.data.length, "totalLength", up.size);
            }
            case "buildNativeUploadParameters": {
                Upload up = newUpload(me(), "", a.optLong("totalLength"));
                return o("uploadParameters", o("uploadSessionId", up.id, "uploadUrl", base, "objectKey", up.key,
                        "uploadToken", up.token));
            }
            case "saveFile": {
                int me = me();
                Upload up = finishedUpload(a.optString("uploadSessionID"), me);
                JSONObject f = newFile(me, a.optString("fileName", up.name), up.data);
                s.uploads.remove(up.id);
                return o("id", f.optInt("id"), "fileType", f.optInt("type"));
            }
            case "fetchFileViewList": {
                int me = me();
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject f : s.files.values())
                    if (f.optInt("ownerId") == me)
                        mine.add(0, s.fileView(f, base));
                return page(mine, a, "fullName", "description");
            }
            case "modifyFileInfo": {
                JSONObject f = ownFile(a.optInt("fileId", -1), me());
                if (a.has("fileName"))
                    rename(f, a.optString("fileName"));
                for (String k : new String[]{"categoryId", "isPublic", "description"})
                    if (a.has(k))
                        put(f, k, a.opt(k));
                put(f, "modifyTimeStr", time(now()));
                return new JSONObject();
            }
            case "removeFile": {
                int me = me();
                List<Integer> ids = ints(a.opt("id"));
                for (int id : ids)
                    ownFile(id, me);
                for (int id : ids) {
                    s.files.remove(id);
                    s.fileData.remove(id);
                }
                return new JSONObject();
            }
            case "generateTempUrlInfo": {
                int me = me();
                JSONArray list = new JSONArray();
                long expire = now() / 1000 + Math.max(60, a.optLong("expire", 3600));
                for (int id : ints(a.opt("id"))) {
                    JSONObject f = ownFile(id, me);
                    list.put(o("id", id, "tempExpire", expire, "tempHash", s.downloadHash(id, expire), "ext", f.optString("ext")));
                }
                return o("list", list);
            }
            case "findUserQuota":
            case "findDiskInfo": {
                int me = me();
                JSONObject u = s.user(me);
                long used = u.optLong("usedDownload");
                return o("totalUploadSpace", BASE_SPACE + u.optLong("extraSpace"), "usedUploadSpace", s.usedSpace(me),
                        "totalDownloadSpace", BASE_SPACE, "usedDownloadSpace", used,
                        "currentTrafficQuota", Math.max(0, BASE_SPACE - used));
            }
            case "findVideoSnapshotInfo": {
                JSONObject f = s.files.get(a.optInt("fileId", -1));
                if (f == null)
                    throw new ApiError(FAIL, "file not found");
                return o("snapshotType", a.optString("snapshotType"), "time", a.optInt("seekTo"),
                        "downloadUrl", "/iface/findVideoSnapshot?fileId=" + f.optInt("id") + "&snapshotType="
                                + a.optString("snapshotType") + "&seekTo=" + a.optInt("seekTo"));
            }
            case "addUploadTask":
                me();
                throw new ApiError(FAIL, "site " + a.optString("remoteSiteName") + " is not bound");
            case "addClientLog":
            case "batchAddCommonClientLog":
            case "addPostVideoViewDurationLog":
                s.received.add(put(copy(a), "kind", cmd));
                return new JSONObject();
            // posts
            case "findPostCategoryList":
                return o("list", s.categories);
            case "findPortalItemList":
                return o("list", s.portalItems);
            case "createFilePost": {
                int me = me();
                JSONObject f = ownFile(a.optInt("fileId", -1), me);
                Upload cover = coverUpload(a.optString("coverImageUploadSessionId", null), me);
                JSONObject post = newPost(me, a.optString("title"), a.optString("content"), a.optInt("isPublish", 1),
                        f.optInt("type"), "" + f.optInt("id"), f.optString("fullName"), a.optJSONArray("categories"));
                put(put(post, "fileId", f.optInt("id")), "specialColumnId", a.optString("eventSpecialColumnId", null));
                attachCover(post, cover);
                return o("id", post.optInt("id"), "addedBonusSpace", 0L);
            }
            case "removePost": {
                int me = me();
                List<Integer> ids = ints(a.opt("postIdList"));
                for (int id : ids)
                    if (post(id).optInt("writerId") != me)
                        throw new ApiError(NO_PERMISSION, "not your post");
                for (int id : ids) {
                    s.posts.remove(id);
                    s.covers.remove(id);
                    for (Iterator<JSONObject> i = s.comments.values().iterator(); i.hasNext(); )
                        if (i.next().optInt("postId") == id)
                            i.remove();
                    for (Map<Integer, Long> fav : s.favourites.values())
                        fav.remove(id);
                }
                return new JSONObject();
            }
            case "fetchTrendsPostList":
            case "fetchPublishedPostList":
            case "fetchSpecialColumnPost": {
                countSearch(a);
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject post : s.posts.values())
                    if (post.optInt("status") == 1 && (!cmd.equals("fetchSpecialColumnPost")
                            || a.optString("specialColumnId").equals(post.optString("specialColumnId"))))
                        out.add(0, s.postView(post, viewer, base));
                return posts(out, a);
            }
            case "fetchFriendPostList": {
                int me = me();
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject post : s.posts.values())
                    if (post.optInt("status") == 1 && s.isFollowing(me, post.optInt("writerId")))
                        out.add(0, s.postView(post, me, base));
                JSONArray adv = a.optJSONArray("advSearch"), kept = new JSONArray();
                for (int i = 0; adv != null && i < adv.length(); i++)
                    if (adv.optJSONArray(i) != null && !"writerId".equals(adv.optJSONArray(i).optString(0)))
                        kept.put(adv.optJSONArray(i));
                return posts(out, put(a, "advSearch", kept));
            }
            case "fetchFavouritePostList": {
                int me = me();
                List<JSONObject> out = new ArrayList<>();
                LinkedHashMap<Integer, Long> fav = s.favourites.get(me);
                if (fav != null)
                    for (int id : fav.keySet())
                        if (s.posts.containsKey(id))
                            out.add(0, s.postView(s.posts.get(id), me, base));
                return posts(out, a);
            }
            case "fetchMyPostList": {
                int me = me();
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject post : s.posts.values())
                    if (post.optInt("writerId") == me && !(post.has("streamId") && post.optInt("status") == 0))
                        out.add(0, s.postView(post, me, base));
                return posts(out, a);
            }
            case "findHottestKeywordList": {
                List<Map.Entry<String, Integer>> keys = new ArrayList<>(s.searchKeys.entrySet());
                Collections.sort(keys, (x, y) -> y.getValue() - x.getValue());
                JSONArray list = new JSONArray();
                for (int i = 0; i < keys.size() && i < a.optInt("maxResultCount", 10); i++)
                    list.put(o("keyword", keys.get(i).getKey(), "count", keys.get(i).getValue()));
                return o("list", list);
            }
            case "addPostVote": {
                int me = me();
                JSONObject post = post(a.optInt("postId", -1));
                if (!s.votes.add(post.optInt("id") + ":" + me))
                    throw new ApiError(HAD_LIKE, "already voted");
                String field = a.optInt("isPositive", 1) == 1 ? "positiveVotes" : "negativeVotes";
                put(post, field, post.optInt(field) + 1);
                return o("postVoteCount", post.optInt("positiveVotes"));
            }
            case "addPostToFavourite": {
                int me = me();
                JSONObject post = post(a.optInt("postId", -1));
                LinkedHashMap<Integer, Long> fav = s.favourites.get(me);
                if (fav == null)
                    s.favourites.put(me, fav = new LinkedHashMap<>());
                if (fav.containsKey(post.optInt("id")))
                    throw new ApiError(IN_FAVOURITES, "post already in favourites");
                fav.put(post.optInt("id"), now());
                put(post, "favouriteCount", post.optInt("favouriteCount") + 1);
                s.message(post.optInt("writerId"), me, 203, o("postId", post.optInt("id"), "favouriteMarkerId", me,
                        "favouriteMarkerName", s.name(me), "postWriterId", post.optInt("writerId"),
                        "postWriterName", s.name(post.optInt("writerId")), "title", post.optString("title")));
                return new JSONObject();
            }
            case "removeFavouritePost": {
                int me = me();
                LinkedHashMap<Integer, Long> fav = s.favourites.get(me);
                for (int id : ints(a.opt("postIdList")))
                    if (fav != null && fav.remove(id) != null && s.posts.containsKey(id))
                        put(s.posts.get(id), "favouriteCount", Math.max(0, s.posts.get(id).optInt("favouriteCount") - 1));
                return new JSONObject();
            }
            case "addPostViewCount": {
                JSONObject post = post(a.optInt("postId", -1));
                put(post, "viewCount", post.optInt("viewCount") + 1);
                return o("postViewCount", post.optInt("viewCount"));
            }
            case "sharePost": {
                int me = me();
                JSONObject post = post(a.optInt("postId", -1));
                for (int to : ints(a.opt("userIdList")))
                    s.message(to, me, 206, o("postId", post.optInt("id"), "userId", me, "username", s.name(me),
                            "title", post.optString("title")));
                return new JSONObject();
            }
            case "sharePostToThird":
                post(a.optInt("postId", -1));
                s.addPoints(me(), 10, 1);
                return new JSONObject();
            // comments
            case "createPostComment":
            case "replyPostComment": {
                int me = me();
                JSONObject parent = null, post;
                if (cmd.equals("replyPostComment")) {
                    parent = s.comments.get(a.optInt("postCommentId", -1));
                    if (parent == null)
                        throw new ApiError(FAIL, "comment not found");
                    post = post(parent.optInt("postId"));
                } else {
                    post = post(a.optInt("postId", -1));
                }
                int id = s.newId(), writer = post.optInt("writerId");
                JSONObject c = o("id", id, "postId", post.optInt("id"), "writerId", me, "content", a.optString("content"),
                        "title", a.optString("title"), "playedTime", a.optInt("playedTime"), "createTime", now());
                if (parent != null)
                    put(c, "usernameToReplyTo", s.name(parent.optInt("writerId")));
                s.comments.put(id, c);
                put(post, "commentCount", post.optInt("commentCount") + 1);
                s.addPoints(me, 4, 1);
                if (writer != me)
                    s.addPoints(writer, 5, 1);
                if (parent == null)
                    s.message(writer, me, 201, o("postId", post.optInt("id"), "commentId", id, "commenterId", me,
                            "commenterName", s.name(me), "postWriterId", writer, "postWriterName", s.name(writer),
                            "title", post.optString("title")));
                else
                    s.message(parent.optInt("writerId"), me, 202, o("postId", post.optInt("id"), "commentId", parent.optInt("id"),
                            "replyCommentId", id, "replierId", me, "replierName", s.name(me), "title", post.optString("title")));
                return o("id", id);
            }
            case "removePostComment": {
                int me = me();
                for (int id : ints(a.opt("postCommentId"))) {
                    JSONObject c = s.comments.get(id);
                    if (c == null)
                        continue;
                    JSONObject post = s.posts.get(c.optInt("postId"));
                    if (c.optInt("writerId") != me && (post == null || post.optInt("writerId") != me))
                        throw new ApiError(NO_PERMISSION, "not your comment");
                    s.comments.remove(id);
                    if (post != null)
                        put(post, "commentCount", Math.max(0, post.optInt("commentCount") - 1));
                }
                return new JSONObject();
            }
            case "fetchPostCommentList": {
                int postId = post(a.optInt("postId", -1)).optInt("id");
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject c : s.comments.values())
                    if (c.optInt("postId") == postId)
                        out.add(0, s.commentView(c, base));
                return page(out, a, "content");
            }
            // follows
            case "addFriend":
            case "addFriendList": {
                int me = me();
                List<Integer> ids = cmd.equals("addFriend") ? ints(a.opt("friendId")) : ints(a.opt("friendIdList"));
                for (int id : ids) {
                    user(id);
                    if (id == me)
                        throw new ApiError(FAIL, "cannot follow yourself");
                    if (!s.isFollowing(me, id)) {
                        s.following(me).put(id, o("createTime", now(), "isSpecial", 0));
                        s.message(id, me, 204, o("userId", me, "username", s.name(me)));
                    }
                }
                return new JSONObject();
            }
            case "removeFriend": {
                int me = me();
                for (int id : ints(a.opt("friendIdList")))
                    s.following(me).remove(id);
                return new JSONObject();
            }
            case "modifyFriendIsSpecial": {
                JSONObject link = s.following(me()).get(a.optInt("friendId", -1));
                if (link == null)
                    throw new ApiError(FAIL, "not following this user");
                put(link, "isSpecial", a.optInt("isSpecial"));
                return new JSONObject();
            }
            case "fetchMyFriendList":
                return page(follows(me(), true, me()), a, "username", "nickname");
            case "fetchFriendList":
                return page(follows(a.optInt("userId", viewer), true, viewer), a, "username", "nickname");
            case "fetchFollowerList":
                return page(follows(a.optInt("userId", viewer), false, viewer), a, "username", "nickname");
            case "fetchUserList": {
                countSearch(a);
                List<JSONObject> out = new ArrayList<>();
                for (int id : s.users.keySet())
                    out.add(0, s.friendView(id, viewer));
                return page(out, a, "username", "nickname");
            }
            case "findFriendListOfFollower": {
                int of = a.optInt("userId", viewer);
                JSONArray list = new JSONArray();
                for (int id : s.followers(of))
                    if (s.isFollowing(of, id))
                        list.put(s.friendView(id, of));
                return o("list", list);
            }
            case "findRecommandedUserList":
            case "findTopUserList": {
                List<JSONObject> out = new ArrayList<>();
                for (int id : s.users.keySet())
                    if (cmd.equals("findTopUserList") || id != viewer && !(viewer >= 0 && s.isFollowing(viewer, id)))
                        out.add(s.friendView(id, viewer));
                String key = cmd.equals("findTopUserList") ? "totalRating" : "followersCount";
                Collections.sort(out, (x, y) -> y.optInt(key) - x.optInt(key));
                return o("list", new JSONArray(out.subList(0, Math.min(out.size(), 50))));
            }
            // messages
            case "fetchReceivedMessageList": {
                int me = me();
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject m : s.messages)
                    if (m.optInt("receiverId") == me)
                        out.add(0, s.messageView(m, base));
                return page(out, a);
            }
            case "markMessageAsRead":
            case "deleteReceivedMessage": {
                int me = me();
                List<Integer> ids = ints(a.opt("messageIdList"));
                for (Iterator<JSONObject> i = s.messages.iterator(); i.hasNext(); ) {
                    JSONObject m = i.next();
                    if (m.optInt("receiverId") != me || !ids.contains(m.optInt("id")))
                        continue;
                    if (cmd.equals("markMessageAsRead"))
                        put(m, "state", 1);
                    else
                        i.remove();
                }
                return new JSONObject();
            }
            case "getNewReceivedMessageCount": {
                int me = me(), count = 0;
                for (JSONObject m : s.messages)
                    if (m.optInt("receiverId") == me && m.optInt("state") == 0
                            && (a.optInt("type", -1) <= 0 || m.optInt("type") == a.optInt("type")))
                        count++;
                return o("newMessageCount", count);
            }
            case "fetchNotificationListByUser": {
                me();
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject n : s.notifications)
                    out.add(0, n);
                return page(out, a, "content");
            }
            // points and credits
            case "fetchPointTransactionList":
            case "findPointValueSum": {
                int me = me();
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject pt : s.points)
                    if (pt.optInt("userId") == me)
                        out.add(0, pt);
                JSONObject r = cmd.equals("findPointValueSum") ? new JSONObject() : page(out, a);
                return put(r, "pointValueSum", s.pointSum(me));
            }
            case "queryAutoEditeCredit":
                return o("credit", s.user(me()).optInt("credit"));
            case "findAutoEditThemeList":
                return o("themes", s.themes);
            case "findAutoEditAudioList":
                return o("tracks", tracks(a.optInt("themeId")));
            case "autoEditVideoByUser":
                return autoEdit(ints(a.opt("fileIdList")), a.optString("title"), a.optString("themeId"), a.optString("audioId"));
            // PK challenges
            case "invitePK": {
                int me = me(), target = user(a.optInt("targetUserId", -1)).optInt("userId");
                if (target == me)
                    throw new ApiError(PK_SELF, "cannot invite yourself");
                int id = s.newId();
                s.pkEvents.put(id, o("id", id, "initiatorId", me, "targetId", target, "status", 0,
                        "duration", 7 * 24 * 3600, "createTime", now()));
                s.message(target, me, 208, o("pkEventId", id, "initiatorUserId", me, "initiatorUsername", s.name(me),
                        "targetUserId", target, "targetUsername", s.name(target)));
                return o("pkEventId", id);
            }
            case "acceptPK":
            case "rejectPK": {
                int me = me();
                JSONObject e = pk(a.optInt("pkEventId", -1));
                if (e.optInt("targetId") != me)
                    throw new ApiError(PK_NOT_TARGET, "you are not the target");
                if (e.optInt("status") != 0)
                    throw new ApiError(-15000046, "PK event has started");
                boolean accept = cmd.equals("acceptPK");
                put(e, "status", accept ? 1 : 4);
                if (accept)
                    put(e, "startTime", now());
                s.message(e.optInt("initiatorId"), me, accept ? 209 : 210, o("pkEventId", e.optInt("id"),
                        "targetUserId", me, "targetUsername", s.name(me)));
                return new JSONObject();
            }
            case "findPKEvent":
                return o("pkEvent", s.pkView(pk(a.optInt("pkEventId", -1))));
            case "fetchPKEventList": {
                int me = me();
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject e : s.pkEvents.values())
                    if (e.optInt("initiatorId") == me || e.optInt("targetId") == me)
                        out.add(0, s.pkView(e));
                return page(out, a);
            }
            default:
                throw new ApiError(FAIL, "unknown command " + cmd);
        }
    }

    // ---- helpers ----

    private int me() {
        if (uid == null || s.user(uid) == null)
            throw new ApiError(OFFLINE, "user offline");
        return uid;
    }

    private String hostPort() {
        return base.substring(base.indexOf("//") + 2);
    }

    private static String first(String... values) {
        for (String v : values)
            if (v != null && !v.isEmpty())
                return v;
        return null;
    }

    private static JSONArray parseArray(String text) {
        try {
            return new JSONArray(text == null ? "[]" : text);
        } catch (org.json.JSONException e) {
            throw new ApiError(FAIL, "bad list: " + text);
        }
    }

    private static List<JSONObject> items(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++)
            out.add(a.optJSONObject(i));
        return out;
    }

    private void checkCode(String mobile, String code) {
        String want = s.smsCodes.get(mobile);
        if (want == null || !want.equals(code))
            throw new ApiError(BAD_CODE, "wrong verification code");
    }

    private void setUnique(JSONObject u, String key, String value) {
        if (value == null || value.isEmpty())
            throw new ApiError(FAIL, key + " missing");
        JSONObject other = s.findUser(value);
        if (other != null && other != u)
            throw new ApiError(USER_EXISTS, value + " is taken");
        put(u, key, value);
    }

    private JSONObject user(int id) {
        JSONObject u = s.user(id);
        if (u == null)
            throw new ApiError(NO_USER, "user not found");
        return u;
    }

    private JSONObject post(int id) {
        JSONObject post = s.posts.get(id);
        if (post == null)
            throw new ApiError(FAIL, "post not found");
        return post;
    }

    private JSONObject pk(int id) {
        JSONObject e = s.pkEvents.get(id);
        if (e == null)
            throw new ApiError(PK_NOT_FOUND, "PK event not found");
        return e;
    }

    private JSONObject camera(int me) {
        JSONObject c = s.cameras.get(p.getOrDefault("camera_id", ""));
        if (c == null || c.optInt("ownerId") != me)
            throw new ApiError(NO_PERMISSION, "not your camera");
        return c;
    }

    private JSONObject ownFile(int id, int me) {
        JSONObject f = s.files.get(id);
        if (f == null || f.optInt("ownerId") != me)
            throw new ApiError(NO_PERMISSION, "file not found");
        return f;
    }

    private JSONObject creditPackage(String id) {
        for (JSONObject pack : items(s.creditPackages))
            if (("" + pack.optInt("id")).equals(id))
                return pack;
        throw new ApiError(FAIL, "package not found");
    }

    private JSONArray tracks(int themeId) {
        JSONArray out = new JSONArray();
        for (JSONObject t : items(s.tracks))
            if (themeId <= 0 || t.optInt("themeId") == themeId)
                out.put(t);
        return out;
    }

    private void countSearch(JSONObject a) {
        String key = a.optString("searchKey", "").trim();
        if (!key.isEmpty())
            s.searchKeys.put(key, s.searchKeys.getOrDefault(key, 0) + 1);
    }

    private static JSONObject posts(List<JSONObject> views, JSONObject query) {
        return page(views, query, "title", "content", "writerName", "attachedObjectName");
    }

    /** Whom userId follows (or who follows userId), newest link first, seen by viewer. */
    private List<JSONObject> follows(int userId, boolean followees, int viewer) {
        user(userId);
        List<JSONObject> out = new ArrayList<>();
        if (followees) {
            for (Map.Entry<Integer, JSONObject> e : s.following(userId).entrySet())
                out.add(0, put(s.friendView(e.getKey(), viewer), "createTime", e.getValue().optLong("createTime")));
        } else {
            for (int id : s.followers(userId))
                out.add(put(s.friendView(id, viewer), "createTime", s.following(id).get(userId).optLong("createTime")));
            Collections.sort(out, (x, y) -> Long.compare(y.optLong("createTime"), x.optLong("createTime")));
        }
        return out;
    }

    private Upload newUpload(int me, String name, long size) {
        String id = UUID.randomUUID().toString();
        String key = "netdisk/" + me + "/" + id;
        Base64.Encoder b64 = Base64.getUrlEncoder();
        String policy = b64.encodeToString(o("scope", "netdisk:" + key, "deadline", now() / 1000 + 24 * 3600)
                .toString().getBytes(StandardCharsets.UTF_8));
        String token = "standin:" + b64.encodeToString(md5(s.secret + policy).getBytes(StandardCharsets.UTF_8)) + ":" + policy;
        Upload up = new Upload(id, me, name, size, key, token);
        s.uploads.put(id, up);
        return up;
    }

    private Upload upload(String id, int me) {
        Upload up = s.uploads.get(id);
        if (up == null || up.userId != me)
            throw new ApiError(NO_UPLOAD_SESSION, "upload session not found");
        return up;
    }

    private Upload finishedUpload(String id, int me) {
        Upload up = upload(id, me);
        if (up.data.length == 0 || up.data.length < up.size)
            throw new ApiError(UPLOAD_INCOMPLETE, "upload not complete: " + up.data.length + " of " + up.size + " bytes");
        return up;
    }

    JSONObject newFile(int owner, String name, byte[] data) {
        int id = s.newId();
        long t = now();
        JSONObject f = o("id", id, "ownerId", owner, "type", fileType(name), "status", 1, "fullSize", (long) data.length,
                "createTime", t, "createTimeStr", time(t), "modifyTimeStr", time(t), "edited", 0, "isPublic", 0,
                "categoryId", -1, "description", "", "mediaDuration", 0, "mediaWidth", 0, "mediaHeight", 0, "hash", md5(data));
        rename(f, name == null || name.isEmpty() ? "file" + id : name);
        s.files.put(id, f);
        s.fileData.put(id, data);
        return f;
    }

    private static void rename(JSONObject f, String fullName) {
        String ext = ext(fullName);
        put(put(put(f, "fullName", fullName), "ext", ext),
                "name", ext.isEmpty() ? fullName : fullName.substring(0, fullName.length() - ext.length() - 1));
    }

    private JSONObject newPost(int writer, String title, String content, int status, int attachedType, String refId,
                               String refName, JSONArray categories) {
        int id = s.newId();
        JSONObject post = o("id", id, "writerId", writer, "title", title, "content", content, "status", status,
                "createTime", now(), "attachedObjectType", attachedType, "attachedObjectReferenceId", refId,
                "attachedObjectName", refName, "categories", categories == null ? new JSONArray() : categories,
                "viewCount", 0, "commentCount", 0, "favouriteCount", 0, "positiveVotes", 0);
        s.posts.put(id, post);
        if (status == 1)
            published(post);
        return post;
    }

    /** Points for publishing, and the "new post of a special friend" messages. */
    void published(JSONObject post) {
        int writer = post.optInt("writerId"), type = post.optInt("attachedObjectType");
        boolean firstPost = true;
        for (JSONObject pt : s.points)
            if (pt.optInt("userId") == writer && pt.optInt("type") == 204)
                firstPost = false;
        s.addPoints(writer, type == VIDEO ? 1 : type == PHOTO ? 3 : 2, 5);
        if (firstPost)
            s.addPoints(writer, 204, 10);
        for (int fan : s.followers(writer))
            if (s.following(fan).get(writer).optInt("isSpecial") == 1)
                s.message(fan, writer, 205, o("postId", post.optInt("id"), "postWriterId", writer,
                        "postWriterName", s.name(writer), "title", post.optString("title")));
    }

    private void firstLive(int me) {
        for (JSONObject pt : s.points)
            if (pt.optInt("userId") == me && pt.optInt("type") == 205)
                return;
        s.addPoints(me, 205, 10);
    }

    private JSONObject newChannel(int me, String title, String content, String cameraId, int publish) {
        int id = s.newId();
        JSONObject ch = o("id", id, "uid", me, "title", title, "content", content, "camera_id", cameraId,
                "is_publish", publish, "createTime", now(), "modifyTime", now());
        s.channels.put(id, ch);
        return ch;
    }

    /** The finished upload named as a cover, checked before anything is created; null when none is named. */
    private Upload coverUpload(String uploadSessionId, int me) {
        return uploadSessionId == null || uploadSessionId.isEmpty() ? null : finishedUpload(uploadSessionId, me);
    }

    private void attachCover(JSONObject post, Upload up) {
        if (up == null)
            return;
        s.covers.put(post.optInt("id"), up.data);
        s.uploads.remove(up.id);
    }

    private JSONObject autoEdit(List<Integer> ids, String title, String themeId, String trackId) {
        int me = me();
        JSONObject u = s.user(me);
        if (u.optInt("credit") <= 0)
            throw new ApiError(NO_CREDIT, "credit is insufficient");
        if (ids.isEmpty())
            throw new ApiError(NO_FILES, "no files selected");
        for (int id : ids) {
            int type = ownFile(id, me).optInt("type");
            if (type != VIDEO && type != PHOTO)
                throw new ApiError(NOT_MEDIA, "file must be a video or a photo");
        }
        put(u, "credit", u.optInt("credit") - 1);
        s.tasks.add(o("id", s.newId(), "kind", "autoEdit", "userId", me, "fileIdList", new JSONArray(ids), "title", title,
                "themeId", themeId, "trackId", trackId, "status", "queued", "createTime", now()));
        return new JSONObject();
    }
}
