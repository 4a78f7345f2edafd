/*
 * Bean for one push message: a title, a description and a nested PushContentInfo, each held as set
 * and exposed through a getter and setter pair.
 */
package com.pritatra.dreamlive.data.entity.push;

/**
 * A push payload: {"title":..,"desc":..,"content":{"openType":..,"sources":..}}.
 */
public class PushInfo {
    private String title;
    private String desc;
    private PushContentInfo content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public PushContentInfo getContent() {
        return content;
    }

    public void setContent(PushContentInfo content) {
        this.content = content;
    }
}
