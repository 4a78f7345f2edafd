package com.pritatra.dreamlive.data.event;

/**
 * A danmu line to send; name is its text.
 */
public class Label {
    /**
     * This stays null until a sender assigns it, because there is no constructor argument.
     */
    public String name;
}
