package com.galderel.http;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Holds the one OkHttpClient that every request of the app goes through.
 */
public class HttpClient {
    /**
     * Every call shares this client, so HttpManager.cancel(tag) also reaches tagged calls started
     * through execute.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Runs the request on the calling thread. Returns null when the call was cancelled through its
     * tag (HttpManager.cancel) before or while it ran.
     */
    public static Response execute(Request request) throws IOException {
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            // Cancellation is checked again after a response arrived, so a call cancelled at the
            // last moment still yields null.
            return call.isCanceled() ? null : response;
        } catch (IOException e) {
            if (call.isCanceled()) {
                return null;
            }
            throw e;
        }
    }
}
