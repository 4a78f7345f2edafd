/*
 * Typed reply wrapper that adds a NoticeCountInfo result to BaseHttpResponse.
 */
package com.pritatra.dreamlive.data.entity.common;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class NoticeCountResponse extends BaseHttpResponse {
    private NoticeCountInfo result;

    public NoticeCountInfo getResult() {
        return result;
    }

    public void setResult(NoticeCountInfo result) {
        this.result = result;
    }
}
