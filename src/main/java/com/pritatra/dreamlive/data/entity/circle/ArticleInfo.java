/*
 * Holds an article as shown in a list: title, text, images, author, the module it belongs to,
 * counts and a featured flag. It has no logic and no Parcelable or Serializable support. Every
 * field is set and read only through its plain accessor.
 */
package com.pritatra.dreamlive.data.entity.circle;

import com.pritatra.dreamlive.data.db.UserInfo;

import java.util.List;

/**
 * An article in a list; time is in milliseconds.
 */
public class ArticleInfo {
    private String themeId;
    private String title;
    private String content;
    private List<String> imgUrlList;
    private UserInfo author;
    /**
     * A ModuleInfo carries two field sets that depend on which endpoint filled it, so the fields
     * set here depend on the source of this article.
     */
    private ModuleInfo module;
    /**
     * Read counts are plain ints with no bound or check here.
     */
    private int clickCount;
    private int commentCount;
    /**
     * Kept as an int rather than a boolean, so any value other than the one a caller tests for
     * passes through unchanged.
     */
    private int isFine;   // 精华
    private long time;

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    public void setImgUrlList(List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public UserInfo getAuthor() {
        return author;
    }

    public void setAuthor(UserInfo author) {
        this.author = author;
    }

    public ModuleInfo getModule() {
        return module;
    }

    public void setModule(ModuleInfo module) {
        this.module = module;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getIsFine() {
        return isFine;
    }

    public void setIsFine(int isFine) {
        this.isFine = isFine;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
