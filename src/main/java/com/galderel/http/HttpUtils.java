package com.galderel.http;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Synchronous JSON POST for callers that already run off the main thread.
 */
public class HttpUtils {

    /**
     * Returns the response body, or null when the call fails or the status is not 2xx.
     */
    public static String post(String url, String json) {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(HttpManager.JSON, json)).build();
        try {
            Response response = HttpClient.execute(request);
            // A cancelled call (null response) and a non-2xx status both give null, just as an I/O
            // error does.
            return response != null && response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            // Errors never reach the caller; only the null result reports them.
            e.printStackTrace();
            return null;
        }
    }
}
