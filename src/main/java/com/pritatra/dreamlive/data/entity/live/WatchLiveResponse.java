/*
 * Carries one WatchLiveInfo as the result of a BaseHttpResponse, left null until setResult stores
 * one.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class WatchLiveResponse extends BaseHttpResponse {
    private WatchLiveInfo result;

    public WatchLiveInfo getResult() {
        return result;
    }

    public void setResult(WatchLiveInfo result) {
        this.result = result;
    }
}
