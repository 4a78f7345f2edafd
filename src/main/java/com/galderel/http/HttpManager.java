/*
 * Each public method builds a Request.Builder through newBuilder, which sets the URL, tag and
 * headers. It then adds the HTTP method and body, and hands the builder to enqueue, which starts
 * the call on the client held by HttpClient. Because the same client runs these calls and the ones
 * made through HttpClient.execute, cancel(tag) reaches tagged calls from both paths.
 */
package com.galderel.http;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

/**
 * Asynchronous GET and POST calls on the shared client; the callback runs on OkHttp's thread.
 * Each call carries a tag, so cancel(tag) stops it.
 */
public class HttpManager {
    /**
     * HttpUtils.post uses this too, so both JSON paths send the same content type.
     */
    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static void get(String url, Map<String, String> headers, String tag, Callback callback) {
        enqueue(newBuilder(url, headers, tag).get(), callback);
    }

    public static void postJson(String url, Map<String, String> headers, String json, String tag, Callback callback) {
        enqueue(newBuilder(url, headers, tag).post(RequestBody.create(JSON, json)), callback);
    }

    public static void postForm(String url, Map<String, String> headers, Map<String, String> formParams, String tag, Callback callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // A null map adds no fields and still sends a form body.
        if (formParams != null) {
            for (Map.Entry<String, String> param : formParams.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
        }
        enqueue(newBuilder(url, headers, tag).post(form.build()), callback);
    }

    public static void cancel(String tag) {
        HttpClient.getClient().cancel(tag);
    }

    private static Request.Builder newBuilder(String url, Map<String, String> headers, String tag) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        // header() replaces an earlier value of the same name, so each map key yields one header
        // line; a null map adds none.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder;
    }

    /**
     * build() runs here, so a malformed URL or a missing value fails on the caller's thread before
     * anything is queued.
     */
    private static void enqueue(Request.Builder builder, Callback callback) {
        HttpClient.getClient().newCall(builder.build()).enqueue(callback);
    }
}
