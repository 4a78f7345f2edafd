/*
 * Holds the full view of one article: its text, images, author, the list and count of givers,
 * click and comment counts, the viewer's collection id and a time. It is a plain getter/setter
 * holder with no logic and no Parcelable support, so it cannot be put into an Intent the way
 * ArticleCommentInfo can. No field is checked or defaulted, so any unset field stays null or zero.
 */
package com.pritatra.dreamlive.data.entity.circle;

import com.pritatra.dreamlive.data.db.UserInfo;

import java.util.List;

/**
 * A whole article; collectionId is non-empty when the viewer has collected it.
 */
public class ArticleDetail {
    private String themeId;
    private String title;
    private String content;
    private List<String> imgUrlList;
    private UserInfo author;
    /**
     * Users shown as givers, held alongside giverCount; nothing ties the list's size to that
     * count.
     */
    private List<UserInfo> giverList;
    /**
     * Separate from giverList, so the total can be shown even when only a few givers are listed.
     */
    private int giverCount;
    private int clickCount;
    private int commentCount;
    /**
     * A String rather than a flag, so a caller tests for null or empty text to tell whether the
     * article is collected.
     */
    private String collectionId;
    /**
     * No unit is fixed here; ArticleInfo documents its own time as milliseconds, but this class
     * does not.
     */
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

    public List<UserInfo> getGiverList() {
        return giverList;
    }

    public void setGiverList(List<UserInfo> giverList) {
        this.giverList = giverList;
    }

    public int getGiverCount() {
        return giverCount;
    }

    public void setGiverCount(int giverCount) {
        this.giverCount = giverCount;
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

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
