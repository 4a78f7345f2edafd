/*
 * Typed reply wrapper whose result is a list of RankInfo entries, on top of BaseHttpResponse.
 */
package com.pritatra.dreamlive.data.entity.circle;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class RankResponse extends BaseHttpResponse {
    private List<RankInfo> result;

    public List<RankInfo> getResult() {
        return result;
    }

    public void setResult(List<RankInfo> result) {
        this.result = result;
    }
}
