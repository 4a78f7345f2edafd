/*
 * Holds a parsed value, whether the response counted as success, and a message.
 */
package com.galderel.upload.resolver;

public abstract class Outcome<T> {
    public T value;

    public Outcome(T value) {
        this.value = value;
    }

    public abstract boolean isSuccess();

    public abstract String getMessage();
}
