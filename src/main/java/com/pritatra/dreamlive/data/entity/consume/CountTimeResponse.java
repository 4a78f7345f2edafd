/*
 * Carries one CountTimeInfo as the result of a BaseHttpResponse, left null until setResult stores
 * one.
 */
package com.pritatra.dreamlive.data.entity.consume;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class CountTimeResponse extends BaseHttpResponse {
    private CountTimeInfo result;

    public CountTimeInfo getResult() {
        return result;
    }

    public void setResult(CountTimeInfo result) {
        this.result = result;
    }
}
