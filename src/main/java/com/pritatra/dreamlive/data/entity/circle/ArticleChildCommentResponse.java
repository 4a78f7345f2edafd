/*
 * Typed reply wrapper whose result is a list of ArticleChildCommentInfo entries, on top of
 * BaseHttpResponse.
 */
package com.pritatra.dreamlive.data.entity.circle;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class ArticleChildCommentResponse extends BaseHttpResponse {
    private List<ArticleChildCommentInfo> result;

    public List<ArticleChildCommentInfo> getResult() {
        return result;
    }

    public void setResult(List<ArticleChildCommentInfo> result) {
        this.result = result;
    }
}
