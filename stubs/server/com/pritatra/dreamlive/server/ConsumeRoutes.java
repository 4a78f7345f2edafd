// Stand-in for the app's server, which can't be had (test code): one area of its routes; see DevServer.
package com.pritatra.dreamlive.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongHub;

import static com.pritatra.dreamlive.server.DevServer.API;
import static com.pritatra.dreamlive.server.DevServer.Fail;
import static com.pritatra.dreamlive.server.DevServer.SNS_API;
import static com.pritatra.dreamlive.server.DevServer.obj;
import static com.pritatra.dreamlive.server.DevServer.page;

/**
 * Server stand-in (see DevServer): stars balance and ledger, gifts (posted into the live's chat room), article tips,
 * topic votes and watch-time rewards.
 */
final class ConsumeRoutes {
    private ConsumeRoutes() {
    }

    static void register(final DevServer s) {
        String consume = "/v1/api/consume/";
        s.on(API, consume + "consumeinfo", r -> s.award(s.auth(r), 0));
        s.on(API, consume + "consumedetaillist", r -> {
            String uid = s.auth(r);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject line : s.ledger) {
                if (uid.equals(line.getString("userId"))) {
                    out.add(0, obj("info", line.getString("info"), "consumeTime", line.getLongValue("consumeTime")));
                }
            }
            return page(r, out);
        });
        s.on(SNS_API, "/v1/apino/consume/giftlist", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : s.gifts.values()) {
                out.add(obj("id", g.getString("id"), "name", g.getString("name"), "cost", g.getDoubleValue("cost"), "bigimg", s.url(g.getString("bigimg"))));
            }
            return page(r, out);
        });
        s.on(SNS_API, consume + "sendgift", r -> {
            String uid = s.auth(r), to = r.need("receiveUserId"), room = r.s("chatRoomId");
            JSONObject gift = s.gifts.get(r.need("giftId")), receiver = s.user(to);
            if (gift == null) {
                throw new Fail(4004, "礼物不存在");
            }
            double cost = gift.getDoubleValue("cost");
            s.stars(uid, -cost, "送给" + receiver.getString("nickName") + "「" + gift.getString("name") + "」", "to", to, "media", r.s("tagId"), "gift", cost);
            if (room != null) {
                RongHub.postToChatRoom(room, uid, JSON.toJSONString(obj("type", 2, "from", chatUser(s, uid), "to", chatUser(s, to),
                        "gift", obj("id", gift.getString("id"), "name", gift.getString("name"), "bigimg", s.url(gift.getString("bigimg")), "times", r.i("times", 1)))));
            }
            return s.award(uid, (int) cost);
        });
        s.on(SNS_API, consume + "award", r -> {
            String uid = s.auth(r);
            double cost = r.d("totalCost");
            JSONObject theme = s.articles.get(r.need("tagId"));
            if (theme == null || theme.getBooleanValue("deleted")) {
                throw new Fail(4004, "文章不存在");
            }
            if (cost <= 0) {
                throw new Fail(1010, "打赏数额不对");
            }
            s.stars(uid, -cost, "打赏文章《" + theme.getString("title") + "》", "to", theme.getString("userId"), "media", theme.getString("themeId"), "tip", cost);
            JSONArray givers = theme.getJSONArray("givers");
            givers.remove(uid);
            givers.add(0, uid);
            return s.award(uid, (int) cost);
        });
        s.on(SNS_API, "/v1/apino/consume/voteconfig", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (Object cost : s.seed.getJSONArray("voteLadder")) {
                out.add(obj("totalCost", cost));
            }
            return out;
        });
        s.on(SNS_API, consume + "votecount", r -> obj("voteCount", s.votes.getOrDefault(s.auth(r) + "|" + r.need("mediaId"), 0)));
        s.on(SNS_API, consume + "topicvote", r -> {
            String uid = s.auth(r), key = uid + "|" + r.need("mediaId");
            JSONObject subject = topic(s, r.need("topicId")).getJSONObject("subject");
            if (subject.getBooleanValue("closed")) {
                throw new Fail(5004, "投票已结束");
            }
            JSONArray ladder = s.seed.getJSONArray("voteLadder");
            int cast = s.votes.getOrDefault(key, 0);
            if (cast >= ladder.size()) {
                throw new Fail(5005, "投票次数已用完");
            }
            if (ladder.getDoubleValue(cast) > 0) {
                s.stars(uid, -ladder.getDoubleValue(cast), "话题投票「" + subject.getString("title") + "」");
            }
            s.votes.put(key, cast + 1);
            JSONObject answer = subject.getJSONObject("B".equals(r.s("answer")) ? "selectB" : "selectA");
            answer.put("count", answer.getIntValue("count") + 1);
            return s.award(uid, 0);
        });
        s.on(SNS_API, consume + "colsetopic", r -> {
            JSONObject live = topic(s, r.need("topicId"));
            if (!s.auth(r).equals(live.getString("userId"))) {
                throw new Fail(4003, "没有权限");
            }
            live.getJSONObject("subject").put("closed", true);
            return null;
        });
        s.on(SNS_API, consume + "countlivetime", r -> reward(s, s.auth(r), r.i("countTime", 0), false));
        s.on(SNS_API, consume + "getlivefree", r -> reward(s, s.auth(r), 0, true));
    }

    /** The live that is still on whose vote topic has this id. */
    private static JSONObject topic(DevServer s, String topicId) {
        for (JSONObject l : s.lives.values()) {
            if (topicId.equals(l.getJSONObject("subject").getString("subjectid"))) {
                if (l.getBooleanValue("ended")) {
                    throw new Fail(5003, "直播已结束");
                }
                return l;
            }
        }
        throw new Fail(4004, "话题不存在");
    }

    private static JSONObject chatUser(DevServer s, String uid) {
        JSONObject u = s.user(uid);
        return obj("userId", uid, "nickName", u.getString("nickName"), "avatar", s.url(u.getString("avatar")));
    }

    /**
     * Watch-time rewards: each day the ladder's steps ({online seconds, stars}) are earned in turn; seconds watched
     * count towards the next step, which can be claimed once they reach it.
     */
    private static JSONObject reward(DevServer s, String uid, int seconds, boolean claim) {
        JSONObject state = s.secret(uid);
        if (!DevServer.today().equals(state.getString("rewardDay"))) {
            state.put("rewardDay", DevServer.today());
            state.put("rewardStep", 0);
            state.put("online", 0);
        }
        JSONArray ladder = s.seed.getJSONArray("rewardLadder");
        int step = state.getIntValue("rewardStep"), online = state.getIntValue("online") + seconds;
        if (claim) {
            if (step >= ladder.size() || online < ladder.getJSONArray(step).getIntValue(0)) {
                throw new Fail(5006, "还没到领取时间");
            }
            int value = ladder.getJSONArray(step).getIntValue(1);
            s.stars(uid, value, "在线奖励" + value + "星星");
            step++;
            online = 0;
        }
        state.put("rewardStep", step);
        state.put("online", online);
        boolean over = step >= ladder.size();
        int need = over ? 0 : ladder.getJSONArray(step).getIntValue(0);
        return obj("balance", s.user(uid).getDoubleValue("stars"), "isOver", over ? 1 : 0, "isTop", !over && online >= need ? 1 : 0,
                "nextFreeValue", over ? 0 : ladder.getJSONArray(step).getDoubleValue(1), "nextOnlineTime", Math.max(0, need - online));
    }
}
