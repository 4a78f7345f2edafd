/*
 * Typed reply wrapper whose result is a list of ArticleCommentInfo entries, on top of
 * BaseHttpResponse.
 */
package com.pritatra.dreamlive.data.entity.circle;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class ArticleCommentResponse extends BaseHttpResponse {
    private List<ArticleCommentInfo> result;

    public List<ArticleCommentInfo> getResult() {
        return result;
    }

    public void setResult(List<ArticleCommentInfo> result) {
        this.result = result;
    }
}
