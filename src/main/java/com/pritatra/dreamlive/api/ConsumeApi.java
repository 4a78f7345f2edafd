/*
 * Sends the consume-service calls (gifts, awards, votes, live time, points and topics) as JSON
 * POST requests. Each static method builds an anonymous JsonPostRequest from three things: a URL
 * with ApiConstants.urlParams appended, a response class and the caller's callback. It then calls
 * execute() and returns that request. The body comes from the overridden getJsonBody, which
 * serializes a new HashMap of the captured arguments with fastjson. Endpoints under the apino path
 * send no userId or token, and those under api send both.
 */
package com.pritatra.dreamlive.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.circle.AwardResponse;
import com.pritatra.dreamlive.data.entity.consume.CountTimeResponse;
import com.pritatra.dreamlive.data.entity.consume.GiftListResponse;
import com.pritatra.dreamlive.data.entity.consume.ReceivePointsResponse;
import com.pritatra.dreamlive.data.entity.consume.VoteConfigResponse;
import com.pritatra.dreamlive.data.entity.consume.VoteCountResponse;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.JsonPostRequest;
import com.pritatra.dreamlive.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields and only static methods, so separate calls share no state apart from
 * ApiConstants.urlParams.
 */
public class ConsumeApi
{
	public static BaseRequest getGiftList(ResponseCallback<GiftListResponse> callback)
	{
		// Paging is fixed at pageNo 1 and pageSize 50, so only the first page of up to 50 gifts is
		// ever requested and callers cannot ask for more.
		JsonPostRequest<GiftListResponse> req = new JsonPostRequest<GiftListResponse>("https://api.example/v1/apino/consume/giftlist" + ApiConstants.urlParams, GiftListResponse.class, callback)
		{
			@Override
			public String getJsonBody()
			{
				Map<String, Object> a = new HashMap<>();
				a.put("pageNo", 1);
				a.put("pageSize", 50);
				return JSON.toJSONString(a);
			}
		};
		// execute() runs before the return, so the caller gets a request that has already started,
		// and the handle it gets is the same object that carries the callback.
		req.execute();
		return req;
	}

	public static BaseRequest sendGift(String userId, String token, String receiveUserId, String receiveUserName, 
			String giftId, String tagId, String tagName, int type, String chatRoomId, int times,
			ResponseCallback<AwardResponse> callback)
	{
		// type and times are serialized as JSON numbers and the ids and names as strings; with
		// fastjson's default map serialization, a null string argument is left out of the body
		// instead of being sent as null.
		JsonPostRequest<AwardResponse> req = new JsonPostRequest<AwardResponse>("https://api.example/v1/api/consume/sendgift" + ApiConstants.urlParams, AwardResponse.class, callback)
		{
			@Override
			public String getJsonBody()
			{
				// The map is rebuilt on every getJsonBody call from the values the anonymous class
				// captured from this method's parameters, so the body always matches the arguments
				// of this call.
				Map<String, Object> a = new HashMap<>();
				a.put("userId", userId);
				a.put("token",token);
				a.put("receiveUserId", receiveUserId);
				a.put("receiveUserName", receiveUserName);
				a.put("giftId", giftId);
				a.put("tagId", tagId);
				a.put("tagName", tagName);
				a.put("type",type);
				a.put("chatRoomId",chatRoomId);
				a.put("times",times);

				return JSON.toJSONString(a);
			}
		};
		req.execute();
		return req;
	}

	public static BaseRequest giveAward(String userId, String token, String userName, String receiveUserId, String receiveUserName,
		String tagId, String tagName,int type, double totalCost,ResponseCallback<AwardResponse> callback)
	{
		// totalCost is a double and goes out as a JSON number, so 12.5 is sent as 12.5; unlike
		// sendGift, this body carries the sender's userName and has no giftId, chatRoomId or
		// times.
		JsonPostRequest<AwardResponse> req = new JsonPostRequest<AwardResponse>("https://api.example/v1/api/consume/award" + ApiConstants.urlParams, AwardResponse.class, callback)
		{
			@Override
			public String getJsonBody()
			{
				Map<String, Object> a = new HashMap<>();
				a.put("userId", userId);
				a.put("token",token);
				a.put("userName",userName);
				a.put("receiveUserId", receiveUserId);
				a.put("receiveUserName", receiveUserName);
				a.put("tagId", tagId);
				a.put("tagName", tagName);
				a.put("type",type);
				a.put("totalCost",totalCost);

				return JSON.toJSONString(a);
			}
		};
		req.execute();
		return req;
	}

