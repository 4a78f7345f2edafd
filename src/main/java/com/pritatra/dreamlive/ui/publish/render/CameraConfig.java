package com.pritatra.dreamlive.ui.publish.render;

import com.pili.pldroid.streaming.CameraStreamingSetting;

/**
 * Camera settings of the live broadcast that the streaming setup reads.
 */
public class CameraConfig {

    /**
     * The anchor faces the audience, so the broadcast opens on the front camera.
     */
    public static CameraStreamingSetting.CAMERA_FACING_ID defaultCameraFacing = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
}
