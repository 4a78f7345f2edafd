/*
 * Declares callbacks for a finished capture and for a Bitmap that is ready.
 */
package com.pritatra.camera;

import android.graphics.Bitmap;

public interface CaptureListener {
    void onFinished();

    void onBitmapReady(Bitmap bitmap);
}
