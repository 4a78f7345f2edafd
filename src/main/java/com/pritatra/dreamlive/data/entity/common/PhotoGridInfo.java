/*
 * Immutable layout settings for a photo grid: spacing, column count and a large-photo flag. All
 * are fixed by the constructor, and there are no setters.
 */
package com.pritatra.dreamlive.data.entity.common;

public class PhotoGridInfo {
    private int space;
    private int numColumns;
    private boolean isLargePhoto;

    public PhotoGridInfo(int space, int numColumns, boolean isLargePhoto) {
        this.space = space;
        this.numColumns = numColumns;
        this.isLargePhoto = isLargePhoto;
    }

    public int getSpace() {
        return space;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public boolean isLargePhoto() {
        return isLargePhoto;
    }
}
