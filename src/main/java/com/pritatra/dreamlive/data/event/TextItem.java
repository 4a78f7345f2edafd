package com.pritatra.dreamlive.data.event;

/**
 * A danmu line to show: flagOne marks the user's own line, flagTwo shows it even when danmu are
 * off.
 */
public class TextItem {
    public String text;
    public boolean flagOne;
    public boolean flagTwo;

    public TextItem(String text) {
        this.text = text;
    }
}
