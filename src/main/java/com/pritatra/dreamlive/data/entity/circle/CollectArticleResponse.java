/*
 * Typed reply wrapper whose result is a list of CollectArticleInfo entries, on top of
 * BaseHttpResponse.
 */
package com.pritatra.dreamlive.data.entity.circle;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class CollectArticleResponse extends BaseHttpResponse {
    private List<CollectArticleInfo> result;

    public List<CollectArticleInfo> getResult() {
        return result;
    }

    public void setResult(List<CollectArticleInfo> result) {
        this.result = result;
    }
}
