/*
 * Typed reply wrapper whose result is a list of NoticeInfo entries, on top of BaseHttpResponse.
 */
package com.pritatra.dreamlive.data.entity.common;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class NoticeResponse extends BaseHttpResponse {
    private List<NoticeInfo> result;

    public List<NoticeInfo> getResult() {
        return result;
    }

    public void setResult(List<NoticeInfo> result) {
        this.result = result;
    }
}
