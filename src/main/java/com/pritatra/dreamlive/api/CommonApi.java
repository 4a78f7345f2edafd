/*
 * Wraps the common notice and advertisement endpoints. The notice calls and getAdvertisements
 * build JsonPostRequest subclasses whose getJsonBody serializes the captured arguments, then
 * execute them and return the request, with the ResponseCallback handed to the request's
 * constructor. fetchAdvertisements posts the same advertisement body directly through HttpUtils
 * and returns the parsed AdvResponse, or null.
 */
package com.pritatra.dreamlive.api;

import com.alibaba.fastjson.JSON;
import com.galderel.http.HttpUtils;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.data.entity.common.AdvResponse;
import com.pritatra.dreamlive.data.entity.common.NoticeCommentResponse;
import com.pritatra.dreamlive.data.entity.common.NoticeCountResponse;
import com.pritatra.dreamlive.data.entity.common.NoticeResponse;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.JsonPostRequest;
import com.pritatra.dreamlive.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class CommonApi {

	/**
	 * Asks the server about notices relative to timestamps; the value is sent as the string it
	 * arrives as.
	 */
	public static BaseRequest checkNewNotice(final String userId, final String token, final String timestamps,
											 ResponseCallback<NoticeCountResponse> callback) {
        BaseRequest request = new JsonPostRequest<NoticeCountResponse>("https://api.example/v1/api/common/checkhasnewnotice"
                + ApiConstants.urlParams, NoticeCountResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("userId", userId);
				requestMap.put("token", token);
				requestMap.put("timestamps", timestamps);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Takes the endpoint from the caller's url, so one method serves more than one notice-comment
	 * list.
	 */
	public static BaseRequest getNoticeComments(String url, final String userId, final String token,
												final int pageNo, final int pageSize, final String timestamps,
												ResponseCallback<NoticeCommentResponse> callback) {
        BaseRequest request = new JsonPostRequest<NoticeCommentResponse>(url + ApiConstants.urlParams,
                NoticeCommentResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("userId", userId);
				requestMap.put("token", token);
				requestMap.put("pageNo", pageNo);
				requestMap.put("pageSize", pageSize);
				// Converts timestamps to a JSON number here, so "12345" is sent as 12345, while
				// the other notice calls send it as a string. A null or non-numeric value throws
				// NumberFormatException when getJsonBody runs.
				requestMap.put("timestamps", Long.parseLong(timestamps));
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Pages system notices; here timestamps stays a string in the body.
	 */
	public static BaseRequest getSystemNotices(final String userId, final String token,
											   final int pageNo, final int pageSize, final String timestamps,
											   ResponseCallback<NoticeResponse> callback) {
        BaseRequest request = new JsonPostRequest<NoticeResponse>("https://api.example/v1/api/common/newsysteminfomationlist"
                + ApiConstants.urlParams, NoticeResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("userId", userId);
				requestMap.put("token", token);
				requestMap.put("pageNo", pageNo);
				requestMap.put("pageSize", pageSize);
				requestMap.put("timestamps", timestamps);
                return JSON.toJSONString(requestMap);
            }
        };
		
		request.execute();
		return request;
	}

	/**
	 * Does the same work as getAdvertisements, with the same URL and {"type": type} body, but
	 * returns the result directly. It returns null when the post returns null or the reply does
	 * not parse.
	 */
	public static AdvResponse fetchAdvertisements(int type) {
		AdvResponse data = null;
		Map<String, Object> requestMap = new HashMap<>();
		requestMap.put("type", type);

		String body = JSON.toJSONString(requestMap);
		String url = "https://api.example/v1/apino/common/advertisementlist" + ApiConstants.urlParams;
		Logger.d("HttpUtils", "url:\n" + url);
		String resp = HttpUtils.post(url, body);
		Logger.d("HttpUtils", "resp:" + resp);

		if (resp != null) {
			try {
				// Parse errors are printed and swallowed, leaving data null.
				data = JSON.parseObject(resp, AdvResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Sends the same advertisement request as fetchAdvertisements through the callback path.
	 */
	public static BaseRequest getAdvertisements(final int type, ResponseCallback<AdvResponse> callback) {
        BaseRequest request = new JsonPostRequest<AdvResponse>("https://api.example/v1/apino/common/advertisementlist"
                + ApiConstants.urlParams, AdvResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> requestMap = new HashMap<>();
				requestMap.put("type", type);
                return JSON.toJSONString(requestMap);
            }
        };

		request.execute();
		return request;
	}
}
