// Stand-in for PLDroidCameraStreaming's StreamStatusCallback.
package com.pili.pldroid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
