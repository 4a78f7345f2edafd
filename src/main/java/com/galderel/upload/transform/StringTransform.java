/*
 * Maps one string to another; subclasses define the mapping.
 */
package com.galderel.upload.transform;

public abstract class StringTransform {
    public abstract String  transform(String in);
}
