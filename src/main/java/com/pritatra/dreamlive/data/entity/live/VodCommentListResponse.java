/*
 * Carries a list of VodCommentInfo entries as the result of a BaseHttpResponse; the list is stored
 * as given.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class VodCommentListResponse extends BaseHttpResponse {
    private List<VodCommentInfo> result;

    public List<VodCommentInfo> getResult() {
        return result;
    }

    public void setResult(List<VodCommentInfo> result) {
        this.result = result;
    }
}
