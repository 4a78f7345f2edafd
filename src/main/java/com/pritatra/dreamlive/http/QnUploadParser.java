/*
 * Turns an upload service's JSON reply into an Outcome. The upload counts as successful when the
 * reply carries a non-empty key, and that key is also returned as the message.
 */
package com.pritatra.dreamlive.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galderel.upload.resolver.Outcome;
import com.galderel.upload.resolver.Resolver;
import com.pritatra.dreamlive.data.entity.image.UploadFileQNResponse;

public class QnUploadParser extends Resolver {
    @Override
    public Outcome resolve(String content) throws Exception {
        final UploadFileQNResponse response = JSON.parseObject(content, UploadFileQNResponse.class);
        return new Outcome<UploadFileQNResponse>(response) {
            @Override
            public boolean isSuccess() {
                // An empty or null key means failure.
                return !TextUtils.isEmpty(response.getKey());
            }

            @Override
            public String getMessage() {
                return response.getKey();
            }
        };
    }
}
