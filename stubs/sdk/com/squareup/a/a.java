// Stand-in for a leak watcher installed at start (called by its obfuscated name): it watches
// nothing.
package com.squareup.a;

import android.app.Application;

public class a {
    public static Object a(Application application) {
        return null;
    }
}
