/*
 * Typed reply wrapper whose result is a list of AdvInfo entries, on top of BaseHttpResponse.
 */
package com.pritatra.dreamlive.data.entity.common;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class AdvResponse extends BaseHttpResponse {
    private List<AdvInfo> result;

    public List<AdvInfo> getResult() {
        return result;
    }

    public void setResult(List<AdvInfo> result) {
        this.result = result;
    }
}
