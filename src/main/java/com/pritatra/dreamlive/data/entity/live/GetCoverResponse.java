/*
 * Carries one CoverInfo as the result of a BaseHttpResponse, left null until setResult stores one.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class GetCoverResponse extends BaseHttpResponse {
    private CoverInfo result;

    public CoverInfo getResult() {
        return result;
    }

    public void setResult(CoverInfo result) {
        this.result = result;
    }
}
