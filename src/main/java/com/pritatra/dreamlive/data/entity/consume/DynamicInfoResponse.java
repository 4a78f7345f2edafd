/*
 * Carries one DynamicInfo as the result of a BaseHttpResponse, left null until setResult stores
 * one.
 */
package com.pritatra.dreamlive.data.entity.consume;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class DynamicInfoResponse extends BaseHttpResponse {
    private DynamicInfo result;

    public DynamicInfo getResult() {
        return result;
    }

    public void setResult(DynamicInfo result) {
        this.result = result;
    }
}
