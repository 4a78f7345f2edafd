package com.pritatra.dreamlive.data.event;

/**
 * A danmu setting change: code 0 transparency (float payload), 1 text scale (float payload),
 * 2 position (DanmuPos payload).
 */
public class CodeBox {
    /**
     * payload must be cast according to code. A cast that does not match throws
     * ClassCastException.
     */
    public int code;
    public Object payload;
}