    /**
     * 投票
     */
    public static BaseRequest sendTopicVote(String userId, String token, String mediaId, String mediaName, String openUserName,
                                               String topic, String topicId, String answer, int times,
                                               double totalCost, ResponseCallback<AwardResponse> callback)
    {
        // Sends the media, topic and chosen answer together with times and totalCost, and the
        // reply is parsed into the same AwardResponse type that sendGift and giveAward use.
        JsonPostRequest<AwardResponse> req = new JsonPostRequest<AwardResponse>("https://api.example/v1/api/consume/topicvote" + ApiConstants.urlParams, AwardResponse.class, callback)
        {
            @Override
            public String getJsonBody()
            {
                Map<String, Object> a = new HashMap<>();
                a.put("userId", userId);
                a.put("token",token);
                a.put("mediaId", mediaId);
                a.put("mediaName", mediaName);
                a.put("openUserName",openUserName);
                a.put("topic", topic);
                a.put("topicId", topicId);
                a.put("answer",answer);
                a.put("times",times);
                a.put("totalCost",totalCost);

                return JSON.toJSONString(a);
            }
        };
        req.execute();
        return req;
    }

    /**
     * 获取投票配置
     */
    public static BaseRequest getVoteConfig(ResponseCallback<VoteConfigResponse> callback)
    {
        JsonPostRequest<VoteConfigResponse> req = new JsonPostRequest<VoteConfigResponse>("https://api.example/v1/apino/consume/voteconfig" + ApiConstants.urlParams, VoteConfigResponse.class, callback)
        {
            @Override
            public String getJsonBody()
            {
                // The literal "{}" sends an empty JSON object, so the request carries no user
                // fields at all.
                return "{}";
            }
        };
        req.execute();
        return req;
    }

	/**
	 * 根据媒体Id获取投票总数
	 */
	public static BaseRequest getVoteCount(String userId, String token,String mediaId,ResponseCallback<VoteCountResponse> callback)
	{
		// Only mediaId selects what is counted; userId and token go with it, as on the other api
		// endpoints.
		JsonPostRequest<VoteCountResponse> req = new JsonPostRequest<VoteCountResponse>("https://api.example/v1/api/consume/votecount" + ApiConstants.urlParams, VoteCountResponse.class, callback)
		{
			@Override
			public String getJsonBody()
			{
				Map<String, Object> a = new HashMap<>();
				a.put("userId", userId);
				a.put("token", token);
				a.put("mediaId", mediaId);
				return JSON.toJSONString(a);
			}
		};
		req.execute();
		return req;
	}

	/**
	 * 统计直播观众在线时长
	 * @param times 用户在线时长
     */
	public static BaseRequest countLiveTime(String userId, String token, int times, ResponseCallback<CountTimeResponse> callback)
	{
		JsonPostRequest<CountTimeResponse> req = new JsonPostRequest<CountTimeResponse>("https://api.example/v1/api/consume/countlivetime" + ApiConstants.urlParams, CountTimeResponse.class, callback)
		{
			@Override
			public String getJsonBody()
			{
				Map<String, Object> a = new HashMap<>();
				a.put("userId", userId);
				a.put("token", token);
				// The times parameter is sent under the key countTime, so calling with times 120
				// puts "countTime":120 in the body.
				a.put("countTime", times);
				return JSON.toJSONString(a);
			}
		};
		req.execute();
		return req;
	}

	/**
	 * 领取直播免费积分
	 */
	public static BaseRequest getLiveFreePoints(String userId, String token, ResponseCallback<ReceivePointsResponse> callback)
	{
		// The body holds only the user's id and token, and the result reaches the callback as a
		// ReceivePointsResponse.
		JsonPostRequest<ReceivePointsResponse> req = new JsonPostRequest<ReceivePointsResponse>("https://api.example/v1/api/consume/getlivefree" + ApiConstants.urlParams, ReceivePointsResponse.class, callback)
		{
			@Override
			public String getJsonBody()
			{
				Map<String, Object> a = new HashMap<>();
				a.put("userId", userId);
				a.put("token", token);
				return JSON.toJSONString(a);
			}
		};
		req.execute();
		return req;
	}

	public static BaseRequest collectTopic(String userId, String token, String topicId, ResponseCallback<BaseHttpResponse> callback)
	{
		// The reply is parsed into the base BaseHttpResponse type rather than a dedicated response
		// class.
		JsonPostRequest<BaseHttpResponse> req = new JsonPostRequest<BaseHttpResponse>("https://api.example/v1/api/consume/colsetopic" + ApiConstants.urlParams, BaseHttpResponse.class, callback)
		{
			@Override
			public String getJsonBody()
			{
				Map<String, Object> a = new HashMap<>();
				a.put("userId", userId);
				a.put("token", token);
				a.put("topicId", topicId);
				return JSON.toJSONString(a);
			}
		};
		req.execute();
		return req;
	}
}
