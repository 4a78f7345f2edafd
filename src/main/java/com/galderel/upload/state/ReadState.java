/*
 * Exposes whether reading has stopped, which indexed ranges are done, and a length.
 */
package com.galderel.upload.state;

public interface ReadState {
    boolean isStopped();

    boolean isRangeDone(int index);

    int getLength();
}
