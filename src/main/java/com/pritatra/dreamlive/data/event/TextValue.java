package com.pritatra.dreamlive.data.event;

/**
 * Carries a text, such as a search keyword.
 */
public class TextValue {
    /**
     * Read-only after construction, since there is no setter.
     */
    private String text;

    public TextValue(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
