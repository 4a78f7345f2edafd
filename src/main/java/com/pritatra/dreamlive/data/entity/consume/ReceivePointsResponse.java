/*
 * Carries one ReceivePointsInfo as the result of a BaseHttpResponse, left null until setResult
 * stores one.
 */
package com.pritatra.dreamlive.data.entity.consume;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class ReceivePointsResponse extends BaseHttpResponse {
    private ReceivePointsInfo result;

    public ReceivePointsInfo getResult() {
        return result;
    }

    public void setResult(ReceivePointsInfo result) {
        this.result = result;
    }
}
