package com.pritatra.dreamlive.data.event;

/**
 * Carries one int, such as which kind of notice was read.
 */
public class IntValue {
    /**
     * The value is fixed at construction, since there is no setter.
     */
    private int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
