/*
 * Receives the cumulative bytes written against the expected total.
 */
package com.galderel.upload.callback;

public interface ProgressListener {
    void onProgress(long progress, long total);
}
