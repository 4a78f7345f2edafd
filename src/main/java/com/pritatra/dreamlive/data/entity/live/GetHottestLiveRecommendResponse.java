/*
 * Carries one LiveHottestRecommendInfo as the result of a BaseHttpResponse, left null until
 * setResult stores one.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class GetHottestLiveRecommendResponse extends BaseHttpResponse {
    private LiveHottestRecommendInfo result;

    public LiveHottestRecommendInfo getResult() {
        return result;
    }

    public void setResult(LiveHottestRecommendInfo result) {
        this.result = result;
    }
}
