// Stand-in for PLDroidCameraStreaming's StreamingPreviewCallback.
package com.pili.pldroid.streaming;

import android.hardware.Camera;

public interface StreamingPreviewCallback {
    void onPreviewFrame(byte[] data, Camera camera);

    boolean onPreviewFrame(byte[] data, int width, int height);
}
