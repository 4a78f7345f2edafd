package com.pritatra.dreamlive.ui.publish.render;

import android.content.Context;

/**
 * Filter stage of the streamer's SurfaceTextureCallback. The beauty filter is the streamer's own
 * (switched with setVideoFilterType), so each frame passes through unchanged.
 */
public class FilterRenderer {

    private Context context;
    private int width;
    private int height;

    /**
     * Called when the preview surface is created.
     */
    public void init(Context context) {
        this.context = context;
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Called when the preview surface is destroyed; init runs again on the next surface.
     */
    public void release() {
        context = null;
        width = 0;
        height = 0;
    }

    /**
     * Returns the texture the streamer encodes: the camera texture itself.
     */
    public int drawFrame(int texId, int texWidth, int texHeight) {
        return texId;
    }
}
