/*
 * Carries a list of BarrageInfo entries as the result of a BaseHttpResponse, null until setResult
 * is called.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class BarrageListResponse extends BaseHttpResponse {
    private List<BarrageInfo> result;

    public List<BarrageInfo> getResult() {
        return result;
    }

    public void setResult(List<BarrageInfo> result) {
        this.result = result;
    }
}
