/*
 * Reports progress and total together with a time in milliseconds.
 */
package com.galderel.upload.callback;

public interface TimedProgressListener {
    void onTimedProgress(long progress, long total, int timeMillis);
}
