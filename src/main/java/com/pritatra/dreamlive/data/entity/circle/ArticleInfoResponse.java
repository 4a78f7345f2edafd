/*
 * Typed reply wrapper whose result is a list of ArticleInfo entries, on top of BaseHttpResponse.
 */
package com.pritatra.dreamlive.data.entity.circle;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class ArticleInfoResponse extends BaseHttpResponse {
    private List<ArticleInfo> result;

    public List<ArticleInfo> getResult() {
        return result;
    }

    public void setResult(List<ArticleInfo> result) {
        this.result = result;
    }
}
