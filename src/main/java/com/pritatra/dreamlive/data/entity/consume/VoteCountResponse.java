/*
 * Carries one VoteCout as the result of a BaseHttpResponse, left null until setResult stores one.
 */
package com.pritatra.dreamlive.data.entity.consume;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class VoteCountResponse extends BaseHttpResponse {
    private VoteCout result;

    public VoteCout getResult() {
        return result;
    }

    public void setResult(VoteCout result) {
        this.result = result;
    }
}
