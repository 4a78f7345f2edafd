package com.pritatra.dreamlive.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Reads the system screen brightness and sets the brightness of one window.
 */
public class ScreenBrightness {
    private final Context context;

    private ScreenBrightness(Context context) {
        this.context = context;
    }

    public static ScreenBrightness fromContext(Context context) {
        return new ScreenBrightness(context);
    }

    /**
     * The system brightness, 0 to 255 (255 when the setting cannot be read).
     */
    public int getBrightness() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * Sets the activity window's brightness, 0.0 to 1.0, leaving the system setting alone.
     */
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        // Changed attributes take effect only once they are set back on the window. A value of -1
        // (BRIGHTNESS_OVERRIDE_NONE) follows the system setting again.
        activity.getWindow().setAttributes(params);
    }
}
