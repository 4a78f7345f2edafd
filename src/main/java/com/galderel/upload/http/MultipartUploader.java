/*
 * Sends one file as a multipart form POST, with the UploadInfo's form parameters as leading fields
 * and the file under the field name "file". The body is wrapped in ProgressRequestBody so the
 * listener sees bytes as they are written. It returns the response body text. A null response is
 * thrown as a "Cancelled" IOException, and a non-2xx status as an IOException carrying the
 * response description.
 */
package com.galderel.upload.http;

import android.text.TextUtils;

import com.galderel.http.HttpClient;
import com.galderel.upload.UploadInfo;
import com.galderel.upload.callback.ProgressListener;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class MultipartUploader extends Uploader {

    @Override
    public String upload(UploadInfo info, ProgressListener listener) throws IOException {
        // getFileName is used as a path on disk as well as for the part's filename.
        File file = new File(info.getFileName());

        MultipartBuilder multipartBuilder = new MultipartBuilder()
                .type(MultipartBuilder.FORM);
        Map<String, String> extraMap = info.getFormParams();
        if (extraMap != null && !extraMap.isEmpty()) {
            for (Map.Entry<String, String> extra : extraMap.entrySet()) {
                multipartBuilder.addFormDataPart(extra.getKey(), extra.getValue());
            }
        }
        String type = info.getMimeType();
        // An empty or null MIME type is replaced by an empty string so that MediaType.parse and the
        // Content-Type header get a value to work on.
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        // The file is streamed from disk when the body is written, not read here.
        RequestBody requestBody = RequestBody.create(MediaType.parse(type), file);
        multipartBuilder
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + file.getName() + "\""),
                        requestBody);

        requestBody = multipartBuilder.build();
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, listener);

        Request request = new Request.Builder()
                .tag(tagFor(info))
                .url(info.getUrl())
                .header("Content-Type", type)
                .post(progressRequestBody)
                .build();


        Response response = HttpClient.execute(request);

        // HttpClient.execute returning null is treated as a cancelled request.
        if (response == null) {
            throw new IOException("Cancelled");
        } else if (!response.isSuccessful()) {
            // The body is closed before throwing so the connection is released.
            response.body().close();
            throw new IOException(response.toString());
        } else {
            return response.body().string();
        }
    }

    private String tagFor(UploadInfo uploadInfo) {
        // The tag joins the id with the file name's hashCode through +, so the result depends on
        // the type getId returns.
        return uploadInfo.getId() + uploadInfo.getFileName().hashCode();
    }
}
