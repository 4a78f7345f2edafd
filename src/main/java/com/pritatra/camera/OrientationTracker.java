/*
 * Receives orientation sensor readings and keeps the latest one snapped to a multiple of 90
 * degrees, which getLastRotation returns. The listener must be enabled for readings to arrive.
 */
package com.pritatra.camera;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

/**
 * Tracks orientation of the device
 */
public class OrientationTracker extends OrientationEventListener {

    /**
     * Stays 0 until the first known reading arrives.
     */
    private int rotation;

    public OrientationTracker(Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Unknown readings, such as when the device lies flat, leave the previous value in place.
        if (orientation != ORIENTATION_UNKNOWN) {
            this.rotation = quantizeOrientation(orientation);
        }
    }

    private int quantizeOrientation(int rotation) {
        // Snaps to the nearest quarter turn, with each boundary going to the lower sector: 45
        // gives 0, 46 gives 90, 315 gives 270 and 330 gives 0.
        if (rotation <= 45 || rotation > 315) {
            return 0;
        } else if (rotation > 45 && rotation <= 135) {
            return 90;
        } else if (rotation > 135 && rotation <= 225) {
            return 180;
        } else if (rotation > 225 && rotation <= 315) {
            return 270;
        } else {
            throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
        }
    }

    /**
     * Returns the last known rotation, snapped to 0, 90, 180 or 270.
     */
    public int getLastRotation() {
        return rotation;
    }
}
