/*
 * Carries a list of ConsumeInfo entries as the result payload of a BaseHttpResponse, null until
 * setResult is called.
 */
package com.pritatra.dreamlive.data.entity.consume;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class ConsumeResponse extends BaseHttpResponse {
    private List<ConsumeInfo> result;

    public List<ConsumeInfo> getResult() {
        return result;
    }

    public void setResult(List<ConsumeInfo> result) {
        this.result = result;
    }
}
