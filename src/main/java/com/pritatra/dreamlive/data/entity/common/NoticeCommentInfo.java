/*
 * Holds one notice about a comment or an @ mention on an article: its kind, the article id and
 * title, a time and the comment that caused it. The comment and childComment fields hold different
 * kinds; type selects which one a caller should read.
 */
package com.pritatra.dreamlive.data.entity.common;

import com.pritatra.dreamlive.data.entity.circle.ArticleChildCommentInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleCommentInfo;

/**
 * A comment or @ notice: type 1 is a comment on my article, otherwise a reply.
 */
public class NoticeCommentInfo {
    /**
     * Type 1 marks a comment on the user's own article, so comment is the field to read. Any other
     * value is a reply, which points to childComment.
     */
    private int type;
    private String themeId;
    private String themeTitle;
    private long time;
    /**
     * Filled for type 1 notices; it may be null otherwise.
     */
    private ArticleCommentInfo comment;
    /**
     * Filled for reply notices; it may be null when type is 1.
     */
    private ArticleChildCommentInfo childComment;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public ArticleCommentInfo getComment() {
        return comment;
    }

    public void setComment(ArticleCommentInfo comment) {
        this.comment = comment;
    }

    public ArticleChildCommentInfo getChildComment() {
        return childComment;
    }

    public void setChildComment(ArticleChildCommentInfo childComment) {
        this.childComment = childComment;
    }
}
