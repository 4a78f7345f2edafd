// Stand-in for the app's server, which can't be had (test code): one area of its routes; see DevServer.
package com.pritatra.dreamlive.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.pritatra.dreamlive.server.DevServer.API;
import static com.pritatra.dreamlive.server.DevServer.Fail;
import static com.pritatra.dreamlive.server.DevServer.Req;
import static com.pritatra.dreamlive.server.DevServer.find;
import static com.pritatra.dreamlive.server.DevServer.obj;
import static com.pritatra.dreamlive.server.DevServer.page;

/**
 * Server stand-in (see DevServer): accounts, validate codes, logins, profiles, follows and RongCloud tokens.
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(final DevServer s) {
        String auth = "/v1/api/user/auth/", relation = "/v1/api/user/relation/";
        s.on(API, auth + "getValidateCode", r -> {
            String mobile = r.need("mobile");
            int type = r.i("type", 1);
            if (type == 1 && s.mobiles.containsKey(mobile)) {
                throw new Fail(1004, "该手机号已注册");
            }
            if (type != 1 && !s.mobiles.containsKey(mobile)) {
                throw new Fail(1005, "该手机号未注册");
            }
            s.validateCodes.put(mobile, new String[]{String.format("%06d", s.random.nextInt(1000000)), String.valueOf(type)});
            return obj("mobile", mobile);
        });
        s.on(API, auth + "mobile/register", r -> {
            String mobile = r.need("mobile"), password = r.need("password");
            if (s.mobiles.containsKey(mobile)) {
                throw new Fail(1004, "该手机号已注册");
            }
            useCode(s, r, 1);
            String uid = s.newUser("用户").getString("userId");
            s.mobiles.put(mobile, uid);
            s.secret(uid).put("password", password.toLowerCase());
            return s.session(uid);
        });
        s.on(API, auth + "mobile/login", r -> {
            String uid = s.mobiles.get(r.need("mobile"));
            if (uid == null || !s.secret(uid).getString("password").equalsIgnoreCase(r.need("password"))) {
                throw new Fail(1002, "手机号或密码错误");
            }
            return s.session(uid);
        });
        s.on(API, auth + "resetPassword", r -> {
            String uid = s.mobiles.get(r.need("mobile"));
            if (uid == null) {
                throw new Fail(1005, "该手机号未注册");
            }
            useCode(s, r, 2);
            s.secret(uid).put("password", r.need("password").toLowerCase());
            return null;
        });
        s.on(API, auth + "qq/login", r -> {
            r.need("acccessToken");
            return oauthLogin(s, "qq:" + r.need("openId"), "QQ用户");
        });
        s.on(API, auth + "wechat/login", r -> {
            String openId = r.need("openId");
            if (!openId.equals(s.wxTokens.get(r.s("acccessToken")))) {
                throw new Fail(1002, "微信授权已失效，请重新登录");
            }
            return oauthLogin(s, "wechat:" + openId, "微信用户");
        });
        s.on(API, auth + "weibo/login", r -> {
            r.need("acccessToken");
            return oauthLogin(s, "weibo:" + r.need("uid"), "微博用户");
        });
        s.on(API, auth + "getUserInfo", r -> s.pub(r.need("expectId"), r.s("userId")));
        s.on(API, auth + "getUserInfoByName", r -> {
            JSONObject u = find(s.users.values(), "nickName", r.need("nickName"));
            return s.pub(u == null ? null : u.getString("userId"), r.s("userId"));
        });
        s.on(API, "/v1/api/user/info/editUserInfo", r -> {
            String uid = s.auth(r);
            JSONObject u = s.user(uid), other = find(s.users.values(), "nickName", r.need("nickName"));
            if (other != null && !other.getString("userId").equals(uid)) {
                throw new Fail(1024, "昵称已被占用");
            }
            for (String k : new String[]{"nickName", "avatar", "single", "hobby", "birthday", "education", "blood", "gender", "intro"}) {
                if (r.body.containsKey(k)) {
                    u.put(k, r.body.get(k));
                }
            }
            if (r.s("place") != null) {
                u.put("place", s.place(r.s("place")));
            }
            return null;
        });
        s.on(API, "/v1/api/user/info/uploadAuthVideo", r -> {
            String uid = s.auth(r);
            s.secret(uid).put("authVideo", r.need("authVideo"));
            s.secret(uid).put("authVideoRemark", r.s("authVideoRemark"));
            s.user(uid).put("authState", 9);
            return null;
        });
        s.on(API, "/v1/api/user/exp/sign", r -> {
            String uid = s.auth(r);
            if (DevServer.today().equals(s.secret(uid).getString("signDay"))) {
                throw new Fail(2001, "今天已经签到过了");
            }
            s.secret(uid).put("signDay", DevServer.today());
            return s.award(uid, s.seed.getIntValue("signExp"));
        });
        s.on(API, "/v1/api/user/info/getRongCloudToken", r -> obj("rongcloudToken", s.rongToken(s.auth(r))));
        s.on(API, "/v1/api/user/guest/getRongCloudToken", r -> {
            String guest = "guest_" + r.need("deviceNum"), token = s.secret(guest).getString("rongcloudToken");
            return obj("rongcloudToken", token != null && r.i("type", 1) == 1 ? token : s.rongToken(guest));
        });

        s.on(API, relation + "getFavsList", r -> {
            String uid = r.need("userId"), keyword = r.s("keyword");
            List<JSONObject> out = new ArrayList<>();
            for (String id : s.favs(uid)) {
                JSONObject p = s.pub(id, uid);
                if (keyword == null || p.getString("nickName").contains(keyword)) {
                    out.add(p);
                }
            }
            return page(r, out);
        });
        s.on(API, relation + "getFansList", r -> {
            String uid = r.need("userId");
            List<JSONObject> out = new ArrayList<>();
            for (String id : s.fansOf(uid)) {
                out.add(s.pub(id, uid));
            }
            return page(r, out);
        });
        s.on(API, relation + "recommendList", r -> {
            String uid = s.auth(r);
            List<JSONObject> out = new ArrayList<>();
            for (String id : s.users.keySet()) {
                if (s.users.get(id).getIntValue("type") == 1 && !id.equals(uid) && !s.follows(uid, id)) {
                    out.add(s.pub(id, uid));
                }
            }
            out.sort((a, b) -> b.getIntValue("fansCounts") - a.getIntValue("fansCounts"));
            return out;
        });
        s.on(API, relation + "doFavList", r -> {
            String uid = s.auth(r);
            JSONArray ids = r.body.getJSONArray("favList");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                follow(s, uid, ids.getString(i), r.i("type", 1) == 1);
            }
            return null;
        });
        s.on(API, relation + "doFav", r -> {
            String uid = s.auth(r), id = r.need("favId");
            follow(s, uid, id, r.i("type", 1) == 1);
            return obj("isMutual", s.follows(uid, id) && s.follows(id, uid) ? 1 : 0);
        });
        s.on(API, relation + "getRelation", r -> obj("relationState", s.follows(r.s("userId"), r.need("expectId")) ? 1 : 0));
    }

    /** Checks and consumes the validate code issued to the request's mobile for this purpose (1 register, 2 reset). */
    private static void useCode(DevServer s, Req r, int type) {
        String[] code = s.validateCodes.get(r.need("mobile"));
        if (code == null || !code[0].equals(r.s("validateCode")) || !code[1].equals(String.valueOf(type))) {
            throw new Fail(1003, "验证码错误");
        }
        s.validateCodes.remove(r.s("mobile"));
    }

    /** Logs in the account bound to a third-party id, creating it on first use. */
    private static JSONObject oauthLogin(DevServer s, String key, String nickPrefix) {
        String uid = s.oauth.get(key);
        if (uid == null) {
            uid = s.newUser(nickPrefix).getString("userId");
            s.oauth.put(key, uid);
        }
        return s.session(uid);
    }

    private static void follow(DevServer s, String uid, String id, boolean on) {
        s.user(id);
        if (uid.equals(id)) {
            throw new Fail(1011, "不能关注自己");
        }
        if (on) {
            s.favs(uid).add(id);
        } else {
            s.favs(uid).remove(id);
        }
    }
}
