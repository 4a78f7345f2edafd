/*
 * Typed reply wrapper that adds a single AwardInfo result to BaseHttpResponse.
 */
package com.pritatra.dreamlive.data.entity.circle;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class AwardResponse extends BaseHttpResponse {
    private AwardInfo result;

    public AwardInfo getResult() {
        return result;
    }

    public void setResult(AwardInfo result) {
        this.result = result;
    }
}
