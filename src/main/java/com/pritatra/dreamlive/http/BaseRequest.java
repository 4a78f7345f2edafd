/*
 * Runs one HTTP request on a network thread and delivers its outcome on the main thread. execute()
 * picks GET, JSON POST or form POST from the request type and passes HttpManager a callback that
 * routes to handleFailure or handleResponse. Those methods wrap data or error details in a
 * ResultHolder and post it to a shared main-looper handler. The handler calls the
 * ResponseCallback. The finished flag is checked on both threads and is set by cancel(), so a
 * request reaches its callback at most once, and a cancel made before delivery suppresses the
 * callback.
 */
package com.pritatra.dreamlive.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.galderel.http.HttpManager;
import com.pritatra.dreamlive.util.Logger;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply headers and bodies by overriding getHeaders, getJsonBody and getFormParams,
 * all of which return null here.
 */
public class BaseRequest<Result> {
    public enum ReqType {
        REQ_GET, REQ_POST_JSON, REQ_POST_FORM
    }

    private ReqType type;
    private String url;
    /**
     * Atomic because network callback threads read it while the main thread and cancel() write it.
     */
    private AtomicBoolean finished = new AtomicBoolean(false);
    private Class<Result> resultType;
    private ResponseCallback<Result> callback;
    private String tag;

    /**
     * One handler is shared by every request, created on first use.
     */
    private static ResultHandler mainHandler;

    /**
     * Synchronized on the class because first use can come from several network threads at once.
     */
    private static Handler getHandler() {
        synchronized (BaseRequest.class) {
            if (mainHandler == null) {
                mainHandler = new ResultHandler();
            }
            return mainHandler;
        }
    }

    public BaseRequest(ReqType type, String url, Class<Result> resultType, ResponseCallback<Result> callback) {
        this.type = type;
        this.resultType = resultType;
        this.url = url;
        this.callback = callback;
        // The instance hash as a string tags the HTTP call, so cancel() can ask HttpManager to
        // drop exactly this request.
        tag = "" + hashCode();
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public String getJsonBody() {
        return null;
    }

    public Map<String, String> getFormParams() {
        return null;
    }

    /**
     * A null type falls back to GET, so a request built without a type still runs.
     */
    public void execute() {
        if (type == null || type == ReqType.REQ_GET) {
            executeGet();
        } else if (type == ReqType.REQ_POST_JSON) {
            executeJsonPost(getJsonBody());
        } else if (type == ReqType.REQ_POST_FORM) {
            executeFormPost(getFormParams());
        }
    }

    /**
     * The flag is set before the network cancel, so a response already on its way is ignored by
     * both finished checks.
     */
    public void cancel() {
        finished.set(true);
        HttpManager.cancel(tag);
    }

    public void markFinished() {
        finished.set(true);
    }

    public boolean isFinished() {
        return finished.get();
    }

    private void executeGet() {
        Logger.d("BaseRequest", String.format("request info:\nurl : %s", url));
        HttpManager.get(url, getHeaders(), tag, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handleFailure(request, e);
            }

            @Override
            public void onResponse(Response response) {
                handleResponse(response);
            }
        });
    }

    private void executeFormPost(Map<String, String> formParams) {
        Logger.d("BaseRequest", String.format("request info:\nurl : %s\nform params:%s", url, JSON.toJSONString(formParams)));
        HttpManager.postForm(url, getHeaders(), formParams, tag, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handleFailure(request, e);
            }

            @Override
            public void onResponse(Response response) {
                handleResponse(response);
            }
        });
    }

    private void executeJsonPost(String requestBody) {
        Logger.d("BaseRequest", String.format("request info:\nurl : %s\nrequestBody:%s", url, requestBody));
        HttpManager.postJson(url, getHeaders(), requestBody, tag, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handleFailure(request, e);
            }

            @Override
            public void onResponse(Response response) {
                handleResponse(response);
            }
        });
    }

    /**
     * Runs on a network thread, from a transport failure or an unreadable body, and posts what 2
     * carrying ERROR_NETWORK and the exception message.
     */
    private void handleFailure(Request request, IOException e) {
        if (!isFinished()) {
            ResultHolder<Result> holder = new ResultHolder<Result>(this, null, ErrorType.ERROR_NETWORK, e.getMessage());
            Message msg = getHandler().obtainMessage(2);
            msg.obj = holder;
            msg.sendToTarget();
        }
    }

    private void handleResponse(Response response) {
        if (!isFinished()) {
            String result = null;
            try {
                // A body read failure is delivered as a network failure.
                result = response.body() != null ? response.body().string() : null;
            } catch (IOException e) {
                e.printStackTrace();
                handleFailure(response.request(), e);
                return;
            }
            Logger.d("BaseRequest", url + "\nResponse info:\nStatus code :" + response.code() + "\nResult :\n" + result);
            // Only 2xx statuses take this branch. For anything else, such as a 404, the raw body
            // text becomes the failure message with ERROR_HTTP_STATUS_FAIL.
            if (response.isSuccessful()) {
                ResultHolder<Result> holder;
                int what = 1;
                // String results are passed through raw; any other type is parsed from JSON, and a
                // body that doesn't parse is delivered as a failure.
                if (resultType == String.class) {
                    // This unchecked cast holds only because resultType was just checked to be
                    // String.
                    holder = new ResultHolder<Result>(this, (Result) result, null, null);
                } else {
                    try {
                        Result data = JSON.parseObject(result, resultType);
                        holder = new ResultHolder<Result>(this, data, null, null);
                    } catch (RuntimeException e) {
                        holder = new ResultHolder<Result>(this, null, ErrorType.ERROR_UNKNOWN, e.getMessage());
                        what = 2;
                    }
                }
                Message msg = getHandler().obtainMessage(what);
                msg.obj = holder;
                msg.sendToTarget();
            } else {
                ResultHolder<Result> holder = new ResultHolder<Result>(this, null, ErrorType.ERROR_HTTP_STATUS_FAIL, result);
                Message msg = getHandler().obtainMessage(2);
                msg.obj = holder;
                msg.sendToTarget();
            }
        }
    }

    // Delivers results on the main thread: what 1 is success, what 2 is failure
    private static class ResultHandler extends Handler {
        public ResultHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // The finished check runs again here because a cancel can arrive after the message was
            // posted. The request is marked finished even when it has no callback.
            super.handleMessage(msg);
            if (msg.what == 1) {
                ResultHolder<Object> holder = (ResultHolder)msg.obj;
                BaseRequest request = holder.request;
                if (request.callback != null && !request.isFinished()) {
                    request.callback.onSuccess(holder.data);
                }
                request.markFinished();
            } else if (msg.what == 2) {
                ResultHolder<Object> holder = (ResultHolder)msg.obj;
                BaseRequest request = holder.request;
                if (request.callback != null && !request.isFinished()) {
                    request.callback.onFailure(holder.errorType, holder.message);
                }
                request.markFinished();
            }
        }
    }

    /**
     * Carries the request along with the result, so the static handler can reach that request's
     * callback and flag.
     */
    private static class ResultHolder<Result> {
        final BaseRequest request;
        final Result data;
        ErrorType errorType;
        String message;

        public ResultHolder(BaseRequest request, Result data, ErrorType errorType, String message) {
            this.request = request;
            this.data = data;
            this.errorType = errorType;
            this.message = message;
        }
    }
}
