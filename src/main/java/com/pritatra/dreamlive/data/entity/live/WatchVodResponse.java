/*
 * Carries one VodDetailInfo as the result of a BaseHttpResponse, left null until setResult stores
 * one.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class WatchVodResponse extends BaseHttpResponse {
    private VodDetailInfo result;

    public VodDetailInfo getResult() {
        return result;
    }

    public void setResult(VodDetailInfo result) {
        this.result = result;
    }
}
