package com.pritatra.dreamlive.data.db;

import com.orm.SugarRecord;

/**
 * An article the user has opened, so lists can grey its title (column THEME_ID).
 */
public class ArticleReadInfo extends SugarRecord {
    /**
     * Sugar ORM stores this as THEME_ID; lookups must use that column name.
     */
    private String themeId;

    public ArticleReadInfo() {
    }

    public ArticleReadInfo(String themeId) {
        this.themeId = themeId;
    }
}
