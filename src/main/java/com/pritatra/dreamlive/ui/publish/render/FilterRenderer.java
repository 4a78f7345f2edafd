package com.pritatra.dreamlive.ui.publish.render;

import android.content.Context;

/**
 * Filter stage of the streamer's SurfaceTextureCallback. The beauty filter is the streamer's own
 * (switched with setVideoFilterType), so each frame passes through unchanged and there is nothing
 * to set up, resize or release.
 */
public class FilterRenderer {

    /**
     * Called when the preview surface is created.
     */
    public void init(Context context) {
    }

    /**
     * Nothing here depends on the surface size, so a size change needs no work.
     */
    public void onSizeChanged(int width, int height) {
    }

    /**
     * Called when the preview surface is destroyed; init runs again on the next surface.
     */
    public void release() {
    }

    /**
     * Returns the texture the streamer encodes: the camera texture itself.
     */
    public int drawFrame(int texId, int texWidth, int texHeight) {
        // No offscreen texture is ever made, which is why release has nothing to free.
        return texId;
    }
}
