package com.galderel.b.b.transform;

/**
 * Maps one string to another.
 */
public abstract class StringTransform {
    public abstract String  transform(String in);
}
