/*
 * Carries a list of VoteConfigInfo entries as the result of a BaseHttpResponse, null until
 * setResult is called.
 */
package com.pritatra.dreamlive.data.entity.consume;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class VoteConfigResponse extends BaseHttpResponse {
    private List<VoteConfigInfo> result;

    public List<VoteConfigInfo> getResult() {
        return result;
    }

    public void setResult(List<VoteConfigInfo> result) {
        this.result = result;
    }
}
