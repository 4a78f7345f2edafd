/*
 * Builds and sends the JSON POST calls for modules, themes, comments, reports, honor rolls and
 * collections against one API host. Most methods subclass JsonPostRequest anonymously and override
 * getJsonBody, which puts the captured arguments into a HashMap and serializes it with fastjson.
 * They then call execute and return the request, with the ResponseCallback handed to the request's
 * constructor. A few fetch methods instead call HttpUtils.post directly, log the URL and raw
 * reply, and parse the string themselves, returning null when there is no reply or parsing fails.
 * Every URL gets the shared ApiConstants.urlParams suffix, and each endpoint expects its own key
 * spelling, so "pageno" and "pageNo" are not interchangeable.
 */
package com.pritatra.dreamlive.api;

import com.alibaba.fastjson.JSON;
import com.galderel.http.HttpUtils;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.circle.ArticleChildCommentResponse;
import com.pritatra.dreamlive.data.entity.circle.ArticleCommentResponse;
import com.pritatra.dreamlive.data.entity.circle.ArticleDetailResponse;
import com.pritatra.dreamlive.data.entity.circle.ArticleInfoResponse;
import com.pritatra.dreamlive.data.entity.circle.AudioInfo;
import com.pritatra.dreamlive.data.entity.circle.CollectArticleResponse;
import com.pritatra.dreamlive.data.entity.circle.CommentReplyInfo;
import com.pritatra.dreamlive.data.entity.circle.ModuleDetailResponse;
import com.pritatra.dreamlive.data.entity.circle.ModuleListResponse;
import com.pritatra.dreamlive.data.entity.circle.RankResponse;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.JsonPostRequest;
import com.pritatra.dreamlive.http.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so calls share nothing beyond the constants and the
 * HTTP helpers they use.
 */
public class CircleApi {

	/**
	 * Pages the module list through the callback path: the anonymous subclass keeps pageNo and
	 * pageSize and turns them into lowercase keys when getJsonBody runs, e.g. page 1 of size 20
	 * gives {"pageno":1,"pagesize":20}.
	 */
	public static BaseRequest requestModuleList(final int pageNo, final int pageSize, ResponseCallback<ModuleListResponse> callback) {
		BaseRequest request = new JsonPostRequest<ModuleListResponse>("https://api.example/v1/api/sns/getModuleList"
				+ ApiConstants.urlParams, ModuleListResponse.class, callback) {

			@Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("pageno", pageNo);
                requestMap.put("pagesize", pageSize);
                return JSON.toJSONString(requestMap);
            }
		};
		
