/*
 * Wraps each live-streaming and video-on-demand endpoint of the backend in its own static method,
 * which sends a JSON POST and returns the request already running. Every method follows the same
 * path. It joins a fixed endpoint address with ApiConstants.urlParams and builds an anonymous
 * JsonPostRequest typed to the expected response class. It then starts the request with execute()
 * and returns it, so the caller can keep a handle. The body comes from getJsonBody, which packs
 * the method's captured arguments into a HashMap and serializes them with fastjson. Results reach
 * the caller only through the supplied ResponseCallback, whose type parameter matches the class
 * used to parse the reply.
 */
package com.pritatra.dreamlive.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.account.AttentionFansResponse;
import com.pritatra.dreamlive.data.entity.circle.AwardResponse;
import com.pritatra.dreamlive.data.entity.consume.DynamicInfoResponse;
import com.pritatra.dreamlive.data.entity.live.AddCommentResponse;
import com.pritatra.dreamlive.data.entity.live.AnnouncementResponse;
import com.pritatra.dreamlive.data.entity.live.BarrageListResponse;
import com.pritatra.dreamlive.data.entity.live.GetCoverResponse;
import com.pritatra.dreamlive.data.entity.live.GetHottestLiveRecommendResponse;
import com.pritatra.dreamlive.data.entity.live.LiveHistoryResponse;
import com.pritatra.dreamlive.data.entity.live.LiveListResponse;
import com.pritatra.dreamlive.data.entity.live.LiveRecordResponse;
import com.pritatra.dreamlive.data.entity.live.ModuleListResponse;
import com.pritatra.dreamlive.data.entity.live.StartLiveResponse;
import com.pritatra.dreamlive.data.entity.live.VodCommentListResponse;
import com.pritatra.dreamlive.data.entity.live.WatchLiveResponse;
import com.pritatra.dreamlive.data.entity.live.WatchVodResponse;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.JsonPostRequest;
import com.pritatra.dreamlive.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state, since every member is a static factory. Calls from different screens share
 * nothing except ApiConstants.urlParams, which is read at the moment each address is built.
 */
public class LiveApi {

    /**
     * Opens a broadcast for the signed-in user and parses the reply as StartLiveResponse. Several
     * arguments are sent under different key names: champion becomes subject, topTeam becomes
     * selectA, bottomTeam becomes selectB and groupId becomes moduleId. A server-side key rename
     * must therefore be matched in the map, not in the signature.
     */
    public static BaseRequest startLive(String userId, String token, String title, String groupId,
                                        String champion, String topTeam, String bottomTeam,
                                   ResponseCallback<StartLiveResponse> callback) {
        // The ApiConstants.urlParams string is appended directly after the path with no separator
        // added here, so it must carry its own leading separator. The same concatenation repeats
        // in every method below.
        String url = "https://live-api.example/v1/api/live/startLive" + ApiConstants.urlParams;
        // The anonymous subclass only captures the arguments. They are turned into JSON when
        // getJsonBody runs, not when the request is constructed.
        BaseRequest request = new JsonPostRequest<StartLiveResponse>(url, StartLiveResponse.class, callback) {
            @Override
            public String getJsonBody() {
                // A HashMap has no fixed iteration order, so the emitted JSON object may list its
                // keys in any order and the receiver must read them by name.
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("title", title);
                params.put("subject", champion);
                params.put("selectA", topTeam);
                params.put("selectB", bottomTeam);
                params.put("moduleId", groupId);
                // By default fastjson leaves out map entries whose value is null. A null title,
                // for example, removes the title key from the body instead of sending a JSON null.
                return JSON.toJSONString(params);
            }
        };
        // execute() runs before the return, so the request is already in flight when the caller
        // receives it. This holds for every method in the class.
        request.execute();
        return request;
    }
    
