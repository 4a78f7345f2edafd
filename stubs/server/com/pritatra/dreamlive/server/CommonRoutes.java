// Stand-in for the app's server, which can't be had (test code): one area of its routes; see DevServer.
package com.pritatra.dreamlive.server;

import com.alibaba.fastjson.JSONObject;

import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pritatra.dreamlive.server.DevServer.API;
import static com.pritatra.dreamlive.server.DevServer.QINIU;
import static com.pritatra.dreamlive.server.DevServer.Raw;
import static com.pritatra.dreamlive.server.DevServer.SNS_API;
import static com.pritatra.dreamlive.server.DevServer.WEIXIN;
import static com.pritatra.dreamlive.server.DevServer.copy;
import static com.pritatra.dreamlive.server.DevServer.md5;
import static com.pritatra.dreamlive.server.DevServer.now;
import static com.pritatra.dreamlive.server.DevServer.obj;
import static com.pritatra.dreamlive.server.DevServer.page;

/**
 * Server stand-in (see DevServer): notices, adverts, version, push binding, feedback and appeal, the upload token,
 * Qiniu's form upload and file serving, and WeChat's OAuth token call.
 */
final class CommonRoutes {
    private CommonRoutes() {
    }

    static void register(final DevServer s) {
        final long started = now();
        s.on(SNS_API, "/v1/api/common/checkhasnewnotice", r -> {
            String uid = s.auth(r);
            long since = r.l("timestamps");
            return obj("timestamps", String.valueOf(now()), "systemtotal", systemNotices(s, started, since).size(),
                    "commenttotal", CircleRoutes.notices(s, uid, false, since).size(), "aittotal", CircleRoutes.notices(s, uid, true, since).size());
        });
        s.on(API, "/v1/api/sns/getCommentNoticeList", r -> page(r, CircleRoutes.notices(s, s.auth(r), false, r.l("timestamps"))));
        s.on(API, "/v1/api/sns/getAitNoticeList", r -> page(r, CircleRoutes.notices(s, s.auth(r), true, r.l("timestamps"))));
        s.on(SNS_API, "/v1/api/common/newsysteminfomationlist", r -> {
            s.auth(r);
            return page(r, systemNotices(s, started, r.l("timestamps")));
        });
        s.on(SNS_API, "/v1/apino/common/advertisementlist", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject ad : s.seed.getJSONArray("adverts").toJavaList(JSONObject.class)) {
                if (ad.getIntValue("type") == r.i("type", 0)) {
                    JSONObject a = copy(ad);
                    a.put("imgurl", s.url(a.getString("imgurl")));
                    out.add(a);
                }
            }
            return out;
        });
        s.on(API, "/v1/api/common/version", r -> {
            JSONObject v = copy(s.version);
            byte[] apk = s.files.get(v.getString("fileUrl"));
            v.put("fileSize", apk == null ? 0 : apk.length);
            v.put("fileUrl", s.url(v.getString("fileUrl")));
            return v;
        });
        s.on(API, "/v1/apino/common/bindClientId", r -> {
            s.clientIds.put(r.need("clientId"), r.s("userId") == null ? "" : r.s("userId"));
            return null;
        });
        s.on(API, "/v1/api/system/feedback", r -> {
            s.feedback.add(obj("userId", s.auth(r), "content", r.need("content"), "imgUrlList", r.body.getJSONArray("imgUrlList"), "time", now()));
            return null;
        });
        s.on(API, "/v1/api/system/representations", r -> {
            s.appeals.add(obj("userId", s.auth(r), "type", r.i("type", 1), "content", r.need("content"), "time", now()));
            return null;
        });
        s.on(API, "/v1/api/user/active/getActiveDegree", r -> {
            JSONObject state = s.secret(s.auth(r));
            if (!DevServer.today().equals(state.getString("activeDay"))) {
                state.put("activeDay", DevServer.today());
                state.put("activeDays", state.getIntValue("activeDays") + 1);
            }
            return obj("activeDegree", state.getIntValue("activeDays"));
        });

        s.on(SNS_API, "/v1/api/user/info/getUploadToken", r -> {
            String key = "upload/" + s.auth(r) + "/" + s.newId(), token = "qn-" + md5(key + s.randomHex());
            s.uploadTokens.put(token, key);
            return obj("key", key, "token", token);
        });
        // Qiniu form upload: text parts token and key, file part "file"; answers {"hash", "key"} as Qiniu does
        s.on(QINIU, "/", r -> {
            Map<String, String[]> parts = multipart(r.raw);
            // This stub accepts an upload token only if getUploadToken stored it in uploadTokens.
            // Real Qiniu instead verifies the token's signature and upload policy, so tokens
            // minted elsewhere are rejected here.
            String token = parts.containsKey("token") ? parts.get("token")[2] : null, key = s.uploadTokens.get(token);
            if (key == null || !parts.containsKey("file")) {
                return Raw.json(401, obj("error", key == null ? "bad token" : "file is missing"));
            }
            if (parts.containsKey("key") && !key.equals(parts.get("key")[2])) {
                return Raw.json(403, obj("error", "key doesn't match with scope"));
            }
            String[] file = parts.get("file");
            byte[] data = file[2].getBytes(StandardCharsets.ISO_8859_1);
            String type = URLConnection.guessContentTypeFromName(file[0]);
            s.store(key, data, type != null ? type : file[1]);
            // The returned hash is the MD5 hex of the file bytes. Real Qiniu reports its own
            // etag-style hash, so the two values differ for the same file.
            return Raw.json(200, obj("hash", md5(data), "key", key));
        });
        s.on("", "/files/", r -> {
            String key = URLDecoder.decode(r.path.substring("/files/".length()), "UTF-8");
            byte[] data = s.files.get(key);
            return data == null ? Raw.json(404, obj("error", "no such file")) : new Raw(200, s.fileTypes.get(key), data);
        });
        // WeChat OAuth: the openid follows from the WeChat user the code was issued to ("<user>.<random>", see the
        // WeChat stand-in), and the access token it issues is checked at wechat/login
        s.on(WEIXIN, "/sns/oauth2/access_token", r -> {
            String code = r.s("code");
            // Unlike WeChat's real endpoint, which checks that the secret belongs to the appid,
            // this stub accepts any non-empty appid and secret. It only requires the code to have
            // a non-empty part before its first dot.
            if (code == null || code.indexOf('.') < 1 || r.s("appid") == null || r.s("secret") == null) {
                return Raw.json(200, obj("errcode", 40029, "errmsg", "invalid code"));
            }
            // The openid is derived here from the appid and the part of the code before the dot.
            // The same user and app therefore always get the same openid, whereas WeChat issues
            // openids itself.
            String openid = "o" + md5("openid:" + r.s("appid") + ":" + code.substring(0, code.indexOf('.'))).substring(0, 27), token = md5(code + s.randomHex());
            s.wxTokens.put(token, openid);
            return Raw.json(200, obj("access_token", token, "expires_in", 7200, "refresh_token", md5(token), "openid", openid, "scope", "snsapi_userinfo"));
        });
    }

    /** The seed's system notices (dated hours before the start) after a time, newest first. */
    private static List<JSONObject> systemNotices(DevServer s, long started, long since) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : s.seed.getJSONArray("systemNotices").toJavaList(JSONObject.class)) {
            long date = started - n.getLongValue("hoursAgo") * 3600000;
            if (date > since) {
                out.add(obj("content", n.getString("content"), "examdate", date));
            }
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("examdate"), a.getLongValue("examdate")));
        return out;
    }

    /** Parts of a multipart/form-data body by name: {filename, content type, content as ISO-8859-1 text}. */
    private static Map<String, String[]> multipart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String[]> parts = new HashMap<>();
        int eol = text.indexOf("\r\n");
        if (eol < 0) {
            return parts;
        }
        for (String part : text.split(Pattern.quote("\r\n" + text.substring(0, eol)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head),
                    type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (name.find()) {
                String content = part.substring(split + 4);
                boolean isFile = file.find();
                parts.put(name.group(1), new String[]{isFile ? file.group(1) : null, type.find() ? type.group(1) : null,
                        isFile ? content : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)});
            }
        }
        return parts;
    }
}