		// Runs execute before returning, so callers get back a request that has already been
		// executed rather than one they must start themselves; every callback method in this class
		// ends this way.
		request.execute();
		return request;
	}

	/**
	 * Does the same work as requestModuleList, with the same endpoint and keys, but HttpUtils.post
	 * hands back the reply string directly, so the caller gets the parsed response as the return
	 * value instead of through a callback.
	 */
	public static ModuleListResponse fetchModuleList(final int pageNo, final int pageSize) {
		// Stays null unless a non-null reply parses, so a null result covers both "no reply" and
		// "malformed JSON".
		ModuleListResponse data = null;
		Map<String, Object> requestMap = new HashMap<>();
		requestMap.put("pageno", pageNo);
		requestMap.put("pagesize", pageSize);

		String body = JSON.toJSONString(requestMap);
		String url = "https://api.example/v1/api/sns/getModuleList" + ApiConstants.urlParams;
		// Logs the full URL including the urlParams suffix, and below it the whole raw reply, both
		// under the tag HttpUtils.
		Logger.d("HttpUtils", "url:\n" + url);
		String resp = HttpUtils.post(url, body);
		Logger.d("HttpUtils", "resp:" + resp);

		if (resp != null) {
			try {
				// Any parse exception is printed and swallowed, leaving data null, so the caller
				// cannot tell a parse error from an empty reply.
				data = JSON.parseObject(resp, ModuleListResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return data;
	}

	/**
	 * Looks up one module synchronously with the body {"moduleId": id}, and returns null when the
	 * post gives nothing or the reply fails to parse as ModuleDetailResponse.
	 */
	public static ModuleDetailResponse fetchModuleDetail(String moduleId) {
		ModuleDetailResponse data = null;
		Map<String, Object> requestMap = new HashMap<>();
		requestMap.put("moduleId", moduleId);

		String body = JSON.toJSONString(requestMap);
		String url = "https://api.example/v1/api/sns/getModule" + ApiConstants.urlParams;
		Logger.d("HttpUtils", "url:\n" + url);
		String resp = HttpUtils.post(url, body);
		Logger.d("HttpUtils", "resp:" + resp);

		if (resp != null) {
			try {
				data = JSON.parseObject(resp, ModuleDetailResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return data;
	}

	/**
	 * Posts a new theme. Credentials travel in the JSON body as userId and token rather than in
	 * headers, and the imgUrls list is serialized as a JSON array under the key "imgUrlList".
	 */
	public static BaseRequest createTheme(final String userId,
										  final String token,
										  final String title,
										  final String content,
										  final String moduleId,
										  final List<String> imgUrls,
										  ResponseCallback<BaseHttpResponse> callback) {
		BaseRequest request = new JsonPostRequest<BaseHttpResponse>("https://api.example/v1/api/sns/createTheme"
				+ ApiConstants.urlParams, BaseHttpResponse.class, callback) {

			@Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("userId", userId);
				requestMap.put("token", token);
				requestMap.put("title", title);
				requestMap.put("content", content);
				requestMap.put("moduleId", moduleId);
				requestMap.put("imgUrlList", imgUrls);
                return JSON.toJSONString(requestMap);
            }
		};
		
		request.execute();
		return request;
	}

	/**
	 * Deletes the theme named by themeId, using the same userId and token body fields as the other
	 * write calls in this class.
	 */
	public static BaseRequest deleteTheme(final String userId,
                                          final String token,
                                          final String themeId,
                                          ResponseCallback<BaseHttpResponse> callback) {
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>("https://api.example/v1/api/sns/deleteTheme"
                + ApiConstants.urlParams, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("userId", userId);
                requestMap.put("token", token);
                requestMap.put("themeId", themeId);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Takes no parameters, so the body is the fixed empty object "{}" instead of a serialized map.
	 */
	public static BaseRequest getRecommendThemeList(ResponseCallback<ArticleInfoResponse> callback) {
		BaseRequest request = new JsonPostRequest<ArticleInfoResponse>("https://api.example/v1/api/sns/getRecommendThemeList"
				+ ApiConstants.urlParams, ArticleInfoResponse.class, callback) {

			@Override
            public String getJsonBody() {
                return "{}";
            }
		};
		
		request.execute();
		return request;
	}

	/**
	 * Uses the camel-case keys "pageNo" and "pageSize", unlike getThemeList and the module-list
	 * calls, which send "pageno" and "pagesize". Each endpoint must keep the spelling it already
	 * receives here.
	 */
	public static BaseRequest getUserThemeList(final int pageNo, final int pageSize, final String userId, ResponseCallback<ArticleInfoResponse> callback) {
        BaseRequest request = new JsonPostRequest<ArticleInfoResponse>("https://api.example/v1/api/sns/getUserThemeList"
                + ApiConstants.urlParams, ArticleInfoResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("pageNo", pageNo);
				requestMap.put("pageSize", pageSize);
				requestMap.put("userId", userId);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Fetches a module's top themes synchronously and returns null on failure, the same way
	 * fetchModuleList does.
	 */
	public static ArticleInfoResponse fetchTopThemeList(String moduleId) {
		ArticleInfoResponse data = null;
		Map<String, Object> requestMap = new HashMap<>();
		requestMap.put("moduleId", moduleId);

		String body = JSON.toJSONString(requestMap);
		String url = "https://api.example/v1/api/sns/getTopThemeList" + ApiConstants.urlParams;
		Logger.d("HttpUtils", "url:\n" + url);
		String resp = HttpUtils.post(url, body);
		Logger.d("HttpUtils", "resp:" + resp);

		if (resp != null) {
			try {
				data = JSON.parseObject(resp, ArticleInfoResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Pages the themes of one module. getArticleList posts to the same endpoint with two extra
	 * keys, so this body is a subset of that one.
	 */
	public static BaseRequest getThemeList(final int pageNo, final int pageSize, final String moduleId, ResponseCallback<ArticleInfoResponse> callback) {
        BaseRequest request = new JsonPostRequest<ArticleInfoResponse>("https://api.example/v1/api/sns/getThemeList"
                + ApiConstants.urlParams, ArticleInfoResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("pageno", pageNo);
				requestMap.put("pagesize", pageSize);
				requestMap.put("moduleId", moduleId);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * getThemeList with a sort order (1 newest, 2 hottest) and an optional keyword ("" = all).
	 */
	public static BaseRequest getArticleList(final int pageNo, final int pageSize, final String moduleId, final int sortType, final String keyword, ResponseCallback<ArticleInfoResponse> callback) {
        BaseRequest request = new JsonPostRequest<ArticleInfoResponse>("https://api.example/v1/api/sns/getThemeList"
                + ApiConstants.urlParams, ArticleInfoResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("pageno", pageNo);
				requestMap.put("pagesize", pageSize);
				requestMap.put("moduleId", moduleId);
				requestMap.put("sortType", sortType);
				// fastjson's default serialization leaves out map entries whose value is null, so
				// a null keyword is dropped from the body rather than sent as null.
				requestMap.put("keyword", keyword);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Searches themes by keyword across all modules, since no moduleId is sent, and uses the
	 * camel-case paging keys.
	 */
	public static BaseRequest searchThemeList(final int pageNo, final int pageSize, final String keyword, ResponseCallback<ArticleInfoResponse> callback) {
        BaseRequest request = new JsonPostRequest<ArticleInfoResponse>("https://api.example/v1/api/sns/searchThemeList"
                + ApiConstants.urlParams, ArticleInfoResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("pageNo", pageNo);
				requestMap.put("pageSize", pageSize);
				requestMap.put("keyword", keyword);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Loads one theme's detail. userId is sent alongside themeId, but unlike the write calls, no
	 * token is sent.
	 */
	public static BaseRequest getTheme(final String userId, final String themeId, ResponseCallback<ArticleDetailResponse> callback) {
        BaseRequest request = new JsonPostRequest<ArticleDetailResponse>("https://api.example/v1/api/sns/getTheme"
                + ApiConstants.urlParams, ArticleDetailResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("userId", userId);
				requestMap.put("themeId", themeId);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Pages the comments of a theme; type is passed through unchanged as an integer.
	 */
	public static BaseRequest getCommentList(final int pageNo, final int pageSize, final String themeId, final int type, ResponseCallback<ArticleCommentResponse> callback) {
        BaseRequest request = new JsonPostRequest<ArticleCommentResponse>("https://api.example/v1/api/sns/getCommentList"
                + ApiConstants.urlParams, ArticleCommentResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("pageNo", pageNo);
				requestMap.put("pageSize", pageSize);
				requestMap.put("themeId", themeId);
				requestMap.put("type", type);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Pages the replies under one comment, keyed by commentId rather than themeId.
	 */
	public static BaseRequest getChildCommentList(final int pageNo, final int pageSize, final String commentId, ResponseCallback<ArticleChildCommentResponse> callback) {
        BaseRequest request = new JsonPostRequest<ArticleChildCommentResponse>("https://api.example/v1/api/sns/getChildCommentList"
                + ApiConstants.urlParams, ArticleChildCommentResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("pageNo", pageNo);
				requestMap.put("pageSize", pageSize);
				requestMap.put("commentId", commentId);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Deletes one comment by commentId, using the same userId and token body shape as deleteTheme.
	 */
	public static BaseRequest deleteComment(final String userId, final String token, final String commentId, ResponseCallback<BaseHttpResponse> callback) {
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>("https://api.example/v1/api/sns/deleteComment"
                + ApiConstants.urlParams, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("userId", userId);
				requestMap.put("token", token);
				requestMap.put("commentId", commentId);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Sends a report with type and objectId passed through unchanged; nothing here checks that the
	 * two agree.
	 */
	public static BaseRequest reportContent(final String userId, final String token, final int type, final String objectId, ResponseCallback<BaseHttpResponse> callback) {
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>("https://api.example/v1/api/sns/report"
                + ApiConstants.urlParams, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("userId", userId);
				requestMap.put("token", token);
				requestMap.put("type", type);
				requestMap.put("objectId", objectId);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Takes its endpoint from the caller's url, so one builder serves more than one
	 * comment-posting path; urlParams is still appended.
	 */
	public static BaseRequest publishComment(String url, final String userId, final String token,
											 final CommentReplyInfo replyInfo, final String content,
											 final List<String> imgUrls, final AudioInfo audio,
											 ResponseCallback<BaseHttpResponse> callback) {
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url + ApiConstants.urlParams,
                BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("userId", userId);
				requestMap.put("token", token);
				// Type 1 targets a theme and sends only themeId. Any other type sends toId and
				// commentId instead, so a body never holds both. For example, type 1 with theme
				// "t9" yields "themeId":"t9". replyInfo must be non-null, or getJsonBody throws a
				// NullPointerException when it runs.
				if (replyInfo.getType() == 1) {
					requestMap.put("themeId", replyInfo.getThemeId());
				} else {
					requestMap.put("toId", replyInfo.getToId());
					requestMap.put("commentId", replyInfo.getCommentId());
				}
				requestMap.put("content", content);
				requestMap.put("imgUrlList", imgUrls);
				// fastjson serializes the AudioInfo as a nested object from its bean getters; a
				// null audio is dropped from the map output.
				requestMap.put("audio", audio);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Lives under a different path prefix from the sns calls and sends no user credentials, only
	 * the paging fields and type.
	 */
	public static BaseRequest getPopularityHonorRoll(final int pageNo, final int pageSize, final int type, ResponseCallback<RankResponse> callback) {
        BaseRequest request = new JsonPostRequest<RankResponse>("https://api.example/v1/apino/consume/popularityhonorroll"
                + ApiConstants.urlParams, RankResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("pageNo", pageNo);
				requestMap.put("pageSize", pageSize);
				requestMap.put("type", type);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Ranks gift senders for one anchorId, using the same paging and type keys as
	 * getPopularityHonorRoll plus anchorId.
	 */
	public static BaseRequest getGiftSendHonorRoll(final String anchorId, final int pageNo, final int pageSize, final int type, ResponseCallback<RankResponse> callback) {
        BaseRequest request = new JsonPostRequest<RankResponse>("https://api.example/v1/apino/consume/giftsendhonorroll"
                + ApiConstants.urlParams, RankResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("pageNo", pageNo);
				requestMap.put("pageSize", pageSize);
				requestMap.put("type", type);
				requestMap.put("anchorId", anchorId);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Adds a theme to the user's collection. Removing it goes through cancelCollection, which
	 * takes a collectionId rather than this themeId, so the caller needs the collection's own id.
	 */
	public static BaseRequest addThemeToCollection(final String userId, final String token, final String themeId, ResponseCallback<BaseHttpResponse> callback) {
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>("https://api.example/v1/api/user/collection/addTheme"
                + ApiConstants.urlParams, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("userId", userId);
				requestMap.put("token", token);
				requestMap.put("themeId", themeId);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	public static BaseRequest cancelCollection(final String userId, final String token, final String collectionId, ResponseCallback<BaseHttpResponse> callback) {
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>("https://api.example/v1/api/user/collection/cancel"
                + ApiConstants.urlParams, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("userId", userId);
				requestMap.put("token", token);
				requestMap.put("collectionId", collectionId);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Pages the user's collection list; unlike most paged reads, it also sends the token.
	 */
	public static BaseRequest getCollectionList(final String userId, final String token,
												final int pageNo, final int pageSize,
												ResponseCallback<CollectArticleResponse> callback) {
        BaseRequest request = new JsonPostRequest<CollectArticleResponse>("https://api.example/v1/api/user/collection/getCollectionList"
                + ApiConstants.urlParams, CollectArticleResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("userId", userId);
				requestMap.put("token", token);
				requestMap.put("pageNo", pageNo);
				requestMap.put("pageSize", pageSize);
                return JSON.toJSONString(requestMap);
            }
        };

		request.execute();
		return request;
	}
}