    /**
     * Closes the user's current broadcast and reads the reply as an AwardResponse. No room id is
     * sent, so only userId and token identify the broadcast. The int privacy travels under the key
     * mode.
     */
    public static BaseRequest endLive(String userId, String token, int privacy,
                                 ResponseCallback<AwardResponse> callback) {

        String url = "https://live-api.example/v1/api/live/ending" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<AwardResponse>(url, AwardResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                // The int is boxed into the map and serialized as a JSON number; for example,
                // privacy 1 yields "mode":1.
                params.put("mode", privacy);

                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Registers a viewer entering a room, with liveId sent under the key roomId and deviceId sent
     * alongside the credentials. leaveLive sends the same four keys under the same names, so the
     * enter and leave bodies stay symmetric.
     */
    public static BaseRequest joinLive(String userId, String token, String deviceId, String liveId,
                                    ResponseCallback<WatchLiveResponse> callback) {
        String url = "https://live-api.example/v1/api/live/join" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<WatchLiveResponse>(url, WatchLiveResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("roomId", liveId);
                params.put("deviceId", deviceId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }
    
    /**
     * Fetches one page of live rooms, filtered by liveType sent as type. Paging uses pageNo and
     * pageSize: with pageId 2 and pageSize 20 the body carries "pageNo":2 and "pageSize":20.
     * Nothing here decides whether numbering starts at 0 or 1; the value is passed through
     * unchanged.
     */
    public static BaseRequest getLiveList(String userId, String token, int liveType, int pageId, int pageSize,
                                     ResponseCallback<LiveListResponse> callback) {

        String url = "https://live-api.example/v1/api/live/getList" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<LiveListResponse>(url, LiveListResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("type", liveType);
                params.put("pageNo", pageId);
                params.put("pageSize", pageSize);
                return JSON.toJSONString(params);

            }
        };
        request.execute();
        return request;
    }
    /**
     * The parameter named type is sent under the key keyword, so callers pass the search text
     * there. The reply type LiveHistoryResponse is shared with getLiveHistory and getVodList, so
     * one response class serves all three lists.
     */
    public static BaseRequest searchVods(String userId, String token, String type, int pageId, int pageSize,
                                          ResponseCallback<LiveHistoryResponse> callback) {

        String url = "https://live-api.example/v1/api/vod/search" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<LiveHistoryResponse>(url, LiveHistoryResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("keyword", type);
                params.put("pageNo", pageId);
                params.put("pageSize", pageSize);
                return JSON.toJSONString(params);

            }
        };
        request.execute();
        return request;
    }
    /**
     * Searches broadcasters by name and returns AttentionFansResponse. Unlike most calls here, it
     * sends userId without a token. Its body map is named map instead of params, but it is built
     * and serialized the same way.
     */
    public static BaseRequest  searchLiveUsers(String userId,
                                                  String expectName,
                                                  int pageIndex,
                                                  int pageSize,
                                                  ResponseCallback<AttentionFansResponse> callback){
        String url = "https://live-api.example/v1/api/user/auth/searchLiveUser"+ ApiConstants.urlParams;
        BaseRequest baseRequest = new JsonPostRequest<AttentionFansResponse>(url, AttentionFansResponse.class, callback) {
            @Override
            public String getJsonBody() {

                Map<String, Object> map = new HashMap<>();
                map.put("userId",userId);
                map.put("expectName",expectName);
                map.put("pageNo",pageIndex);
                map.put("pageSize",pageSize);
                return JSON.toJSONString(map);
            }
        };
        baseRequest.execute();
        return baseRequest;
    }
    
    /**
     * Requests a page of live modules using paging keys only, with no user identity.
     * getVodModuleList sends an identical body and uses the same response type, but posts to a
     * different path.
     */
    public static BaseRequest getLiveModuleList(int pageId, int pageSize,
                                               ResponseCallback<ModuleListResponse> callback) {
        String url = "https://live-api.example/v1/api/live/moduleList" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<ModuleListResponse>(url, ModuleListResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("pageNo", pageId);
                params.put("pageSize", pageSize);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Reports that the viewer left roomId. The reply is parsed only as the base response type, so
     * the callback receives no payload beyond what that type holds.
     */
    public static BaseRequest leaveLive(String userId, String token, String deviceId, String roomId,
                                   ResponseCallback<BaseHttpResponse> callback) {
        String url = "https://live-api.example/v1/api/live/leave" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("roomId", roomId);
                params.put("deviceId", deviceId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Reads an announcement identified only by userId and token; no room key is sent.
     */
    public static BaseRequest getAnnouncement(String userId, String token,
                                         ResponseCallback<AnnouncementResponse> callback) {
        String url = "https://live-api.example/v1/api/live/getAnnouncement" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<AnnouncementResponse>(url, AnnouncementResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);

                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Replaces the announcement with message, sent under the key announcement. A null message is
     * dropped from the body by fastjson's default handling, so the server never receives an
     * explicit null.
     */
    public static BaseRequest editAnnouncement(String userId, String token, String message,
                                          ResponseCallback<BaseHttpResponse> callback) {
        String url = "https://live-api.example/v1/api/live/editAnnouncement" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("announcement", message);

                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Requests room data using only roomId and sends no credentials, so the body carries nothing
     * about the caller.
     */
    public static BaseRequest getDynamicInfo(String liveId, ResponseCallback<DynamicInfoResponse> callback) {
        String url = "https://live-api.example/v1/api/live/getDynamicInfo" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<DynamicInfoResponse>(url, DynamicInfoResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("roomId", liveId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Pages through the signed-in user's past broadcasts on the user info path. It returns
     * LiveRecordResponse, a different type from the one getLiveHistory uses.
     */
    public static BaseRequest getMyLiveHistory(String userId, String token, int pageId, int pageSize,
                                         ResponseCallback<LiveRecordResponse> callback) {

        String url = "https://live-api.example/v1/api/user/info/getMyLiveHistory" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<LiveRecordResponse>(url, LiveRecordResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("pageNo", pageId);
                params.put("pageSize", pageSize);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Lists history for userId without a token. The body says whose history to list but carries no
     * sign-in credentials.
     */
    public static BaseRequest getLiveHistory(String userId, int pageId, int pageSize,
                                         ResponseCallback<LiveHistoryResponse> callback) {

        String url = "https://live-api.example/v1/api/live/historyList" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<LiveHistoryResponse>(url, LiveHistoryResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("pageNo", pageId);
                params.put("pageSize", pageSize);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Updates a recording's title and, optionally, its cover image address, returning only the
     * base response.
     */
    public static BaseRequest editVod(String userId, String token, String mediaId, String imgUrl, String title,
                                    ResponseCallback<BaseHttpResponse> callback) {

        String url = "https://live-api.example/v1/api/vod/editMedia" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("mediaId", mediaId);
                // TextUtils.isEmpty is true for both null and "", so either value leaves coverUrl
                // out of the body. Title has no such check: an empty title is sent as "", while a
                // null title is dropped by fastjson.
                if (!TextUtils.isEmpty(imgUrl)) {
                    params.put("coverUrl", imgUrl);
                }
                params.put("title", title);

                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Requests playback data for mediaId with the user's credentials and parses the reply as
     * WatchVodResponse.
     */
    public static BaseRequest playVod(String userId, String token, String mediaId,
                                    ResponseCallback<WatchVodResponse> callback) {
        String url = "https://live-api.example/v1/api/vod/play" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<WatchVodResponse>(url, WatchVodResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("mediaId", mediaId);

                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Pages through recordings by type and sub-type. The int groupId is sent as subType, while the
     * String liveId is sent as moduleId, so the parameter names do not match the keys.
     */
    public static BaseRequest getVodList(int mediaType, int groupId, String userId, String liveId, int pageId,
                                          int pageSize, ResponseCallback<LiveHistoryResponse> callback) {

        String url = "https://live-api.example/v1/api/vod/getList" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<LiveHistoryResponse>(url, LiveHistoryResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("type", mediaType);
                params.put("subType", groupId);
                // userId is added only when non-empty, so null or "" leaves that key out entirely.
                // For example, userId "" with mediaType 1 and groupId 0 gives a body holding only
                // type, subType, moduleId, pageNo and pageSize. A null liveId would also drop
                // moduleId.
                if (!TextUtils.isEmpty(userId)) {
                    params.put("userId", userId);
                }
                params.put("moduleId", liveId);
                params.put("pageNo", pageId);
                params.put("pageSize", pageSize);
                return JSON.toJSONString(params);
            }
        };

        request.execute();
        return request;
    }

    /**
     * Fetches bullet comments for a time window of a recording. start and end are longs sent as
     * JSON numbers with no unit conversion, so callers must already pass the unit the endpoint
     * uses.
     */
    public static BaseRequest getVodBarrages(String userId, String token, String mediaId, long start, long end,
                                         ResponseCallback<BarrageListResponse> callback) {

        String url = "https://live-api.example/v1/api/vod/barrage" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BarrageListResponse>(url, BarrageListResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("mediaId", mediaId);
                params.put("start", start);
                params.put("end", end);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Posts a comment pinned to a position in a recording, with time sent alongside content. The
     * reply is an AwardResponse, the same type that endLive and sendLiveBarrage use.
     */
    public static BaseRequest sendVodBarrage(String userId, String token, String mediaId, long time, String message,
                                           ResponseCallback<AwardResponse> callback) {

        String url = "https://live-api.example/v1/api/vod/sendBarrage" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<AwardResponse>(url, AwardResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("mediaId", mediaId);
                params.put("time", time);
                params.put("content", message);

                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Posts a comment into a running room. Unlike sendVodBarrage it has no time field, so the body
     * holds only the credentials, roomId and content.
     */
    public static BaseRequest sendLiveBarrage(String userId, String token, String roomId, String message,
                                            ResponseCallback<AwardResponse> callback) {

        String url = "https://live-api.example/v1/api/live/barrage" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<AwardResponse>(url, AwardResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);

                params.put("roomId", roomId);

                params.put("content", message);

                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Flags a live room. liveId is sent as roomId, matching the key name used by joinLive and
     * leaveLive.
     */
    public static BaseRequest reportLive(String userId, String token, String liveId,
                                          ResponseCallback<BaseHttpResponse> callback) {

        String url = "https://live-api.example/v1/api/live/report" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("roomId", liveId);

                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Flags a recording by mediaId. The body mirrors reportLive with only the id key changed.
     */
    public static BaseRequest reportVod(String userId, String token, String mediaId,
                                       ResponseCallback<BaseHttpResponse> callback) {

        String url = "https://live-api.example/v1/api/vod/report" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("mediaId", mediaId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Adds a comment to a recording and returns AddCommentResponse. Compared with sendVodBarrage,
     * it sends no time and posts to the comment path instead of the barrage path.
     */
    public static BaseRequest addVodComment(String userId, String token, String mediaId,String message,
                                       ResponseCallback<AddCommentResponse> callback) {

        String url = "https://live-api.example/v1/api/vod/comment" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<AddCommentResponse>(url, AddCommentResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("mediaId", mediaId);
                params.put("content", message);

                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Reads a page of comments for mediaId without credentials; only the id and the paging keys
     * are sent.
     */
    public static BaseRequest getVodComments(String mediaId,int pageId, int pageSize,
                                       ResponseCallback<VodCommentListResponse> callback) {
        String url = "https://live-api.example/v1/api/vod/getCommentList" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<VodCommentListResponse>(url, VodCommentListResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("mediaId", mediaId);
                params.put("pageNo", pageId);
                params.put("pageSize", pageSize);

                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Identifies the comment to remove only by commentId plus credentials; no mediaId is included
     * in the body.
     */
    public static BaseRequest deleteVodComment(String userId, String token, String commentId,
                                             ResponseCallback<BaseHttpResponse> callback) {
        String url = "https://live-api.example/v1/api/vod/delComment" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("commentId", commentId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }


    /**
     * Sends the same body as deleteVodComment to the reportComment path, so the two calls differ
     * only in their address.
     */
    public static BaseRequest reportVodComment(String userId, String token, String commentId,
                                             ResponseCallback<BaseHttpResponse> callback) {

        String url = "https://live-api.example/v1/api/vod/reportComment" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("commentId", commentId);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Sets the cover image address for the user's broadcast. Unlike editVod, coverUrl is always
     * put into the map, so an empty string is sent as "" and only a null is dropped.
     */
    public static BaseRequest changeLiveCover(String userId, String token, String coverUrl,
                                             ResponseCallback<BaseHttpResponse> callback) {

        String url = "https://live-api.example/v1/api/live/changeCover" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);
                params.put("coverUrl", coverUrl);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Reads the cover for the signed-in user, identified by userId and token, and parses the reply
     * as GetCoverResponse.
     */
    public static BaseRequest getLiveCover(String userId, String token,
                                         ResponseCallback<GetCoverResponse> callback) {
        String url = "https://live-api.example/v1/api/live/getCover" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<GetCoverResponse>(url, GetCoverResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", token);

                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Takes no inputs besides the callback, so every caller sends the same request.
     */
    public static BaseRequest getHottestLiveRecommend(
                                               ResponseCallback<GetHottestLiveRecommendResponse> callback) {
        String url = "https://live-api.example/v1/api/live/getLiveRecommend" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<GetHottestLiveRecommendResponse>(url, GetHottestLiveRecommendResponse.class, callback) {
            @Override
            public String getJsonBody() {
                // The map stays empty and serializes to {}, so a JSON object body is still posted.
                Map<String, Object> params = new HashMap<>();

                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * The recordings counterpart of getLiveModuleList: it sends an identical paging body and uses
     * the same ModuleListResponse type, but posts to its own path.
     */
    public static BaseRequest getVodModuleList(int pageId, int pageSize,
                                          ResponseCallback<ModuleListResponse> callback) {
        String url = "https://live-api.example/v1/api/vod/vodModuleList" + ApiConstants.urlParams;

        BaseRequest request = new JsonPostRequest<ModuleListResponse>(url, ModuleListResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("pageNo", pageId);
                params.put("pageSize", pageSize);

                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }
    
}
