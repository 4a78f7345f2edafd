package com.pritatra.dreamlive.data.event;

/**
 * Carries a chat line typed in landscape, to be sent to the chat room.
 */
public class TextWrapper {
    /**
     * This field is public and mutable. It holds the text passed in, null included.
     */
    public String text;

    public TextWrapper(String text) {
        this.text = text;
    }
}
