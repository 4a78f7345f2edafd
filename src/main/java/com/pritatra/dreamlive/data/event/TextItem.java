package com.pritatra.dreamlive.data.event;

/**
 * A danmu line to show: isSelf marks the user's own line, forceShow shows it even when danmu are
 * off.
 */
public class TextItem {
    public String text;
    /**
     * Both flags start false. Set them after construction when needed.
     */
    public boolean isSelf;
    public boolean forceShow;

    public TextItem(String text) {
        this.text = text;
    }
}
