/*
 * Carries one StartLiveInfo as the result of a BaseHttpResponse, left null until setResult stores
 * one.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class StartLiveResponse extends BaseHttpResponse {
    private StartLiveInfo result;

    public StartLiveInfo getResult() {
        return result;
    }

    public void setResult(StartLiveInfo result) {
        this.result = result;
    }
}
