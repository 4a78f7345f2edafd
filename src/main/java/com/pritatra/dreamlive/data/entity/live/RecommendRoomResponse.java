/*
 * Carries one RecommendInfo as the result of a BaseHttpResponse, left null until setResult stores
 * one.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class RecommendRoomResponse extends BaseHttpResponse {
    private RecommendInfo result;

    public RecommendInfo getResult() {
        return result;
    }

    public void setResult(RecommendInfo result) {
        this.result = result;
    }
}
