// Stand-in for a repackaged SystemBarTint: hands on to systembartint's SystemBarTintManager.
package com.statusbar.tint;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class StatusBarTintManager extends SystemBarTintManager {
    public StatusBarTintManager(Activity activity) {
        super(activity);
    }
}
