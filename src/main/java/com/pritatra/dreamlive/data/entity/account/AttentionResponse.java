/*
 * Typed reply wrapper that adds an AttentionInfo result to the shared BaseHttpResponse fields.
 */
package com.pritatra.dreamlive.data.entity.account;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class AttentionResponse extends BaseHttpResponse {
    private AttentionInfo result;

    public AttentionInfo getResult() {
        return result;
    }

    public void setResult(AttentionInfo result) {
        this.result = result;
    }
}
