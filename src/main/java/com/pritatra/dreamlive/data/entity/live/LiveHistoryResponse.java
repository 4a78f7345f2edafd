/*
 * Carries a list of LiveHistoryInfo entries as the result of a BaseHttpResponse; the list is
 * stored as given.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class LiveHistoryResponse extends BaseHttpResponse {
    private List<LiveHistoryInfo> result;

    public List<LiveHistoryInfo> getResult() {
        return result;
    }

    public void setResult(List<LiveHistoryInfo> result) {
        this.result = result;
    }
}
