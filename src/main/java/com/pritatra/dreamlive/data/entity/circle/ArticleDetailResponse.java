/*
 * Typed reply wrapper that adds a single ArticleDetail result to BaseHttpResponse.
 */
package com.pritatra.dreamlive.data.entity.circle;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class ArticleDetailResponse extends BaseHttpResponse {
    private ArticleDetail result;

    public ArticleDetail getResult() {
        return result;
    }

    public void setResult(ArticleDetail result) {
        this.result = result;
    }
}
