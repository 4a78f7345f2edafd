/*
 * Carries a list of LiveListInfo entries as the result of a BaseHttpResponse, null until setResult
 * is called.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class LiveListResponse extends BaseHttpResponse {
    private List<LiveListInfo> result;

    public List<LiveListInfo> getResult() {
        return result;
    }

    public void setResult(List<LiveListInfo> result) {
        this.result = result;
    }
}
