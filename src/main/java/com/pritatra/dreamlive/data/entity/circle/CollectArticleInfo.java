/*
 * Wraps one collected article under the field name theme, holding it as an ArticleInfo.
 */
package com.pritatra.dreamlive.data.entity.circle;

/**
 * A collected article.
 */
public class CollectArticleInfo {
    private ArticleInfo theme;

    public ArticleInfo getTheme() {
        return theme;
    }

    public void setTheme(ArticleInfo theme) {
        this.theme = theme;
    }
}
