/*
 * Carries a list of LiveRecordInfo entries as the result of a BaseHttpResponse, null until
 * setResult is called.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class LiveRecordResponse extends BaseHttpResponse {
    private List<LiveRecordInfo> result;

    public List<LiveRecordInfo> getResult() {
        return result;
    }

    public void setResult(List<LiveRecordInfo> result) {
        this.result = result;
    }
}
