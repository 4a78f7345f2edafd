/*
 * Carries a list of GiftInfo entries as the result of a BaseHttpResponse; the list is stored as
 * given, without copying.
 */
package com.pritatra.dreamlive.data.entity.consume;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class GiftListResponse extends BaseHttpResponse {
    private List<GiftInfo> result;

    public List<GiftInfo> getResult() {
        return result;
    }

    public void setResult(List<GiftInfo> result) {
        this.result = result;
    }
}
