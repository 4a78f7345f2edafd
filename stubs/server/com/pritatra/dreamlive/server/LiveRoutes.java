// Stand-in for the app's server, which can't be had (test code): one area of its routes; see DevServer.
package com.pritatra.dreamlive.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.RongHub;

import static com.pritatra.dreamlive.server.DevServer.Fail;
import static com.pritatra.dreamlive.server.DevServer.LIVE;
import static com.pritatra.dreamlive.server.DevServer.Req;
import static com.pritatra.dreamlive.server.DevServer.now;
import static com.pritatra.dreamlive.server.DevServer.obj;
import static com.pritatra.dreamlive.server.DevServer.page;

/**
 * Server stand-in (see DevServer): live rooms (start, join, leave, end, dynamic info, barrages, announcements,
 * covers) and replays (lists, play, barrages, comments, watch history, search), on live-api.example.
 */
final class LiveRoutes {
    private LiveRoutes() {
    }

    static void register(final DevServer s) {
        String live = "/v1/api/live/", vod = "/v1/api/vod/";
        s.on(LIVE, live + "startLive", r -> {
            String uid = s.auth(r);
            JSONObject old = active(s, uid);
            if (old != null) {
                end(s, old, true);
            }
            String cover = s.secret(uid).getString("cover");
            JSONObject l = open(s, s.newId(), uid, r.need("title"), r.s("moduleId"), cover != null ? cover : s.user(uid).getString("avatar"),
                    r.s("subject"), r.s("selectA"), r.s("selectB"));
            s.user(uid).put("type", 1);
            String id = "z1.live." + l.getString("roomId"), host = s.host() + ":" + s.port();
            JSONObject out = liveJson(s, l, uid);
            out.put("stream", JSON.toJSONString(obj("id", id, "hub", "live", "title", l.getString("roomId"),
                    "publishKey", DevServer.md5(id + s.randomHex()).substring(0, 16), "publishSecurity", "static",
                    "hosts", obj("publish", obj("rtmp", host), "live", obj("rtmp", host)))));
            return out;
        });
        s.on(LIVE, live + "ending", r -> {
            String uid = s.auth(r);
            JSONObject l = active(s, uid);
            if (l == null) {
                throw new Fail(5003, "直播已结束");
            }
            end(s, l, r.i("mode", 0) == 1);
            return s.award(uid, (int) Math.max(1, (now() - l.getLongValue("startTime")) / 60000));
        });
        s.on(LIVE, live + "join", r -> {
            String uid = s.viewer(r);
            JSONObject l = room(s, r.need("roomId"));
            set(l, "viewers").add(r.need("deviceId"));
            set(l, "audience").add(r.need("deviceId"));
            return liveJson(s, l, uid);
        });
        s.on(LIVE, live + "leave", r -> {
            JSONObject l = s.lives.get(r.need("roomId"));
            if (l != null) {
                set(l, "viewers").remove(r.s("deviceId"));
            }
            return null;
        });
        s.on(LIVE, live + "getDynamicInfo", r -> {
            JSONObject l = room(s, r.need("roomId"));
            List<JSONObject> top3 = new ArrayList<>();
            for (Map.Entry<String, Double> e : s.rank(null, l.getString("mediaId"), false)) {
                if (top3.size() < 3) {
                    JSONObject u = s.user(e.getKey());
                    top3.add(obj("nickname", u.getString("nickName"), "avatar", s.url(u.getString("avatar"))));
                }
            }
            return obj("count", set(l, "viewers").size(), "subject", l.get("subject"), "top3", top3);
        });
        s.on(LIVE, live + "barrage", r -> {
            String uid = s.auth(r);
            room(s, r.need("roomId")).getJSONArray("barrages").add(obj("content", r.need("content"), "time", now(), "userId", uid));
            return s.award(uid, 1);
        });
        s.on(LIVE, live + "report", r -> report(s, r, "live", r.need("roomId")));
        s.on(LIVE, live + "getList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject l : sorted(s.lives.values(), r.i("type", 1) == 2 ? "startTime" : "count")) {
                if (!l.getBooleanValue("ended")) {
                    out.add(liveJson(s, l, r.s("userId")));
                }
            }
            return page(r, out);
        });
        s.on(LIVE, live + "moduleList", r -> page(r, s.liveModules));
        s.on(LIVE, vod + "vodModuleList", r -> page(r, s.liveModules));
        s.on(LIVE, live + "getAnnouncement", r -> obj("announcement", s.secret(s.auth(r)).getString("announcement")));
        s.on(LIVE, live + "editAnnouncement", r -> {
            s.secret(s.auth(r)).put("announcement", r.s("announcement"));
            return null;
        });
        s.on(LIVE, live + "changeCover", r -> {
            String uid = s.auth(r);
            s.secret(uid).put("cover", r.need("coverUrl"));
            JSONObject l = active(s, uid);
            if (l != null) {
                l.put("coverUrl", r.s("coverUrl"));
            }
            return null;
        });
        s.on(LIVE, live + "getCover", r -> {
            String uid = s.auth(r), cover = s.secret(uid).getString("cover");
            return obj("coverUrl", s.url(cover != null ? cover : s.user(uid).getString("avatar")));
        });
        s.on(LIVE, live + "getLiveRecommend", r -> {
            List<String> notices = s.seed.getJSONArray("recommendNotices").toJavaList(String.class);
            for (JSONObject l : sorted(s.lives.values(), "count")) {
                if (!l.getBooleanValue("ended")) {
                    return obj("noticeList", notices, "type", 1, "recommendRoom", JSON.toJSONString(liveJson(s, l, null)));
                }
            }
            List<JSONObject> replays = sorted(s.vods.values(), "count");
            return replays.isEmpty() ? obj("noticeList", notices, "type", 0)
                    : obj("noticeList", notices, "type", 2, "recommendRoom", JSON.toJSONString(vodJson(s, replays.get(0), null)));
        });

        s.on(LIVE, vod + "play", r -> {
            String uid = s.viewer(r);
            JSONObject v = vod(s, r.need("mediaId"));
            v.put("count", v.getIntValue("count") + 1);
            if (uid != null) {
                JSONArray history = s.secret(uid).getJSONArray("history");
                if (history == null) {
                    s.secret(uid).put("history", history = new JSONArray());
                }
                history.remove(v.getString("mediaId"));
                history.add(0, v.getString("mediaId"));
                s.secret(uid).put("watched:" + v.getString("mediaId"), now());
            }
            return vodJson(s, v, uid);
        });
        s.on(LIVE, "/v1/api/user/info/getMyLiveHistory", r -> {
            String uid = s.auth(r);
            JSONArray history = s.secret(uid).getJSONArray("history");
            List<JSONObject> out = new ArrayList<>();
            for (int i = 0; history != null && i < history.size(); i++) {
                JSONObject v = s.vods.get(history.getString(i));
                if (v != null) {
                    JSONObject o = vodJson(s, v, uid);
                    o.put("lastWatchTime", s.secret(uid).getLongValue("watched:" + v.getString("mediaId")));
                    out.add(o);
                }
            }
            return page(r, out);
        });
        s.on(LIVE, live + "historyList", r -> vodList(s, r, v -> v.getString("userId").equals(r.s("userId")), "startTime"));
        s.on(LIVE, vod + "getList", r -> vodList(s, r, v -> r.s("moduleId") == null || r.s("moduleId").equals(v.getString("moduleId")),
                r.i("type", 2) == 1 ? "count" : "startTime"));
        s.on(LIVE, vod + "search", r -> vodList(s, r, v -> v.getString("title").contains(r.need("keyword"))
                || s.user(v.getString("userId")).getString("nickName").contains(r.need("keyword")), "startTime"));
        s.on(LIVE, "/v1/api/user/auth/searchLiveUser", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject u : s.users.values()) {
                if (u.getIntValue("type") == 1 && u.getString("nickName").contains(r.need("expectName"))) {
                    out.add(s.pub(u.getString("userId"), r.s("userId")));
                }
            }
            return page(r, out);
        });
        s.on(LIVE, vod + "editMedia", r -> {
            JSONObject v = own(s, r, vod(s, r.need("mediaId")));
            v.put("title", r.need("title"));
            if (r.s("coverUrl") != null) {
                v.put("coverUrl", r.s("coverUrl"));
            }
            return null;
        });
        s.on(LIVE, vod + "barrage", r -> {
            s.viewer(r);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject b : vod(s, r.need("mediaId")).getJSONArray("barrages").toJavaList(JSONObject.class)) {
                if (b.getLongValue("time") >= r.l("start") && b.getLongValue("time") < r.l("end")) {
                    out.add(obj("content", b.getString("content"), "time", b.getLongValue("time")));
                }
            }
            out.sort(Comparator.comparingLong(b -> b.getLongValue("time")));
            return out;
        });
        s.on(LIVE, vod + "sendBarrage", r -> {
            String uid = s.auth(r);
            vod(s, r.need("mediaId")).getJSONArray("barrages").add(obj("content", r.need("content"), "time", r.l("time"), "userId", uid));
            return s.award(uid, 1);
        });
        s.on(LIVE, vod + "report", r -> report(s, r, "vod", r.need("mediaId")));
        s.on(LIVE, vod + "comment", r -> {
            String uid = s.auth(r), id = s.newId();
            s.vodComments.put(id, obj("commentId", id, "mediaId", vod(s, r.need("mediaId")).getString("mediaId"), "userId", uid,
                    "content", r.need("content"), "time", now()));
            return obj("commentId", id);
        });
        s.on(LIVE, vod + "getCommentList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : s.vodComments.values()) {
                if (c.getString("mediaId").equals(r.need("mediaId"))) {
                    out.add(0, obj("commentId", c.getString("commentId"), "content", c.getString("content"),
                            "user", s.pub(c.getString("userId"), null), "createTime", c.getLongValue("time")));
                }
            }
            return page(r, out);
        });
        s.on(LIVE, vod + "delComment", r -> {
            String uid = s.auth(r);
            JSONObject c = s.vodComments.get(r.need("commentId"));
            if (c == null || !uid.equals(c.getString("userId")) && !uid.equals(vod(s, c.getString("mediaId")).getString("userId"))) {
                throw new Fail(4003, "不能删除这条评论");
            }
            s.vodComments.remove(c.getString("commentId"));
            return null;
        });
        s.on(LIVE, vod + "reportComment", r -> report(s, r, "vodComment", r.need("commentId")));
    }

    static void seed(DevServer s) {
        s.liveModules.addAll(s.seed.getJSONArray("liveModules").toJavaList(JSONObject.class));
        for (JSONObject l : s.seed.getJSONArray("lives").toJavaList(JSONObject.class)) {
            open(s, l.getString("roomId"), l.getString("userId"), l.getString("title"), l.getString("moduleId"), l.getString("coverUrl"),
                    l.getString("subject"), l.getString("selectA"), l.getString("selectB"));
        }
        for (JSONObject v : s.seed.getJSONArray("vods").toJavaList(JSONObject.class)) {
            long start = now() - v.getLongValue("hoursAgo") * 3600000;
            JSONArray barrages = new JSONArray();
            for (Object b : v.getJSONArray("barrages")) {
                barrages.add(obj("content", ((JSONArray) b).getString(1), "time", start + ((JSONArray) b).getLongValue(0) * 1000, "userId", v.getString("userId")));
            }
            v.put("startTime", start);
            v.put("barrages", barrages);
            v.remove("hoursAgo");
            s.vods.put(v.getString("mediaId"), v);
            playlist(s, v);
        }
    }

    /** Opens a live room; a subject with both answers makes its vote topic. */
    private static JSONObject open(DevServer s, String roomId, String uid, String title, String moduleId, String cover,
                                   String question, String a, String b) {
        JSONObject subject = question == null || a == null || b == null ? new JSONObject()
                : obj("title", question, "subjectid", s.newId(), "selectA", obj("descriptions", a, "count", 0), "selectB", obj("descriptions", b, "count", 0));
        JSONObject l = obj("roomId", roomId, "chatRoomId", "chatroom_" + roomId, "mediaId", s.newId(), "userId", uid, "title", title,
                "moduleId", moduleId, "coverUrl", cover, "startTime", now(), "subject", subject, "viewers", new HashSet<String>(),
                "audience", new HashSet<String>(), "barrages", new JSONArray());
        s.lives.put(roomId, l);
        return l;
    }

    /** Ends a live and tells its chat room (type 3, room update); with save, its replay is kept under the live's mediaId. */
    private static void end(DevServer s, JSONObject l, boolean save) {
        l.put("ended", true);
        RongHub.postToChatRoom(l.getString("chatRoomId"), l.getString("userId"), JSON.toJSONString(obj("type", 3)));
        if (save) {
            JSONObject v = obj("mediaId", l.getString("mediaId"), "userId", l.getString("userId"), "title", l.getString("title"),
                    "moduleId", l.getString("moduleId"), "coverUrl", l.getString("coverUrl"), "startTime", l.getLongValue("startTime"),
                    "duration", (now() - l.getLongValue("startTime")) / 1000, "count", set(l, "audience").size(), "barrages", l.getJSONArray("barrages"));
            s.vods.put(l.getString("mediaId"), v);
            playlist(s, v);
        }
    }

    /** Stores a replay's HLS playlist, where vodJson's playback points: its duration (s) in segments of up to 10 s. */
    private static void playlist(DevServer s, JSONObject v) {
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (long at = 0, d = v.getLongValue("duration"); at < d; at += 10) {
            m3u8.append("#EXTINF:").append(Math.min(10, d - at)).append(",\n").append(at / 10).append(".ts\n");
        }
        s.store("vod/" + v.getString("mediaId") + ".m3u8", m3u8.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
    }

    static JSONObject active(DevServer s, String uid) {
        for (JSONObject l : s.lives.values()) {
            if (uid.equals(l.getString("userId")) && !l.getBooleanValue("ended")) {
                return l;
            }
        }
        return null;
    }

    /** A live room that is still on: code 5003 once it has ended. */
    private static JSONObject room(DevServer s, String roomId) {
        JSONObject l = s.lives.get(roomId);
        if (l == null || l.getBooleanValue("ended")) {
            throw new Fail(5003, "直播已结束");
        }
        return l;
    }

    private static JSONObject vod(DevServer s, String mediaId) {
        JSONObject v = s.vods.get(mediaId);
        if (v == null) {
            throw new Fail(4004, "视频不存在");
        }
        return v;
    }

    private static JSONObject own(DevServer s, Req r, JSONObject o) {
        if (!s.auth(r).equals(o.getString("userId"))) {
            throw new Fail(4003, "没有权限");
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> set(JSONObject o, String key) {
        return (Set<String>) o.get(key);
    }

    private static Object report(DevServer s, Req r, String type, String id) {
        s.reports.add(obj("userId", s.auth(r), "type", type, "objectId", id, "time", now()));
        return null;
    }

    /** Lives or replays, largest first by a key ("count" counts a live's current viewers). */
    private static List<JSONObject> sorted(java.util.Collection<JSONObject> all, String key) {
        List<JSONObject> out = new ArrayList<>(all);
        out.sort((a, b) -> Long.compare(count(b, key), count(a, key)));
        return out;
    }

    private static long count(JSONObject o, String key) {
        return "count".equals(key) && o.containsKey("viewers") ? set(o, "viewers").size() : o.getLongValue(key);
    }

    private static Object vodList(DevServer s, Req r, java.util.function.Predicate<JSONObject> filter, String sortKey) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : sorted(s.vods.values(), sortKey)) {
            if (filter.test(v)) {
                out.add(vodJson(s, v, r.s("userId")));
            }
        }
        return page(r, out);
    }

    /** A live as WatchLiveInfo, StartLiveInfo and LiveListInfo read it. */
    static JSONObject liveJson(DevServer s, JSONObject l, String viewer) {
        String uid = l.getString("userId");
        return obj("roomId", l.getString("roomId"), "chatRoomId", l.getString("chatRoomId"), "mediaId", l.getString("mediaId"),
                "title", l.getString("title"), "coverUrl", s.url(l.getString("coverUrl")), "count", set(l, "viewers").size(),
                "user", s.pub(uid, viewer), "rtmp", "rtmp://" + s.host() + ":" + s.port() + "/live/" + l.getString("roomId"),
                "subject", l.get("subject"), "announcement", s.secret(uid).getString("announcement"));
    }

    /** A replay as LiveHistoryInfo, LiveRecordInfo and VodDetailInfo read it. */
    static JSONObject vodJson(DevServer s, JSONObject v, String viewer) {
        String uid = v.getString("userId");
        return obj("mediaId", v.getString("mediaId"), "title", v.getString("title"), "coverUrl", s.url(v.getString("coverUrl")),
                "count", v.getIntValue("count"), "startTime", v.getLongValue("startTime"), "duration", v.getLongValue("duration"),
                "user", s.pub(uid, viewer), "playback", s.url("vod/" + v.getString("mediaId") + ".m3u8"),
                "announcement", s.secret(uid).getString("announcement"));
    }
}
