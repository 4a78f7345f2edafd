// Stand-in for PLDroidCameraStreaming's StreamingEnv: there are no native libraries to load.
package com.pili.pldroid.streaming;

import android.content.Context;

public class StreamingEnv {
    public static void init(Context context) {
    }
}
