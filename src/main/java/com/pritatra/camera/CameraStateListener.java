/*
 * Declares two no-argument callbacks, for the camera starting and for it stopping.
 */
package com.pritatra.camera;

public interface CameraStateListener {

    void onStart();

    void onStop();
}
