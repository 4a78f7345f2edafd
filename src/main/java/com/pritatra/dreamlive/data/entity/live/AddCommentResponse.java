/*
 * Carries one VodCommentId as the result of a BaseHttpResponse, left null until setResult stores
 * one.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class AddCommentResponse extends BaseHttpResponse {
    private VodCommentId result;

    public VodCommentId getResult() {
        return result;
    }

    public void setResult(VodCommentId result) {
        this.result = result;
    }
}
