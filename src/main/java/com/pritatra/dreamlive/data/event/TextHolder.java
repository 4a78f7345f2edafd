package com.pritatra.dreamlive.data.event;

/**
 * Carries the announcement text that was saved.
 */
public class TextHolder {
    /**
     * The constructor sets it, but it is public, so a receiver can still change it.
     */
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
