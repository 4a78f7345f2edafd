/*
 * A JSON POST request that sends a User-Agent header and wraps the caller's callback. A successful
 * response is passed to the caller first. If the result is a BaseHttpResponse whose code
 * ResponseCodes marks as session-expired, the stored user info is deleted, the session is cleared
 * and a LogoutEvent is posted. Failures are simply forwarded.
 */
package com.pritatra.dreamlive.http;

import com.pritatra.dreamlive.api.ApiConstants;
import com.pritatra.dreamlive.data.db.DbUtil;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.event.LogoutEvent;
import com.pritatra.dreamlive.global.UserSession;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class JsonPostRequest<Result> extends BaseRequest {
    public JsonPostRequest(String url, Class<Result> resultType, final ResponseCallback<Result> callback) {
        // The wrapper is built inline because super() must be the first call. The caller's
        // callback may be null.
        super(ReqType.REQ_POST_JSON, url, resultType, new ResponseCallback<Result>() {

            @Override
            public void onSuccess(Result data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                // Clear the logged-in user when the server reports an expired session
                if (data instanceof BaseHttpResponse) {
                    // The logout happens only while a user is logged in, so repeated expired
                    // responses clear the data and post LogoutEvent only once.
                    if (ResponseCodes.isSessionExpired(Integer.valueOf(((BaseHttpResponse) data).getCode()))) {
                        if (UserSession.getInstance().isLoggedIn()) {
                            DbUtil.deleteAllUserInfo();
                            UserSession.getInstance().setUserInfo(null);
                            EventBus.getDefault().post(new LogoutEvent());
                        }
                    }
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorType, errorMessage);
                }
            }
        });
    }

    /**
     * Replaces the base class's null headers, so every request built from this class sends the
     * app's User-Agent.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", ApiConstants.userAgent);
        return headers;
    }
}
