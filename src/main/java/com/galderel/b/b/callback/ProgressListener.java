package com.galderel.b.b.callback;

/**
 * Receives the bytes sent so far and the expected total.
 */
public interface ProgressListener {
    void onProgress(long progress, long total);
}
