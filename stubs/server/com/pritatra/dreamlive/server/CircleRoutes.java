// Stand-in for the app's server, which can't be had (test code): one area of its routes; see DevServer.
package com.pritatra.dreamlive.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.pritatra.dreamlive.server.DevServer.Fail;
import static com.pritatra.dreamlive.server.DevServer.Req;
import static com.pritatra.dreamlive.server.DevServer.SNS;
import static com.pritatra.dreamlive.server.DevServer.SNS_API;
import static com.pritatra.dreamlive.server.DevServer.now;
import static com.pritatra.dreamlive.server.DevServer.obj;
import static com.pritatra.dreamlive.server.DevServer.page;

/**
 * Server stand-in (see DevServer): circle modules, articles, comments and child comments, reports, collections and
 * the honour rolls, on api.example (comments are created on sns.example).
 */
final class CircleRoutes {
    private CircleRoutes() {
    }

    static void register(final DevServer s) {
        String sns = "/v1/api/sns/", collection = "/v1/api/user/collection/";
        s.on(SNS_API, sns + "getModuleList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : modules(s)) {
                out.add(moduleJson(s, m));
            }
            return page(r, out);
        });
        s.on(SNS_API, "/v1/apino/circle/modulelist", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : modules(s)) {
                out.add(obj("id", m.getString("moduleId"), "name", m.getString("moduleName"), "sort", m.getIntValue("sort")));
            }
            return out;
        });
        s.on(SNS_API, sns + "getModule", r -> moduleJson(s, module(s, r.need("moduleId"))));
        s.on(SNS_API, sns + "createTheme", r -> {
            String uid = s.auth(r), id = s.newId();
            JSONArray images = r.body.getJSONArray("imgUrlList");
            s.articles.put(id, obj("themeId", id, "userId", uid, "moduleId", module(s, r.need("moduleId")).getString("moduleId"),
                    "title", r.need("title"), "content", r.need("content"), "imgUrlList", images != null ? images : new JSONArray(),
                    "time", now(), "clickCount", 0, "isFine", 0, "isTop", 0, "givers", new JSONArray()));
            return null;
        });
        s.on(SNS_API, sns + "deleteTheme", r -> {
            JSONObject a = article(s, r.need("themeId"));
            if (!s.auth(r).equals(a.getString("userId"))) {
                throw new Fail(4003, "没有权限");
            }
            a.put("deleted", true);
            return null;
        });
        s.on(SNS_API, sns + "getRecommendThemeList", r -> {
            List<JSONObject> out = articles(s, r, a -> true, Comparator.comparingInt((JSONObject a) -> -a.getIntValue("isFine")).thenComparing(hottest(s)));
            return out.subList(0, Math.min(10, out.size()));
        });
        s.on(SNS_API, sns + "getUserThemeList", r -> page(r, articles(s, r, a -> a.getString("userId").equals(r.s("userId")), null)));
        s.on(SNS_API, sns + "getTopThemeList", r -> articles(s, r, a -> a.getString("moduleId").equals(r.s("moduleId")) && a.getIntValue("isTop") == 1, null));
        // sortType 2 (hottest) and a keyword come from the "more" list; without them the module's newest come first
        s.on(SNS_API, sns + "getThemeList", r -> page(r, articles(s, r, a -> a.getString("moduleId").equals(r.s("moduleId"))
                && (r.s("keyword") == null || a.getString("title").contains(r.s("keyword")) || a.getString("content").contains(r.s("keyword"))),
                r.i("sortType", 1) == 2 ? hottest(s) : null)));
        s.on(SNS_API, sns + "searchThemeList", r -> page(r, articles(s, r, a -> a.getString("title").contains(r.need("keyword"))
                || a.getString("content").contains(r.need("keyword")), null)));
        s.on(SNS_API, sns + "getTheme", r -> {
            String viewer = r.s("userId");
            JSONObject a = article(s, r.need("themeId"));
            a.put("clickCount", a.getIntValue("clickCount") + 1);
            JSONObject out = articleJson(s, a, viewer);
            List<JSONObject> givers = new ArrayList<>();
            for (Object uid : a.getJSONArray("givers")) {
                givers.add(s.pub((String) uid, viewer));
            }
            out.put("giverList", givers);
            out.put("giverCount", givers.size());
            for (JSONObject c : s.collections.values()) {
                if (c.getString("userId").equals(viewer) && c.getString("themeId").equals(a.getString("themeId"))) {
                    out.put("collectionId", c.getString("collectionId"));
                }
            }
            return out;
        });
        s.on(SNS_API, sns + "getCommentList", r -> {
            JSONObject a = article(s, r.need("themeId"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : comments(s, a)) {
                if (r.i("type", 1) != 2 || c.getString("userId").equals(a.getString("userId"))) {
                    out.add(commentJson(s, c));
                }
            }
            return page(r, out);
        });
        s.on(SNS_API, sns + "getChildCommentList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : children(s, r.need("commentId"))) {
                out.add(childJson(s, c));
            }
            return page(r, out);
        });
        s.on(SNS_API, sns + "deleteComment", r -> {
            String uid = s.auth(r);
            JSONObject c = s.comments.get(r.need("commentId"));
            if (c == null || !uid.equals(c.getString("userId")) && !uid.equals(article(s, c.getString("themeId")).getString("userId"))) {
                throw new Fail(4003, "不能删除这条评论");
            }
            c.put("deleted", true);
            return null;
        });
        s.on(SNS_API, sns + "report", r -> {
            s.reports.add(obj("userId", s.auth(r), "type", r.i("type", 1) == 1 ? "article" : "comment", "objectId", r.need("objectId"), "time", now()));
            return null;
        });
        s.on(SNS, sns + "createComment", r -> {
            JSONObject a = article(s, r.need("themeId"));
            int floor = 1;
            for (JSONObject c : s.comments.values()) {
                floor += c.getString("themeId").equals(a.getString("themeId")) && c.getString("parentId") == null ? 1 : 0;
            }
            comment(s, r, a.getString("themeId"), null, floor);
            return null;
        });
        s.on(SNS, sns + "createChildComment", r -> {
            JSONObject parent = s.comments.get(r.need("commentId"));
            if (parent == null || parent.getBooleanValue("deleted")) {
                throw new Fail(4004, "评论不存在");
            }
            comment(s, r, parent.getString("themeId"), parent.getString("commentId"), 0);
            return null;
        });
        s.on(SNS_API, "/v1/apino/consume/popularityhonorroll", r -> page(r, ranks(s, s.rank(null, null, true))));
        s.on(SNS_API, "/v1/apino/consume/giftsendhonorroll", r -> {
            String anchor = r.need("anchorId"), media = null;
            for (JSONObject l : s.lives.values()) {
                media = r.i("type", 1) == 2 && l.getString("userId").equals(anchor) ? l.getString("mediaId") : media;
            }
            return page(r, r.i("type", 1) == 2 && media == null ? new ArrayList<>() : ranks(s, s.rank(anchor, media, false)));
        });
        s.on(SNS_API, collection + "addTheme", r -> {
            String uid = s.auth(r), themeId = article(s, r.need("themeId")).getString("themeId"), id = s.newId();
            for (JSONObject c : s.collections.values()) {
                if (c.getString("userId").equals(uid) && c.getString("themeId").equals(themeId)) {
                    throw new Fail(4005, "已经收藏过了");
                }
            }
            s.collections.put(id, obj("collectionId", id, "userId", uid, "themeId", themeId, "time", now()));
            return null;
        });
        s.on(SNS_API, collection + "cancel", r -> {
            JSONObject c = s.collections.get(r.need("collectionId"));
            if (c == null || !c.getString("userId").equals(s.auth(r))) {
                throw new Fail(4004, "收藏不存在");
            }
            s.collections.remove(c.getString("collectionId"));
            return null;
        });
        s.on(SNS_API, collection + "getCollectionList", r -> {
            String uid = s.auth(r);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : s.collections.values()) {
                JSONObject a = s.articles.get(c.getString("themeId"));
                if (c.getString("userId").equals(uid) && !a.getBooleanValue("deleted")) {
                    out.add(0, obj("collectionId", c.getString("collectionId"), "theme", articleJson(s, a, uid)));
                }
            }
            return page(r, out);
        });
    }

    static void seed(DevServer s) {
        for (JSONObject m : s.seed.getJSONArray("circleModules").toJavaList(JSONObject.class)) {
            s.modules.put(m.getString("moduleId"), m);
        }
        long time = now() - DevServer.DAY;
        for (JSONObject a : s.seed.getJSONArray("articles").toJavaList(JSONObject.class)) {
            JSONArray comments = a.getJSONArray("comments");
            a.remove("comments");
            a.put("time", time += 3600000);
            a.put("givers", new JSONArray());
            s.articles.put(a.getString("themeId"), a);
            int floor = 0;
            for (JSONObject c : comments.toJavaList(JSONObject.class)) {
                String id = s.newId();
                s.comments.put(id, obj("commentId", id, "themeId", a.getString("themeId"), "userId", c.getString("userId"),
                        "content", c.getString("content"), "imgUrlList", new JSONArray(), "time", time += 60000, "floor", ++floor));
            }
        }
    }

    /** Stores a comment (parentId null) or child comment from the request's content, images and audio. */
    private static void comment(DevServer s, Req r, String themeId, String parentId, int floor) {
        String uid = s.auth(r), id = s.newId();
        JSONObject audio = r.body.getJSONObject("audio");
        JSONArray images = r.body.getJSONArray("imgUrlList");
        if (r.s("content") == null && audio == null && (images == null || images.isEmpty())) {
            throw new Fail(1010, "评论内容不能为空");
        }
        s.comments.put(id, obj("commentId", id, "themeId", themeId, "parentId", parentId, "userId", uid, "toId", r.s("toId"),
                "content", r.s("content") == null ? "" : r.s("content"), "imgUrlList", images != null ? images : new JSONArray(),
                "audio", audio, "time", now(), "floor", floor));
    }

    private static List<JSONObject> modules(DevServer s) {
        List<JSONObject> out = new ArrayList<>(s.modules.values());
        out.sort(Comparator.comparingInt(m -> m.getIntValue("sort")));
        return out;
    }

    private static JSONObject module(DevServer s, String moduleId) {
        JSONObject m = s.modules.get(moduleId);
        if (m == null) {
            throw new Fail(4004, "版块不存在");
        }
        return m;
    }

    private static JSONObject moduleJson(DevServer s, JSONObject m) {
        int themes = 0;
        for (JSONObject a : s.articles.values()) {
            themes += a.getString("moduleId").equals(m.getString("moduleId")) && !a.getBooleanValue("deleted") ? 1 : 0;
        }
        return obj("moduleId", m.getString("moduleId"), "moduleName", m.getString("moduleName"), "imgUrl", s.url(m.getString("imgUrl")),
                "introduce", m.getString("introduce"), "themeCount", themes);
    }

    private static JSONObject article(DevServer s, String themeId) {
        JSONObject a = s.articles.get(themeId);
        if (a == null || a.getBooleanValue("deleted")) {
            throw new Fail(4004, "文章不存在");
        }
        return a;
    }

    /** Articles that pass a filter, in an order (newest first when none), as ArticleInfo. */
    private static List<JSONObject> articles(DevServer s, Req r, Predicate<JSONObject> filter, Comparator<JSONObject> order) {
        List<JSONObject> picked = new ArrayList<>();
        for (JSONObject a : s.articles.values()) {
            if (!a.getBooleanValue("deleted") && filter.test(a)) {
                picked.add(a);
            }
        }
        picked.sort(order != null ? order : Comparator.comparingLong((JSONObject a) -> -a.getLongValue("time")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : picked) {
            out.add(articleJson(s, a, r.s("userId")));
        }
        return out;
    }

    /** Most clicks and comments first. */
    private static Comparator<JSONObject> hottest(DevServer s) {
        return Comparator.comparingInt(a -> -a.getIntValue("clickCount") - comments(s, a).size());
    }

    private static JSONObject articleJson(DevServer s, JSONObject a, String viewer) {
        JSONObject m = s.modules.get(a.getString("moduleId"));
        return obj("themeId", a.getString("themeId"), "title", a.getString("title"), "content", a.getString("content"),
                "imgUrlList", s.urls(a.getJSONArray("imgUrlList")), "author", s.pub(a.getString("userId"), viewer),
                "module", obj("moduleId", m.getString("moduleId"), "moduleName", m.getString("moduleName")), "time", a.getLongValue("time"),
                "clickCount", a.getIntValue("clickCount"), "commentCount", comments(s, a).size(), "isFine", a.getIntValue("isFine"));
    }

    /** An article's comments that are not deleted, by floor. */
    private static List<JSONObject> comments(DevServer s, JSONObject a) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.comments.values()) {
            if (c.getString("themeId").equals(a.getString("themeId")) && c.getString("parentId") == null && !c.getBooleanValue("deleted")) {
                out.add(c);
            }
        }
        return out;
    }

    private static List<JSONObject> children(DevServer s, String commentId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.comments.values()) {
            if (commentId.equals(c.getString("parentId")) && !c.getBooleanValue("deleted")) {
                out.add(c);
            }
        }
        return out;
    }

    /** A comment as ArticleCommentInfo reads it, with its first three child comments. */
    static JSONObject commentJson(DevServer s, JSONObject c) {
        JSONObject out = childJson(s, c);
        List<JSONObject> children = children(s, c.getString("commentId")), firsts = new ArrayList<>();
        for (JSONObject child : children.subList(0, Math.min(3, children.size()))) {
            firsts.add(childJson(s, child));
        }
        out.put("imgUrlList", s.urls(c.getJSONArray("imgUrlList")));
        out.put("floor", c.getIntValue("floor"));
        out.put("childCommentCount", children.size());
        out.put("childCommentList", firsts);
        return out;
    }

    /** A comment as ArticleChildCommentInfo reads it. */
    static JSONObject childJson(DevServer s, JSONObject c) {
        JSONObject audio = c.getJSONObject("audio");
        return obj("commentId", c.getString("commentId"), "critic", s.pub(c.getString("userId"), null),
                "to", c.getString("toId") == null ? null : s.pub(c.getString("toId"), null), "content", c.getString("content"),
                "audio", audio == null ? null : obj("url", s.url(audio.getString("url")), "duration", audio.getIntValue("duration")),
                "time", c.getLongValue("time"));
    }

    /** Comment notices (type 1 on my article, 2 replying to me) or @ notices for a user, newest first, after a time. */
    static List<JSONObject> notices(DevServer s, String uid, boolean mentions, long since) {
        String at = "@" + s.user(uid).getString("nickName");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.comments.values()) {
            JSONObject a = s.articles.get(c.getString("themeId")), parent = s.comments.get(String.valueOf(c.getString("parentId")));
            if (c.getBooleanValue("deleted") || a.getBooleanValue("deleted") || uid.equals(c.getString("userId")) || c.getLongValue("time") <= since) {
                continue;
            }
            boolean hit = mentions ? c.getString("content").contains(at) : parent == null ? uid.equals(a.getString("userId"))
                    : uid.equals(c.getString("toId")) || uid.equals(parent.getString("userId"));
            if (hit) {
                out.add(0, obj("type", parent == null ? 1 : 2, "themeId", a.getString("themeId"), "themeTitle", a.getString("title"),
                        "time", c.getLongValue("time"), "comment", commentJson(s, parent == null ? c : parent),
                        "childComment", parent == null ? null : childJson(s, c)));
            }
        }
        return out;
    }

    private static List<JSONObject> ranks(DevServer s, List<Map.Entry<String, Double>> totals) {
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, Double> e : totals) {
            JSONObject u = s.user(e.getKey());
            out.add(obj("userid", e.getKey(), "nickname", u.getString("nickName"), "avatar", s.url(u.getString("avatar")),
                    "rank", out.size() + 1, "totalCost", e.getValue()));
        }
        return out;
    }
}
