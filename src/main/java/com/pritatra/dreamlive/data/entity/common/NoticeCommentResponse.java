/*
 * Typed reply wrapper whose result is a list of NoticeCommentInfo entries, on top of
 * BaseHttpResponse.
 */
package com.pritatra.dreamlive.data.entity.common;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class NoticeCommentResponse extends BaseHttpResponse {
    private List<NoticeCommentInfo> result;

    public List<NoticeCommentInfo> getResult() {
        return result;
    }

    public void setResult(List<NoticeCommentInfo> result) {
        this.result = result;
    }
}
